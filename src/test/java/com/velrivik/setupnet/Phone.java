package com.velrivik.setupnet;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Pair;

import com.velrivik.tsmart.interfaces.TSmartTcp;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's Wi-Fi and location as a phone standing next to a device in AP mode has them: joined
 * to the home Wi-Fi, location on and granted, a scan that shows the home network, a neighbour's
 * and the device's access point; a network the app asks to join is joined, and a device's access
 * point hands the phone an address 127.0.0.x (the device itself being 127.0.0.1, where the AP
 * device stand-in listens).
 */
final class Phone {
    static final String HOME = "Home", HOME_BSSID = "a4:2b:b0:11:22:33", PASSWORD = "home-pass-1";
    final Application app;
    final WifiManager wifi;
    final String apSsid;
    private Pair<Integer, Boolean> followed;

    Phone(Application app, String apSsid) {
        this.app = app;
        this.apSsid = apSsid;
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The local manager is a singleton that outlives a test's Application: it gets this one.
        TSmartTcp.getTSmartAP().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        ShadowSettings.setCanDrawOverlays(true);
        wifi.setWifiEnabled(true);
        List<ScanResult> scan = new ArrayList<>();
        scan.add(result(HOME, HOME_BSSID, -48, "[WPA2-PSK-CCMP][ESS]"));
        scan.add(result("Neighbour", "a4:2b:b0:44:55:66", -80, "[WPA2-PSK-CCMP][ESS]"));
        if (apSsid != null) {
            scan.add(result(apSsid, "02:00:00:00:10:86", -40, "[ESS]"));
        }
        shadowOf(wifi).setScanResults(scan);
        join(HOME, HOME_BSSID, "192.168.1.23", -1);
    }

    static ScanResult result(String ssid, String bssid, int level, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        result.frequency = 2437;
        result.capabilities = capabilities;
        return result;
    }

    /** The GPS has a fix: the location the screens ask for arrives. */
    void located() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.37);
        location.setLongitude(4.89);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    /** Joins the network the app last asked for, if it has asked for a new one: its SSID, or null. */
    String followJoin() {
        Pair<Integer, Boolean> asked = shadowOf(wifi).getLastEnabledNetwork();
        if (asked == null || asked.equals(followed)) {
            return null;
        }
        followed = asked;
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (config.networkId == asked.first) {
                String ssid = config.SSID.replace("\"", "");
                // A device's access point (the app's prefixes) gives out loopback addresses.
                boolean device = ssid.startsWith("Cloudwarm_") || ssid.startsWith("T-Smart_");
                join(ssid, device ? "02:00:00:00:10:86" : HOME_BSSID, device ? "127.0.0.2" : "192.168.1.23", config.networkId);
                return ssid;
            }
        }
        return null;
    }

    /** The phone is on this network with this address, and says so as Android does. */
    void join(String ssid, String bssid, String address, int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(networkId);
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName(address));
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(address, e);
        }
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = ipv4(address);
        shadowOf(wifi).setDhcpInfo(dhcp);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, network);
        changed.putExtra(WifiManager.EXTRA_WIFI_INFO, info);
        app.sendBroadcast(changed);
    }

    /** An IPv4 address as Android's int fields hold it (first octet in the low byte). */
    static int ipv4(String address) {
        String[] parts = address.split("\\.");
        int value = 0;
        for (int i = 3; i >= 0; i--) {
            value = (value << 8) | Integer.parseInt(parts[i]);
        }
        return value;
    }
}
