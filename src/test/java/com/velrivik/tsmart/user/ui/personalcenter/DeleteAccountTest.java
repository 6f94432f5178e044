package com.velrivik.tsmart.user.ui.personalcenter;

import android.app.Activity;
import android.content.Intent;

import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.user.R;
import com.velrivik.tsmart.user.ui.loginregister.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Delete the account from account and safety; the app returns to login. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    @Test
    public void applyThenConfirm() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        String account = Cloud.newAccount("gone");
        Cloud.signIn(cloud, driver, account, "secret123");
        Activity safe = driver.open(new Intent(driver.app, ActivityAccountAndSafe.class));
        driver.run(800);
        // The delete row opens the apply screen, which is reached through driver.current() without
        // checking its class.
        Ui.click(safe, R.id.tv_account_delete_account_bg);
        driver.run(500);
        Ui.click(driver.current(), R.id.tv_apply_delete_account);
        driver.run(500);
        Activity confirm = driver.current();
        assertEquals(ActivityConfirmDeleteAccount.class, confirm.getClass());
        Ui.click(confirm, R.id.tv_confirm_delete_account);
        driver.run(1500);
        // find returns null once the account has been removed from the store.
        assertNull(cloud.store.find(account));
        assertFalse(TSmartApi.TSmartUser().hasLogin());
        assertEquals(ActivityLogin.class, driver.current().getClass());
    }
}
