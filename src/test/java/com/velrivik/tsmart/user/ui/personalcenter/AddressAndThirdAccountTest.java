package com.velrivik.tsmart.user.ui.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudStandIn;
import stub.cloud.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The address screen (region selector from the cloud's regions) and third-party account binding. */
@RunWith(RobolectricTestRunner.class)
public class AddressAndThirdAccountTest {

    @Test
    public void addAddress() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("addr"), "secret123");
        Activity screen = driver.open(new Intent(driver.app, ActivityAddAddress.class));
        driver.run(500);
        Ui.click(screen, R.id.et_region_hint);
        driver.run(800);
        // Picks go from the top level down, with a wait after each so the next list can appear.
        Ui.pickInList("Zhejiang");
        driver.run(800);
        Ui.pickInList("Hangzhou");
        driver.run(800);
        Ui.pickInList("Binjiang");
        driver.run(800);
        Ui.type(screen, R.id.et_address_detail_hint, "Road 9");
        Ui.click(screen, R.id.tv_right1);
        driver.run(1500);
        // The expected ids are those in the cloud's region data for the three names picked.
        assertEquals(11, user.province);
        assertEquals(1101, user.city);
        assertEquals(110102, user.prefecture);
        // The stored address holds more than the typed detail, which comes at its end, so only the
        // end is checked.
        assertEquals(true, user.address.endsWith("Road 9"));
        // Opened again, the screen splits the saved address into its regions and the detail.
        Activity again = driver.open(new Intent(driver.app, ActivityAddAddress.class));
        driver.run(1000);
        assertEquals("Road 9", ((EditText) again.findViewById(R.id.et_address_detail_hint)).getText().toString());
    }

    @Test
    public void bindThirdAccountChecksTheCode() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        String account = Cloud.newAccount("third");
        Cloud.signIn(cloud, driver, account, "secret123");
        Activity first = driver.open(new Intent(driver.app, ActivityBindThirdAccountFirst.class));
        Ui.type(first, R.id.input_layout_account, account);
        Ui.click(first, R.id.btn_get_code);
        driver.run(1500);
        Activity second = driver.current();
        assertEquals(ActivityBindThirdAccountSecond.class, second.getClass());
        String code = Cloud.code(cloud, account, 3);
        assertNotNull(code);
        Ui.type(second, R.id.custom_view_sms_code, code);
        driver.run(1000);
        // Typing the code on this screen does not use it up: the same code is still stored.
        assertEquals(code, Cloud.code(cloud, account, 3));
    }
}
