package debug;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The debug account screen: register by code, log in, reset the password, log out. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void accountCallsReachTheCloud() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        String account = Cloud.newAccount("debug");
        Activity screen = driver.open(new Intent(driver.app, MainActivity.class));
        Ui.type(screen, R.id.et_account, account);
        Ui.type(screen, R.id.et_password, "debug1234");
        // The register button is clicked twice: first with the code field empty, then again once
        // the issued code is typed.
        Ui.click(screen, R.id.btn_register);
        driver.run(1000);
        Ui.type(screen, R.id.et_code, Cloud.code(cloud, account, 1));
        Ui.click(screen, R.id.btn_register);
        driver.run(1500);
        // Later assertions read this same record object, so they see the reset only if the store
        // updates it in place.
        Store.Account user = cloud.store.find(account);
        assertEquals("debug1234", user.password);

        Ui.click(screen, R.id.btn_login);
        driver.run(1000);
        assertTrue(TSmartApi.TSmartUser().hasLogin());
        assertEquals(1, cloud.store.sessions(user));

        // The code field is cleared so the first forgot-password click goes without a code,
        // repeating the two-click pattern of registration.
        Ui.type(screen, R.id.et_code, "");
        Ui.click(screen, R.id.btn_forgot_password);
        driver.run(1000);
        Ui.type(screen, R.id.et_code, Cloud.code(cloud, account, 2));
        Ui.type(screen, R.id.et_password, "reset1234");
        Ui.click(screen, R.id.btn_forgot_password);
        driver.run(1500);
        assertEquals("reset1234", user.password);

        Ui.click(screen, R.id.btn_logout);
        driver.run(1000);
        assertFalse(TSmartApi.TSmartUser().hasLogin());
        // Logging out must end the one session that the login opened.
        assertEquals(0, cloud.store.sessions(user));
    }
}
