/*
 * Covers registration in two parts. The first test goes from the login screen's register link
 * through a confirm dialog to the country list, picks Germany and confirms again. It then checks
 * that ActivityRegisterFirst received that country as its COUNTRY_REGION extra. The second test
 * opens the first register screen directly with a hand-built country and requests a code. It
 * enters a wrong code and then the issued one, sets a password, and checks the cloud's new account
 * for its password, its country id and one session.
 */
package com.velrivik.tsmart.user.ui.loginregister;

import android.content.Intent;

import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.app.ui.HomePageActivity;
import com.velrivik.tsmart.cloud.entity.CountryEntity;
import com.velrivik.tsmart.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudStandIn;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Register (country chosen, account, the code the cloud issued, password), then home. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void countryChosenFromLoginOpensRegister() {
        // Only started: this test reads nothing back from the cloud.
        Cloud.start();
        AppDriver driver = new AppDriver();
        ActivityLogin login = (ActivityLogin) driver.open(new Intent(driver.app, ActivityLogin.class));
        Ui.click(login, R.id.tv_login_register);
        driver.run(300);
        // The button text is looked up from resources rather than written as a literal.
        Ui.clickNewest(driver.app.getString(R.string.base_common_confirm));
        driver.run(1500);
        SelectCountryRegionActivity countries = (SelectCountryRegionActivity) driver.current();
        Ui.clickRow(countries, "Germany");
        Ui.click(countries, R.id.btn_confirm);
        driver.run(300);
        Ui.clickNewest(driver.app.getString(R.string.common_text_confirm));
        driver.run(1500);
        ActivityRegisterFirst first = (ActivityRegisterFirst) driver.current();
        // The chosen country reaches the register screen as a parcelable extra, and its id is what
        // gets checked.
        assertEquals("3", ((CountryEntity) first.getIntent().getParcelableExtra("COUNTRY_REGION")).getId());
    }

    @Test
    public void registerWithIssuedCode() {
        CloudStandIn cloud = Cloud.start();
        String account = Cloud.newAccount("reg");
        AppDriver driver = new AppDriver();
        CountryEntity country = new CountryEntity();
        country.setId("2");
        country.setCountryCode("GBR");
        country.setNameEn("United Kingdom");
        // As the login screen opens it after the country has been chosen.
        ActivityRegisterFirst first = (ActivityRegisterFirst) driver.open(new Intent(driver.app, ActivityRegisterFirst.class)
                .putExtra("COUNTRY_REGION", country));
        Ui.type(first, R.id.input_layout_account, account);
        Ui.click(first, R.id.btn_get_code);
        driver.run(1500);
        ActivityRegisterSecond second = (ActivityRegisterSecond) driver.current();
        // The third argument picks which kind of issued code to read; registration uses 1 here,
        // while password reset and code login use 2 and 3.
        String code = Cloud.code(cloud, account, 1);
        assertNotNull(code);

        // Builds a six-digit code that is sure to differ from the issued one: 111111 if the issued
        // code is 000000, otherwise 000000.
        Ui.type(second, R.id.custom_view_sms_code, code.equals("000000") ? "111111" : "000000");
        driver.run(1000);
        // A wrong code keeps the second screen in front.
        assertEquals(second, driver.current());
        Ui.type(second, R.id.custom_view_sms_code, code);
        driver.run(1500);
        ActivityRegisterThird third = (ActivityRegisterThird) driver.current();
        Ui.type(third, R.id.input_layout_password, "newpass123");
        Ui.click(third, R.id.btn_sure);
        driver.run(2500);
        assertEquals(HomePageActivity.class, driver.current().getClass());
        Store.Account user = cloud.store.find(account);
        assertEquals("newpass123", user.password);
        // The country id is the one set on the extra above.
        assertEquals("2", user.countryId);
        assertEquals(1, cloud.store.sessions(user));
    }
}
