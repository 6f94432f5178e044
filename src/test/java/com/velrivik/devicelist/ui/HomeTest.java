package com.velrivik.devicelist.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.utils.SPHelper;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.app.ui.HomePageActivity;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityMine;
import com.velrivik.setupnet.ui.ActivityAddDevice;
import com.velrivik.devicedetail.ui.ActivityThermostat602;
import com.velrivik.tsmart.devicelist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.cloud.CloudStandIn;
import stub.cloud.Devices;
import stub.cloud.Families;
import stub.cloud.Store;
import stub.mqtt.MqttBroker;
import stub.mqtt.SimulatedDevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home lists the family's devices with their live state. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Lets time pass until the screen shows the text (at most about 5 s). */
    static boolean shows(AppDriver driver, String text) {
        // Polls in 100 ms steps, at most 50 times, and stops as soon as the text appears.
        for (int i = 0; i < 50 && !AppDriver.visibleTexts().contains(text); i++) {
            driver.run(100);
        }
        // The lookup is repeated after the loop, so a text that appears on the last step still
        // counts.
        return AppDriver.visibleTexts().contains(text);
    }

    @Test
    public void aStateChangeOfADeviceShowsInItsCell() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("home"), "secret123");
        // addTo puts the simulated devices into the account's default family, so home shows them
        // with no family switch; index 1 is the 623 used below.
        List<Devices.Device> devices = SimulatedDevices.addTo(cloud, cloud.families.defaultFamily(user.userId).id);
        SPHelper.setAgreePrivacy(true);

        driver.launch();
        // 2.5 s of simulated time lets the launch reach home and load the device list before the
        // first assertion.
        driver.run(2500);
        assertEquals(HomePageActivity.class, driver.current().getClass());
        // The message argument prints the visible texts if the assertion fails.
        assertTrue(AppDriver.visibleTexts().toString(), shows(driver, "Thermostat 623"));
        assertTrue(AppDriver.visibleTexts().containsAll(List.of("Radiator 602", "Thermostat 615", "20.5℃")));
        RecyclerView cells = driver.current().findViewById(R.id.rv_room_device_list);
        // One cell per device: the adapter count must equal the number of devices added.
        assertEquals(devices.size(), cells.getAdapter().getItemCount());

        // The 623's room warms up once home listens: the device reports it and its cell follows.
        for (int i = 0; i < 100 && !MqttBroker.running().listens(user.userId, devices.get(1).uid); i++) {
            driver.run(100);
        }
        // One more second after the broker reports the subscription, as a margin before the first
        // change.
        driver.run(1000);
        // (A report the broker takes before the subscription is active is lost: the room changes again.)
        SimulatedDevices.SimulatedDevice th623 = SimulatedDevices.device(devices.get(1).id);
        // Each retry goes to 234 and back to 235, so every retry is a real change of value that
        // the device reports again.
        th623.change("PARAM_ID_TH_CUR_ROOM_TEMP", "235");
        // Up to three retries, each waiting up to about 5 s through shows.
        for (int i = 0; i < 3 && !shows(driver, "23.5℃"); i++) {
            th623.change("PARAM_ID_TH_CUR_ROOM_TEMP", "234");
            th623.change("PARAM_ID_TH_CUR_ROOM_TEMP", "235");
        }
        assertTrue(AppDriver.visibleTexts().toString(), AppDriver.visibleTexts().contains("23.5℃"));
    }

    @Test
    public void pullSwitchFamilyAcceptAnInvitationAndOpenTheButtonsAndACell() {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("homes"), "secret123");
        // A second account, never signed in here, owns the family that the user is invited to.
        Store.Account host = cloud.store.create(Cloud.newAccount("host"), "secret123", "2");
        SPHelper.setAgreePrivacy(true);
        driver.launch();
        assertTrue(shows(driver, "My home"));

        // Made meanwhile: another family with the devices, and an invitation; a pull shows both.
        Families.Family lake = cloud.families.addFamily(user.userId, "Lake house", List.of("Hall"));
        // The lake family gets its own set of simulated devices, so switching to it must show the
        // 623 again.
        SimulatedDevices.addTo(cloud, lake.id);
        Families.Family barn = cloud.families.addFamily(host.userId, "Barn", List.of("Loft"));
        cloud.families.invite(host.userId, barn.id, user, "Guest", 1);
        HomePageActivity home = (HomePageActivity) driver.current();
        // The family and the invitation were made after launch, so only this pull, with the 1.5 s
        // after it, brings them in.
        Ui.pull(home.findViewById(R.id.refresh_fragment_container));
        driver.run(1500);
        // The left title button opens the family list, once to switch to the lake family and again
        // below to reach the pending one.
        home.findViewById(R.id.tv_left).performClick();
        assertTrue(shows(driver, "Lake house"));
        AppDriver.click("Lake house");
        assertTrue(shows(driver, "Thermostat 623"));

        // The pending family asks; accepting joins it.
        home.findViewById(R.id.tv_left).performClick();
        assertTrue(shows(driver, "Barn"));
        AppDriver.click("Barn");
        driver.run(500);
        AppDriver.click(driver.app.getString(com.velrivik.tsmart.user.R.string.user_accept_invite));
        driver.run(1500);
        // Acceptance is checked on the cloud side: the barn's member map must now hold the user's
        // id.
        assertTrue(barn.members.containsKey(user.userId));

        // The two right buttons lead to adding a device and to the personal centre. Each screen is
        // finished and given 500 ms to return home before the next tap.
        home.findViewById(R.id.tv_right1).performClick();
        driver.run(500);
        assertEquals(ActivityAddDevice.class, driver.current().getClass());
        driver.current().finish();
        driver.run(500);
        home.findViewById(R.id.tv_right2).performClick();
        driver.run(500);
        assertEquals(ActivityMine.class, driver.current().getClass());
        driver.current().finish();
        driver.run(500);
        // Tapping the 602's cell must open its own detail screen.
        com.velrivik.testsupport.Ui.clickRow(home, "Radiator 602");
        driver.run(1500);
        assertEquals(ActivityThermostat602.class, driver.current().getClass());
    }
}
