/*
 * Exercises the view models' local input checks without any cloud, pairing a passing input with a
 * failing one where the test has both. It reads the LiveData values or boolean results the checks
 * expose.
 */
package com.velrivik.tsmart.user.vm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The input checks the account screens run before they call the cloud: one wrong input each. */
@RunWith(RobolectricTestRunner.class)
public class InputChecksTest {

    @Test
    public void accountPasswordAndCode() {
        LoginVM login = new LoginVM();
        login.checkCanLogin("rita@example.com", "secret123");
        // The test reads getCanLogin right after checkCanLogin without idling the looper, so the
        // value must already be set. A malformed email or an empty password must give false rather
        // than leave it unset.
        assertEquals(true, login.getCanLogin().getValue());
        login.checkCanLogin("rita@example", "secret123");
        assertEquals(false, login.getCanLogin().getValue());
        login.checkCanLogin("13912345678", "");
        assertEquals(false, login.getCanLogin().getValue());

        assertTrue(login.checkPassword("secret123"));
        // A letters-only password is expected to fail. A four-digit code passes and a three-digit
        // one does not.
        assertFalse(login.checkPassword("secretsecret"));
        assertTrue(login.checkSmsCode("1234"));
        assertFalse(login.checkSmsCode("123"));
    }

    @Test
    public void codeRequestsAndForms() {
        GetSmsCodeVM code = new GetSmsCodeVM();
        code.checkVerCodeBtnClickable("rita@");
        // Idles Robolectric's main looper so that anything these checks post there has run before
        // the value is read.
        ShadowLooper.idleMainLooper();
        assertEquals(false, code.isBtnClickable().getValue());
        code.checkPhone("13912345678");
        ShadowLooper.idleMainLooper();
        assertEquals(true, code.isBtnClickable().getValue());

        RegisterVM register = new RegisterVM();
        register.checkBtnClickable("onlyletters");
        ShadowLooper.idleMainLooper();
        // A rejected password leaves the register button state null rather than false, while one
        // with digits gives true.
        assertNull(register.getCanClickSureBtn().getValue());
        register.checkBtnClickable("letters123");
        ShadowLooper.idleMainLooper();
        assertEquals(true, register.getCanClickSureBtn().getValue());

        AddAddressVM address = new AddAddressVM();
        address.checkButtonClickable("", "Road 9");
        ShadowLooper.idleMainLooper();
        assertNull(address.getCanButtonClick().getValue());

        FeedBackVM feedback = new FeedBackVM();
        feedback.checkButtonClickable("rita@example.com", "");
        ShadowLooper.idleMainLooper();
        assertNull(feedback.getCanButtonClick().getValue());
    }
}
