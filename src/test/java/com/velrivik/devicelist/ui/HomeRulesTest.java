package com.velrivik.devicelist.ui;

import com.velrivik.base.utils.SPHelper;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.tsmart.AppMqtt;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import stub.cloud.CloudStandIn;
import stub.cloud.Devices;
import stub.cloud.Store;
import stub.mqtt.MqttBroker;
import stub.mqtt.SimulatedDevices;

import static org.junit.Assert.assertEquals;

/** The rules home rests on: whose report a data message is, cells grouped by gateway, the broker link. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    private AppDriver driver;
    private List<Devices.Device> devices;

    @Before
    public void openHome() {
        CloudStandIn cloud = Cloud.start();
        driver = new AppDriver();
        Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("rules"), "secret123");
        devices = SimulatedDevices.addTo(cloud, cloud.families.defaultFamily(user.userId).id);
        SPHelper.setAgreePrivacy(true);
        driver.launch();
        for (int i = 0; i < 100 && !MqttBroker.running().listens(user.userId, devices.get(5).uid); i++) {
            driver.run(100);
        }
    }

    private static TBDevice kept(Devices.Device device) {
        return TSmartApi.TSmartDevice().getDeviceByDeviceId(device.id);
    }

    private static String roomTemp(Devices.Device device) {
        return kept(device).getPointDataMap().get("PARAM_ID_TH_CUR_ROOM_TEMP").getValue();
    }

    /** Reports until the device shows the temperature (a report sent before home listened is lost). */
    private void reportUntilShown(Devices.Device link, String uid, String mac, Devices.Device device, int roomTemp) {
        for (int i = 0; i < 5 && !String.valueOf(roomTemp).equals(roomTemp(device)); i++) {
            report(link, uid, mac, roomTemp);
        }
    }

    /** A report as a device link sends it: {common:{uid}, data:[{mac, command}]} on its data topic. */
    private void report(Devices.Device link, String uid, String mac, int roomTemp) {
        String payload = "{\"common\":{\"uid\":\"" + uid + "\"},\"data\":[{\"mac\":\"" + mac
                + "\",\"command\":{\"PARAM_ID_TH_CUR_ROOM_TEMP\":{\"i\":1,\"t\":2,\"v\":" + roomTemp + "}}}]}";
        MqttBroker.running().publish(String.format(AppMqtt.TOPIC_DEVICE, link.productId, link.uid, AppMqtt.SUFFIX_DATA), payload);
        driver.run(1000);
    }

    @Test
    public void aReportReachesTheDeviceOfItsUidAndMacOnly() {
        Devices.Device th623 = devices.get(1), gateway = devices.get(5), bound = devices.get(6);
        // Through the gateway's link (its uid) to the bound thermostat's mac.
        reportUntilShown(gateway, gateway.uid, bound.mac, bound, 190);
        assertEquals("190", roomTemp(bound));
        assertEquals("205", roomTemp(th623));
        // The 623's uid with a mac that is not its own: nobody's.
        report(th623, th623.uid, "000000000000", 170);
        assertEquals("205", roomTemp(th623));
        assertEquals("190", roomTemp(bound));
    }

    @Test
    public void cellsAreGroupedByGateway() {
        // One group per link: each stand-alone thermostat numbered n-1, the gateway n before its thermostat n-1.
        for (int i = 0; i < 5; i++) {
            assertEquals((i + 1) + "-1", kept(devices.get(i)).getOrderNum());
        }
        assertEquals("6", kept(devices.get(5)).getOrderNum());
        assertEquals("6-1", kept(devices.get(6)).getOrderNum());
    }

    @Test
    public void aBrokerAddressWithoutSchemeIsReachedOverTls() throws Exception {
        try (ServerSocket broker = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            broker.setSoTimeout(15000);
            TSmartEnvironment.setMqttHostPort("127.0.0.1:" + broker.getLocalPort());
            AppMqtt.instance().connect();
            try (Socket link = broker.accept()) {
                // A TLS handshake record, not MQTT's CONNECT (0x10) that carries the token.
                assertEquals(0x16, link.getInputStream().read());
            }
        }
    }
}
