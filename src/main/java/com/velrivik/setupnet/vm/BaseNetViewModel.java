/*
 * Joins the phone to a named Wi-Fi network through the platform WifiManager, for the setup view
 * models built on this class. connectWifi quotes the SSID and password and turns Wi-Fi on. It then
 * reuses a saved configuration whose SSID matches, or builds and adds a new one, and switches to
 * that network id. The quoting has to come before the lookup, because saved SSIDs are compared in
 * their quoted form.
 */
package com.velrivik.setupnet.vm;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.velrivik.base.BaseViewModel;
import com.velrivik.base.utils.DialogUtil;
import com.velrivik.tsmart.utils.MyLogger;

import java.util.List;

public class BaseNetViewModel extends BaseViewModel {

    /**
     * 开始连接WIFI
     *
     * @param ssid
     * @param password
     */
    public void connectWifi(Context context, String ssid, String password, String capabilities, boolean isShowLoading) {
        if (!DialogUtil.isLoading()) {
            showLoading(isShowLoading);
        }
        onDialogCancel(context);
        // WifiConfiguration keeps SSID and key strings inside double quotes, so home becomes
        // "home" with the quote marks included, and an empty password becomes just two quote
        // characters.
        ssid = "\"" + ssid + "\"";
        password = "\"" + password + "\"";

        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        openWifi(mWifiManager);
        int netId;
        WifiConfiguration tempConfig = isExist(mWifiManager, ssid);
        if (tempConfig == null)
            netId = mWifiManager.addNetwork(createWifiConfiguration(capabilities, ssid, password));
        else
            netId = tempConfig.networkId;

        MyLogger.commLog().d("netId:" + netId);
        // enableNetwork with true asks the system to prefer netId over the other saved networks;
        // the disconnect and reconnect around it make the radio drop its current link and join
        // again.
        mWifiManager.disconnect();
        mWifiManager.enableNetwork(netId, true);
        mWifiManager.reconnect();
    }

    private WifiConfiguration createWifiConfiguration(String capabilities, String wifiName, String wifiPwd) {
        WifiConfiguration tempConfiguration = new WifiConfiguration();
        tempConfiguration.SSID = wifiName;
        // Only WPA and OPEN have their own cases. WEP and every other value take the default path,
        // which puts the password in key slot 0 with a 40-bit WEP group cipher.
        switch (capabilities) {
            case "WEP":
            default:
                tempConfiguration.wepKeys[0] = wifiPwd;
                tempConfiguration.wepTxKeyIndex = 0;
                tempConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                tempConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                break;
            case "WPA":
                tempConfiguration.preSharedKey = wifiPwd;
                break;
            case "OPEN":
                tempConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return tempConfiguration;
    }

    /**
     * 打开wifi功能
     *
     * @return true:wifi可用
     */
    public boolean openWifi(WifiManager manager) {
        boolean bRet = true;
        // Returns true at once when Wi-Fi is already on; otherwise returns the result of the
        // enable request, which connectWifi ignores.
        if (!manager.isWifiEnabled())
            bRet = manager.setWifiEnabled(true);
        return bRet;
    }

    private WifiConfiguration isExist(WifiManager manager,String SSID) {
        // Any RuntimeException from reading saved networks, such as a SecurityException, counts as
        // no match, so connectWifi adds a new network instead.
        try {
            List<WifiConfiguration> existingConfigs = manager.getConfiguredNetworks();
            if (existingConfigs == null || existingConfigs.size() <= 0) {
                return null;
            }
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID == null) continue;
                if (existingConfig.SSID.equals(SSID)) {
                    return existingConfig;
                }
            }
        } catch (RuntimeException e) {

        }
        return null;
    }
}
