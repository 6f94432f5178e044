package com.velrivik.tsmart.user.ui.loginregister;

import android.content.Intent;

import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.app.ui.HomePageActivity;
import com.velrivik.tsmart.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudStandIn;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Reset a forgotten password from the login screen, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Test
    public void resetAndLogIn() {
        CloudStandIn cloud = Cloud.start();
        String account = Cloud.newAccount("forgot");
        Store.Account user = cloud.store.create(account, "oldpass123", "2");
        AppDriver driver = new AppDriver();
        ActivityLogin login = (ActivityLogin) driver.open(new Intent(driver.app, ActivityLogin.class));
        Ui.type(login, R.id.input_layout_account, account);
        Ui.click(login, R.id.tv_login_forget_psw);
        driver.run(500);
        ActivityForgetPswFirst first = (ActivityForgetPswFirst) driver.current();
        // An account the cloud does not know: it names no domain, so no code goes out and no error shows.
        Ui.type(first, R.id.input_layout_account, Cloud.newAccount("nobody"));
        Ui.click(first, R.id.btn_get_code);
        driver.run(1500);
        // The same activity instance is still in front, so no navigation happened.
        assertEquals(first, driver.current());
        assertNull(ShadowToast.getTextOfLatestToast());
        Ui.type(first, R.id.input_layout_account, account);
        Ui.click(first, R.id.btn_get_code);
        driver.run(2000);
        ActivityForgetPswSecond second = (ActivityForgetPswSecond) driver.current();
        // Typing the full code is enough to advance; no button is clicked.
        Ui.type(second, R.id.custom_view_sms_code, Cloud.code(cloud, account, 2));
        driver.run(1500);
        ActivityForgetPswThird third = (ActivityForgetPswThird) driver.current();
        Ui.type(third, R.id.input_layout_password, "newpass456");
        Ui.click(third, R.id.btn_sure);
        driver.run(3000);
        assertEquals("newpass456", user.password);
        assertEquals(HomePageActivity.class, driver.current().getClass());
        // The new password both changed the record and signed the user in, leaving one session.
        assertEquals(1, cloud.store.sessions(user));
    }
}
