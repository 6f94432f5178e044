/*
 * Checks that a restart with a stored session skips sign-in. After signing in and agreeing to
 * privacy, a fresh launch must land on the home screen.
 */
package com.velrivik.tsmart.app.ui;

import com.velrivik.base.utils.SPHelper;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.tsmart.interfaces.TSmartApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A start with a stored refresh token goes straight to home. */
@RunWith(RobolectricTestRunner.class)
public class RestartTest {

    @Test
    public void aStoredRefreshTokenOpensHome() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Cloud.signIn(cloud, driver, Cloud.newAccount("restart"), "secret123");
        SPHelper.setAgreePrivacy(true);
        // This precondition ensures sign-in left a refresh token, so reaching home shows that the
        // token carried the session over.
        assertNotNull(TSmartApi.TSmartUser().getRefreshToken());

        driver.launch();
        driver.run(2500);
        assertEquals(HomePageActivity.class, driver.current().getClass());
    }
}
