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

import stub.cloud.CloudStandIn;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Log in with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class VerCodeLoginTest {

    @Test
    public void loginWithIssuedCode() {
        CloudStandIn cloud = Cloud.start();
        String account = Cloud.newAccount("quick");
        Store.Account user = cloud.store.create(account, "secret123", "2");
        AppDriver driver = new AppDriver();
        ActivityVerCodeLoginFist first = (ActivityVerCodeLoginFist) driver.open(
                new Intent(driver.app, ActivityVerCodeLoginFist.class).putExtra("account", account));
        Ui.click(first, R.id.btn_get_code);
        driver.run(1500);
        ActivityVerCodeLoginSecond second = (ActivityVerCodeLoginSecond) driver.current();
        // Typing all the digits submits the code; no button is clicked.
        Ui.type(second, R.id.custom_view_sms_code, Cloud.code(cloud, account, 3));
        driver.run(2000);
        assertEquals(HomePageActivity.class, driver.current().getClass());
        assertEquals(1, cloud.store.sessions(user));
        // The code is used up.
        assertNull(Cloud.code(cloud, account, 3));
    }

    @Test
    public void unknownAccountGetsNoCode() {
        CloudStandIn cloud = Cloud.start();
        String account = Cloud.newAccount("nobody");
        AppDriver driver = new AppDriver();
        ActivityVerCodeLoginFist first = (ActivityVerCodeLoginFist) driver.open(
                new Intent(driver.app, ActivityVerCodeLoginFist.class).putExtra("account", account));
        Ui.click(first, R.id.btn_get_code);
        driver.run(1500);
        // The same first-screen instance is still in front, so the flow did not advance.
        assertEquals(first, driver.current());
        assertNull(Cloud.code(cloud, account, 3));
    }
}
