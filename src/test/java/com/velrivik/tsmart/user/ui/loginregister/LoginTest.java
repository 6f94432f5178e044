package com.velrivik.tsmart.user.ui.loginregister;

import com.google.gson.JsonObject;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.app.ui.HomePageActivity;
import com.velrivik.tsmart.cloud.HttpUrl;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudStandIn;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log in by password from the app's start, then the kick back to login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginByPasswordThenKickedOut() {
        CloudStandIn cloud = Cloud.start();
        // A nanoTime suffix keeps each run's address distinct.
        String account = "login" + System.nanoTime() + "@example.com";
        Store.Account user = cloud.store.create(account, "secret123", "2");
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.run(2500);
        AppDriver.click(driver.app.getString(R.string.common_agree));
        driver.run(500);
        ActivityLogin login = (ActivityLogin) driver.current();

        // A wrong password is refused by the cloud: the screen stays.
        Ui.type(login, R.id.input_layout_account, account);
        Ui.type(login, R.id.input_layout_password, "wrong1234");
        // The privacy box is ticked once and stays ticked for the second attempt too.
        Ui.check(login, R.id.cb_privacy_agree);
        Ui.click(login, R.id.btn_login);
        driver.run(1500);
        assertEquals(login, driver.current());
        assertEquals(0, cloud.store.sessions(user));

        Ui.type(login, R.id.input_layout_password, "secret123");
        Ui.click(login, R.id.btn_login);
        driver.run(2000);
        assertEquals(HomePageActivity.class, driver.current().getClass());
        assertEquals(1, cloud.store.sessions(user));
        assertTrue(TSmartApi.TSmartUser().hasLogin());

        // Another phone logs in single-point: the app's next call is answered "kicked out".
        JsonObject other = new JsonObject();
        other.addProperty("account", account);
        other.addProperty("password", "secret123");
        other.addProperty("multipointLogin", false);
        // This login goes straight to the cloud without passing through the app, standing in for a
        // second phone.
        Cloud.post(cloud, HttpUrl.APP_LOGIN, other, null);
        // Forces a request so the app hears the kicked-out reply; the 3500 ms run lets that reply
        // and the return to login finish.
        TSmartApi.TSmartUser().refreshUserInfo(null);
        driver.run(3500);
        assertFalse(TSmartApi.TSmartUser().hasLogin());
        assertEquals(ActivityLogin.class, driver.current().getClass());
    }
}
