/*
 * Starts WXEntryActivity with the request-type and ext-info extras that WechatHandlerActivity
 * defines. A "show" request must toast the ext info and finish the entry. A "get" request, sent to
 * an entry exported to other apps, must start WelcomeActivity.
 */
package com.velrivik.newcloudwarm.wxapi;

import android.content.ComponentName;
import android.content.Intent;

import com.velrivik.testsupport.AppDriver;
import com.velrivik.tsmart.app.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WeChat hands the app an app-extend message to show, or asks for one. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static Intent fromWeChat(AppDriver driver, String type, String extInfo) {
        // The intent WeChat would send: the request type and ext info as extras, with ext info
        // allowed to be null.
        return new Intent(driver.app, WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_REQ_TYPE, type)
                .putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, extInfo);
    }

    @Test
    public void showsTheAppExtendInfo() {
        AppDriver driver = new AppDriver();
        driver.open(fromWeChat(driver, "show", "family=42"));
        driver.run(100);
        assertEquals("family=42", ShadowToast.getTextOfLatestToast());
        // Index 0 of started is the entry itself, which finishes after showing the toast.
        assertTrue(driver.started.get(0).isFinishing());
    }

    @Test
    public void aRequestOpensTheApp() throws Exception {
        AppDriver driver = new AppDriver();
        // WeChat is another app: it may start the entry.
        assertTrue(driver.app.getPackageManager().getActivityInfo(new ComponentName(driver.app, WXEntryActivity.class), 0).exported);
        driver.open(fromWeChat(driver, "get", null));
        driver.run(100);
        // Index 1 is the activity started after the entry, here the app's welcome screen.
        assertEquals(WelcomeActivity.class, driver.started.get(1).getClass());
    }
}
