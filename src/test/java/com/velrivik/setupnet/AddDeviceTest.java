package com.velrivik.setupnet;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.velrivik.base.constant.Constant;
import com.velrivik.base.utils.SPHelper;
import com.velrivik.setupnet.ui.ActivityAddDevice;
import com.velrivik.setupnet.ui.ActivityNetBindFail;
import com.velrivik.setupnet.ui.ActivityNetConnecting;
import com.velrivik.setupnet.ui.ActivityNetFirst;
import com.velrivik.setupnet.ui.ActivityNetSecond;
import com.velrivik.setupnet.ui.ActivityNetSetupWifiFail;
import com.velrivik.setupnet.ui.ActivityScanWifi;
import com.velrivik.setupnet.ui.ActivityNetThermostat;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.app.ui.HomePageActivity;
import com.velrivik.tsmart.setupnet.R;
import com.velrivik.tsmart.tcp.entity.ApWifiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.ap.ApDevice;
import stub.cloud.CloudStandIn;
import stub.cloud.Devices;
import stub.cloud.Families;
import stub.cloud.Store;
import stub.mqtt.SimulatedDevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A device is added by AP-mode network setup, from home through every setup screen. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    /** Lets time pass, the phone following the app's Wi-Fi joins, until the screen is up (at most about ms). */
    static Activity until(AppDriver driver, Phone phone, Class<? extends Activity> screen, long ms) {
        // Stops once the current activity's class is exactly the screen, not a subclass, or once
        // ms are counted. Each pass counts 100, so ms = 1000 allows at most 10 steps. A join the
        // app asks for during a step is answered before the next step.
        for (long spent = 0; spent < ms && (driver.current() == null || driver.current().getClass() != screen); spent += 100) {
            driver.run(100);
            phone.followJoin();
        }
        // Fails with the visible texts if the screen was not reached in time; a null current
        // activity throws here instead.
        assertEquals(AppDriver.visibleTexts().toString(), screen, driver.current().getClass());
        return driver.current();
    }

    /** Taps the list row or button that shows the text. */
    static void tap(Activity activity, String text) {
        View view = Ui.findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in " + AppDriver.visibleTexts(), view);
        // Climbs parents until a view is clickable or the parent is no longer a View. If nothing
        // is clickable, the topmost view is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void a623AddedFromHomeEndsBoundInTheFamilyAndOnHome() throws Exception {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("ap"), "secret123");
        Families.Family family = cloud.families.defaultFamily(user.userId);
        SPHelper.setAgreePrivacy(true);
        // The phone's scan includes "Cloudwarm_7F3A" as the device's access point.
        Phone phone = new Phone(driver.app, "Cloudwarm_7F3A");
        ApDevice device = ApDevice.start(cloud, SimulatedDevices.P623);
        try {
            driver.launch();
            driver.run(2500);
            assertEquals(HomePageActivity.class, driver.current().getClass());
            // Home's room tabs: "All devices" only (DeviceListVM lists no other rooms); it is the one chosen.
            for (int i = 0; i < 50 && !AppDriver.visibleTexts().contains("All devices"); i++) {
                driver.run(100);
            }
            // The home screen's tv_right1 opens the add-device screen.
            Ui.click(driver.current(), R.id.tv_right1);
            Activity add = until(driver, phone, ActivityAddDevice.class, 3000);
            driver.run(1500);
            tap(add, "Thermostat TH623");
            Activity thermostat = until(driver, phone, ActivityNetThermostat.class, 1000);
            Ui.click(thermostat, R.id.btn_next);

            // The home Wi-Fi the phone is on, with its password typed.
            Activity first = until(driver, phone, ActivityNetFirst.class, 1000);
            // Gives the location fix the Wi-Fi screen waits for; only then is the home SSID
            // expected on screen.
            phone.located();
            driver.run(300);
            assertTrue(AppDriver.visibleTexts().contains(Phone.HOME));
            Ui.type(first, R.id.input_layout_password, Phone.PASSWORD);
            driver.run(200);
            Ui.click(first, R.id.btn_next);

            // The device's access point is found in the scan and joined; the phone gets 127.0.0.2.
            Activity second = until(driver, phone, ActivityNetSecond.class, 1000);
            Ui.click(second, R.id.btn_next);
            // Allows 20 s for finding the device's access point in the scan and joining it.
            until(driver, phone, ActivityNetConnecting.class, 20000);
            // Android quotes SSIDs, so the quotes are stripped before comparing.
            assertEquals("Cloudwarm_7F3A", phone.wifi.getConnectionInfo().getSSID().replace("\"", ""));

            // Credentials to the device, the device online in the cloud, bound, back home.
            until(driver, phone, HomePageActivity.class, 30000);
            assertEquals(Phone.HOME, device.ssid);
            assertEquals(Phone.PASSWORD, device.password);
            Devices.Device bound = cloud.devices.find(device.uid, device.mac);
            assertEquals(family.id, bound.familyId);
            // The device is bound to the family with no room.
            assertNull(bound.roomId);
            assertEquals(SimulatedDevices.P623, bound.productId);
            assertTrue(bound.online);
            // Polls up to 5 s for the new device's name on the home list.
            for (int i = 0; i < 50 && !AppDriver.visibleTexts().contains("Thermostat 623"); i++) {
                driver.run(100);
            }
            assertTrue(AppDriver.visibleTexts().toString(), AppDriver.visibleTexts().contains("Thermostat 623"));
        } finally {
            device.close();
        }
    }

    @Test
    public void aDeviceThatNeverAnswersEndsOnTheFailureScreenWithItsHelp() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Cloud.signIn(cloud, driver, Cloud.newAccount("apfail"), "secret123");
        Phone phone = new Phone(driver.app, "Cloudwarm_0B0B");
        // Opens the second screen directly, with the extras the first screen would pass. No
        // ApDevice is started, so nothing answers.
        Intent intent = new Intent(driver.app, ActivityNetSecond.class);
        ApWifiInfo home = new ApWifiInfo(Phone.HOME_BSSID, Phone.HOME, Phone.PASSWORD);
        intent.putExtra("WIFI_INFO", home);
        intent.putExtra("productId", SimulatedDevices.P623);
        Activity second = driver.open(intent);
        Ui.click(second, R.id.btn_next);
        until(driver, phone, ActivityNetConnecting.class, 20000);

        // Nothing answers on 127.0.0.1:10086: the app retries until its 90 s are up.
        for (int i = 0; i < 100 && driver.current() instanceof ActivityNetConnecting; i++) {
            // Each pass moves the main looper's clock one second ahead, so 100 passes cover the
            // app's 90 s of retries.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            driver.run(50);
        }
        Activity fail = until(driver, phone, ActivityNetBindFail.class, 2000);
        driver.run(1000);
        assertTrue(AppDriver.visibleTexts().toString(), AppDriver.visibleTexts().contains(fail.getString(R.string.net_bid_fail_tips)));

        // The help link opens the cloud's help page for the product.
        TextView help = fail.findViewById(R.id.tv_net_bind_fail_help);
        ((Spanned) help.getText()).getSpans(0, help.length(), ClickableSpan.class)[0].onClick(help);
        // Waits up to 3 s for an activity newer than the failure screen, which is started by the
        // first clickable span in the help text.
        for (int i = 0; i < 30 && driver.started.get(driver.started.size() - 1) == fail; i++) {
            driver.run(100);
        }
        Activity page = driver.started.get(driver.started.size() - 1);
        String url = page.getIntent().getStringExtra(Constant.KEY_FOR_WEB_PAGE_URL);
        // The help page arrives as a data: URL holding the URL-encoded product name.
        assertTrue(url, url.startsWith("data:text/html") && url.contains("Thermostat%20623"));
    }

    @Test
    public void aGatewayIsAddedOnAPickedWifiWithItsApJoinedByHand() throws Exception {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("gw"), "secret123");
        SPHelper.setAgreePrivacy(true);
        // The device's access point is not in the phone's scan.
        Phone phone = new Phone(driver.app, null);
        ApDevice device = ApDevice.start(cloud, SimulatedDevices.GATEWAY);
        try {
            driver.launch();
            driver.run(2500);
            Ui.click(driver.current(), R.id.tv_right1);
            Activity add = until(driver, phone, ActivityAddDevice.class, 3000);
            driver.run(1500);
            tap(add, "Thermostat gateway TH311");
            Activity first = until(driver, phone, ActivityNetFirst.class, 2000);
            phone.located();
            driver.run(300);

            // Another network is picked from the scan, and its password typed.
            Ui.click(first, R.id.tv_change_wifi);
            Activity picker = until(driver, phone, ActivityScanWifi.class, 1000);
            driver.run(500);
            tap(picker, "Neighbour");
            until(driver, phone, ActivityNetFirst.class, 1000);
            driver.run(300);
            Ui.type(first, R.id.input_layout_password, "next-door-2");
            driver.run(200);
            Ui.click(first, R.id.btn_next);
            Ui.click(until(driver, phone, ActivityNetSecond.class, 1000), R.id.btn_next);

            // Not found: the user joins the device's network in the phone's settings.
            Activity fail = until(driver, phone, ActivityNetSetupWifiFail.class, 30000);
            Ui.click(fail, R.id.btn_setup_wifi);
            driver.run(200);
            // external records intents aimed outside the app; the last one must open Android's
            // Wi-Fi settings.
            assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, driver.external.get(driver.external.size() - 1).getAction());
            phone.join("Cloudwarm_1C2D", "02:00:00:00:10:86", "127.0.0.2", 7);
            until(driver, phone, ActivityNetConnecting.class, 5000);
            until(driver, phone, HomePageActivity.class, 30000);
            // The device got the picked neighbour network and its password, not the home Wi-Fi.
            assertEquals("Neighbour", device.ssid);
            assertEquals("next-door-2", device.password);
            Devices.Device bound = cloud.devices.find(device.uid, device.mac);
            assertEquals(cloud.families.defaultFamily(user.userId).id, bound.familyId);
            assertEquals(SimulatedDevices.GATEWAY, bound.productId);
        } finally {
            device.close();
        }
    }
}
