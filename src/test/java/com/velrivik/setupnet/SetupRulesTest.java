package com.velrivik.setupnet;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.velrivik.base.utils.NetWorkUtil;
import com.velrivik.setupnet.receiver.WifiConnectReceiver;
import com.velrivik.setupnet.ui.ActivityNetSecond;
import com.velrivik.setupnet.vm.NetConnectingVM;
import com.velrivik.setupnet.vm.NetSecondVM;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.TBProduct;
import com.velrivik.tsmart.cloud.entity.TBProductCategory;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.tcp.entity.ApWifiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import stub.ap.ApDevice;
import stub.cloud.CloudStandIn;
import stub.cloud.Families;
import stub.cloud.Store;
import stub.mqtt.SimulatedDevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules network setup rests on. */
@RunWith(RobolectricTestRunner.class)
public class SetupRulesTest {

    @Test
    public void onlyAccessPointsWithADevicePrefixAreOffered() {
        AppDriver driver = new AppDriver();
        Phone phone = new Phone(driver.app, "Cloudwarm_1A2B");
        // Copies the Phone's scan (Home, Neighbour, Cloudwarm_1A2B) and adds one more prefixed
        // name and one without the underscore.
        List<android.net.wifi.ScanResult> scan = new java.util.ArrayList<>(phone.wifi.getScanResults());
        scan.add(Phone.result("T-Smart_99", "02:00:00:00:00:99", -60, "[ESS]"));
        scan.add(Phone.result("Cloudwarm5", "02:00:00:00:00:98", -60, "[ESS]"));
        org.robolectric.Shadows.shadowOf(phone.wifi).setScanResults(scan);
        Intent intent = new Intent(driver.app, ActivityNetSecond.class);
        Activity screen = driver.open(intent);
        // The VM is built directly and scans with the opened screen as its context; the loop waits
        // up to 6 s for a non-null result.
        NetSecondVM vm = new NetSecondVM();
        vm.startScanWifiList(screen);
        for (int i = 0; i < 60 && vm.getScanWifiResult().getValue() == null; i++) {
            driver.run(100);
        }
        // Home, Neighbour and a name without the prefix's underscore are left out; last seen first.
        assertEquals(List.of("T-Smart_99", "Cloudwarm_1A2B"), vm.getScanWifiResult().getValue());
    }

    @Test
    public void theDeviceIsTheDotOneOfThePhonesWifiAddress() {
        AppDriver driver = new AppDriver();
        Phone phone = new Phone(driver.app, null);
        phone.join("T-Smart_99", "02:00:00:00:10:87", "192.168.4.23", 4);
        assertEquals("192.168.4.1", NetWorkUtil.getHostIP(driver.app));
    }

    @Test
    public void repeatedConnectedBroadcastsReportTheJoinOnce() {
        AppDriver driver = new AppDriver();
        Phone phone = new Phone(driver.app, null);
        WifiConnectReceiver receiver = new WifiConnectReceiver();
        // A one-element array, so the anonymous listener can count the calls.
        int[] joins = {0};
        receiver.setConnectedListener(new WifiConnectReceiver.ConnectedListener() {
            @Override
            public void onConnected() {
                joins[0]++;
            }

            @Override
            public void onPasswordError() {
            }

            @Override
            public void onConnectOtherWifi() {
            }
        });
        receiver.setSsid("T-Smart_99", true);
        // Phone.join broadcasts NETWORK_STATE_CHANGED_ACTION, which is the action this receiver is
        // registered for.
        driver.app.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // Android says CONNECTED more than once for one join.
        for (int i = 0; i < 3; i++) {
            phone.join("T-Smart_99", "02:00:00:00:10:87", "192.168.4.23", 4);
            driver.run(100);
        }
        // Three CONNECTED broadcasts for the same network yield a single onConnected.
        assertEquals(1, joins[0]);
    }

    @Test
    public void aProductCategorySerializesWithItsProducts() throws Exception {
        TBProductCategory category = new TBProductCategory();
        category.setProductList(List.of(new TBProduct()));
        // Passes only if writeObject throws nothing, which needs the category and every product in
        // its list to be serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(category);
    }

    /** Binds the device the VM is connected to; the bind result, after at most ms. */
    private static Boolean bind(AppDriver driver, NetConnectingVM vm, String roomId, long ms) {
        // Clearing the result first makes the poll wait for this attempt, not a value left by the
        // previous one.
        vm.getBindDeviceResult().setValue(null);
        vm.bindDevice(roomId, null, null);
        for (long spent = 0; spent < ms && vm.getBindDeviceResult().getValue() == null; spent += 100) {
            driver.run(100);
        }
        // Null means no result came within ms; otherwise this is the bind's TRUE or FALSE.
        return vm.getBindDeviceResult().getValue();
    }

    @Test
    public void bindIsRetriedUntilTheDeviceIsOnlineAndRefusedWhenItIsAnotherFamilys() throws Exception {
        CloudStandIn cloud = Cloud.start();
        AppDriver driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("bind"), "secret123");
        Families.Family family = cloud.families.defaultFamily(user.userId);
        FamilyEntity current = new FamilyEntity();
        current.setId(family.id);
        // Sets the app's current family to the user's default family, which holds the room passed
        // to bind.
        TSmartApi.TSmartFamily().setCurrentFamily(current);
        Families.Room room = cloud.families.addRooms(user.userId, family.id, List.of("Hall")).get(0);
        ApDevice device = ApDevice.start(cloud, SimulatedDevices.GATEWAY);
        try {
            NetConnectingVM vm = new NetConnectingVM();
            vm.connectDevice("127.0.0.1", 10086);
            for (int i = 0; i < 30 && vm.getConnectState().getValue() == null; i++) {
                driver.run(100);
            }
            assertEquals(device.uid, vm.getConnectState().getValue());

            // Not online yet (200221): no answer while the device is still in AP mode, it keeps trying.
            assertNull(bind(driver, vm, room.id, 3000));
            assertNull(cloud.devices.find(device.uid, null));
            // Once the device has its Wi-Fi it comes online, and the next try binds it.
            vm.startSetupNet(new ApWifiInfo(Phone.HOME_BSSID, Phone.HOME, Phone.PASSWORD));
            for (int i = 0; i < 100 && vm.getBindDeviceResult().getValue() == null; i++) {
                driver.run(100);
            }
            assertEquals(Boolean.TRUE, vm.getBindDeviceResult().getValue());
            assertEquals(room.id, cloud.devices.find(device.uid, null).roomId);

            // Someone else's family now holds it: refused, not retried.
            cloud.devices.bind(cloud.devices.find(device.uid, null), "another-family", null);
            assertEquals(Boolean.FALSE, bind(driver, vm, room.id, 3000));
            vm.release();
        } finally {
            device.close();
        }
    }
}
