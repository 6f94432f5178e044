package com.velrivik.tsmart.user.ui.personalcenter;

import android.app.Activity;
import android.content.Intent;

import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudStandIn;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;

/** Bind a phone, then change the email, each with the code the cloud issued. */
@RunWith(RobolectricTestRunner.class)
public class PhoneOrEmailTest {

    @Test
    public void bindPhoneThenChangeEmail() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("bind"), "secret123");
        Activity safe = driver.open(new Intent(driver.app, ActivityAccountAndSafe.class));
        driver.run(800);

        String phone = "139" + (10000000 + (System.nanoTime() / 1000) % 89999999);
        Ui.click(safe, R.id.tv_account_phone_bg);
        driver.run(500);
        Activity bind = driver.current();
        assertEquals(ActivityBindPhoneOrEmailFirst.class, bind.getClass());
        Ui.type(bind, R.id.input_layout_account, phone);
        Ui.click(bind, R.id.btn_get_code);
        driver.run(1500);
        Activity bindCode = driver.current();
        assertEquals(ActivityBindPhoneOrEmailSecond.class, bindCode.getClass());
        Ui.type(bindCode, R.id.custom_view_sms_code, Cloud.code(cloud, phone, 5));
        driver.run(2500);
        assertEquals(phone, user.phone);
        assertEquals(safe, driver.current());
        assertEquals(phone, TSmartApi.TSmartUser().loginUser().getPhone());

        // A new value from the same helper that made the signed-in account's name, used here as
        // the replacement email.
        String email = Cloud.newAccount("changed");
        Ui.click(safe, R.id.tv_account_email_bg);
        driver.run(500);
        Activity modify = driver.current();
        assertEquals(ActivityModifyPhoneOrEmailFirst.class, modify.getClass());
        Ui.type(modify, R.id.input_layout_account, email);
        Ui.click(modify, R.id.btn_get_code);
        driver.run(1500);
        Activity modifyCode = driver.current();
        assertEquals(ActivityModifyPhoneOrEmailSecond.class, modifyCode.getClass());
        Ui.type(modifyCode, R.id.custom_view_sms_code, Cloud.code(cloud, email, 5));
        driver.run(2500);
        assertEquals(email, user.email);
        assertEquals(safe, driver.current());
    }
}
