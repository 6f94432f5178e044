package com.velrivik.messagecenter.push;

import android.app.NotificationManager;
import android.content.Context;

import com.velrivik.base.CommonWebPageActivity;
import com.velrivik.base.constant.Constant;
import com.velrivik.devicedetail.ui.ActivityGateway;
import com.velrivik.messagecenter.ui.MessageTransferActivity;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.tsmart.AppMqtt;
import com.velrivik.tsmart.TSmartPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudStandIn;
import stub.cloud.Devices;
import stub.cloud.Messages;
import stub.cloud.Store;
import stub.mqtt.SimulatedDevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules push notices rest on: which notice opens what. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    /** The stand-in's newest notice, as it reaches the app on the push topic. */
    private static void deliverLastNotice(CloudStandIn cloud) {
        TSmartPush.instance().onPush(cloud.messages.pushed.get(cloud.messages.pushed.size() - 1)[1]);
    }

    private static NotificationManager notifications(AppDriver driver) {
        // The driver application's notification manager, whose Robolectric shadow counts and lists
        // the posted notifications.
        return (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aFamilyChangeIsShownButOpensNoDialog() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("pushf"), "secret123");
        cloud.messages.family(user.userId, "f1", "离开家庭", "Ann离开了Home家庭", null);
        deliverLastNotice(cloud);
        // Lets 300 ms of app time pass so the handler can post its notification on the looper.
        driver.run(300);
        assertEquals(1, shadowOf(notifications(driver)).size());
        // No activity was started, so a family notice only posts a notification and opens no
        // dialog.
        assertTrue(driver.started.isEmpty());
    }

    @Test
    public void aTappedSystemNoticeOpensItsWebPage() throws Exception {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("pushs"), "secret123");
        cloud.messages.system(user.userId, "Winter tips", "Lower the night setback", "http://127.0.0.1/tips");
        deliverLastNotice(cloud);
        driver.run(300);
        assertTrue(driver.started.isEmpty());

        // Sending the first notification's content intent stands in for the user's tap.
        shadowOf(notifications(driver)).getAllNotifications().get(0).contentIntent.send();
        driver.run(500);
        // The tap first starts MessageTransferActivity, which then leaves the web page on top with
        // the notice's URL as its extra.
        assertEquals(MessageTransferActivity.class, driver.started.get(0).getClass());
        assertEquals(CommonWebPageActivity.class, driver.current().getClass());
        assertEquals("http://127.0.0.1/tips", driver.current().getIntent().getStringExtra(Constant.KEY_FOR_WEB_PAGE_URL));
    }

    @Test
    public void aTappedFaultNoticeOpensTheDevice() throws Exception {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("pushd"), "secret123");
        // The login makes the MQTT link anew for this user (a link of an earlier test may still be up).
        driver.run(1500);
        // Polls in 50 ms steps, at most 40 times, for the MQTT link. If the link never comes up,
        // the loop does not fail on its own, and the notification assertion below fails instead.
        for (int i = 0; i < 40 && !AppMqtt.instance().isConnected(); i++) {
            driver.run(50);
        }
        Devices.Device gateway = null;
        // Adds the simulated device set to the user's default family and keeps the last device
        // whose product is the gateway; if there is none, gateway stays null and the next line
        // throws.
        for (Devices.Device device : SimulatedDevices.addTo(cloud, cloud.families.defaultFamily(user.userId).id)) {
            gateway = SimulatedDevices.GATEWAY.equals(device.productId) ? device : gateway;
        }
        // Setting the gateway's fault point to "7" must produce a notification over MQTT; the loop
        // waits up to 60 × 50 ms = 3 s for it.
        SimulatedDevices.device(gateway.id).change(Messages.FAULT_POINT, "7");
        for (int i = 0; i < 60 && shadowOf(notifications(driver)).size() == 0; i++) {
            driver.run(50);
        }
        assertEquals(1, shadowOf(notifications(driver)).size());
        assertTrue(driver.started.isEmpty());

        shadowOf(notifications(driver)).getAllNotifications().get(0).contentIntent.send();
        driver.run(2500);
        assertEquals(ActivityGateway.class, driver.current().getClass());
        // The opened gateway screen carries the faulty gateway's id as its deviceId extra.
        assertEquals(gateway.id, driver.current().getIntent().getStringExtra("deviceId"));
    }
}
