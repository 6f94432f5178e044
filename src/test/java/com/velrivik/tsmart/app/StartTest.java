/*
 * Drives a fresh install through the splash to the privacy consent popup on AdActivity. It then
 * checks both answers: agreeing, after a detour through the protocol link's web page, reaches the
 * login screen, while disagreeing leaves no live activity. Each test builds its own AppDriver, so
 * static state left by the previous test is reset first.
 */
package com.velrivik.tsmart.app;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.velrivik.base.CommonWebPageActivity;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.app.ui.AdActivity;
import com.velrivik.tsmart.user.ui.loginregister.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Splash, then the privacy consent popup on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * After 2.5 s of looper and real time, the current screen must be AdActivity, and the consent
     * title must show in some window.
     */
    private AppDriver showConsent() {
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.run(2500);
        Activity current = driver.current();
        assertEquals(AdActivity.class, current.getClass());
        String consentTitle = current.getString(R.string.user_login_protocol_and_private_title);
        assertTrue(AppDriver.visibleTexts().contains(consentTitle));
        return driver;
    }

    @Test
    public void agreeLeadsToLogin() {
        Cloud.start();
        AppDriver driver = showConsent();
        // The user protocol's link opens its page; back closes it, onto the popup.
        String name = driver.app.getString(R.string.app_name_release);
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        // The newest window is taken to be the consent popup over AdActivity.
        View popup = WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]);
        // The popup text is found by formatting the string with the app name twice. Its first
        // ClickableSpan is then clicked as the user protocol link.
        TextView link = (TextView) Ui.findText(popup, driver.app.getString(R.string.user_login_protocol_and_private_content_first, name, name));
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        driver.run(1500);
        assertEquals(CommonWebPageActivity.class, driver.current().getClass());
        // Back finishes the web page; the next run tears it down and resumes AdActivity under it.
        driver.current().onBackPressed();
        driver.run(500);
        assertEquals(AdActivity.class, driver.current().getClass());
        // The agree button is found by its text in any window, the popup included.
        AppDriver.click(driver.app.getString(R.string.common_agree));
        driver.run(500);
        assertEquals(ActivityLogin.class, driver.current().getClass());
    }

    @Test
    public void disagreeClosesTheApp() {
        AppDriver driver = showConsent();
        AppDriver.click(driver.app.getString(R.string.common_disagree));
        driver.run(500);
        // With every started activity finishing, current() has nothing left and returns null.
        assertNull(driver.current());
    }
}
