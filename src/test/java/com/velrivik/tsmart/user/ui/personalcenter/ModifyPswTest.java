package com.velrivik.tsmart.user.ui.personalcenter;

import android.app.Activity;
import android.content.Intent;

import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudStandIn;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;

/** Change the password with a code sent to the bound email. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPswTest {

    @Test
    public void changePasswordByCode() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        String account = Cloud.newAccount("psw");
        Store.Account user = Cloud.signIn(cloud, driver, account, "secret123");
        Activity safe = driver.open(new Intent(driver.app, ActivityAccountAndSafe.class));
        driver.run(800);
        Ui.click(safe, R.id.tv_account_modify_psw_bg);
        driver.run(500);
        Activity first = driver.current();
        assertEquals(ActivityModifyPsw.class, first.getClass());
        Ui.click(first, R.id.tv_resend_sms_code);
        driver.run(1500);
        Ui.type(first, R.id.custom_view_sms_code, Cloud.code(cloud, account, 4));
        driver.run(1500);
        Activity second = driver.current();
        assertEquals(ActivityModifyPswSecond.class, second.getClass());
        Ui.type(second, R.id.input_layout_password, "changed789");
        Ui.click(second, R.id.btn_sure);
        driver.run(2000);
        assertEquals("changed789", user.password);
        // Passes only once both password screens are finishing, since current() skips finishing
        // activities and falls back to the account screen.
        assertEquals(safe, driver.current());
    }
}
