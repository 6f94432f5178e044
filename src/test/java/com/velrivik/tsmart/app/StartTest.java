package com.velrivik.tsmart.app;

import android.app.Activity;

import com.velrivik.testsupport.AppDriver;
import com.velrivik.tsmart.app.ui.AdActivity;
import com.velrivik.tsmart.user.ui.loginregister.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1: splash, then the privacy consent popup on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
        AppDriver driver = showConsent();
        AppDriver.click(driver.app.getString(R.string.common_agree));
        driver.run(500);
        assertEquals(ActivityLogin.class, driver.current().getClass());
    }

    @Test
    public void disagreeClosesTheApp() {
        AppDriver driver = showConsent();
        AppDriver.click(driver.app.getString(R.string.common_disagree));
        driver.run(500);
        assertNull(driver.current());
    }
}
