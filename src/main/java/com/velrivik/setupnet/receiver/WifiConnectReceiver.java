/*
 * Watches Wi-Fi broadcasts to tell a caller when the phone has joined a target network or failed
 * to authenticate. The caller sets the target with setSsid, as either an exact name or prefix
 * matching, and registers one ConnectedListener. onReceive then checks each CONNECTED
 * network-state broadcast against the target, using both the current connection info and the
 * broadcast's WifiInfo. A supplicant authentication error is reported as onPasswordError.
 * getWifiSSID reads the current SSID, falling back to the active NetworkInfo and the configured
 * networks.
 */
package com.velrivik.setupnet.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velrivik.tsmart.utils.MyLogger;

import java.util.List;

public class WifiConnectReceiver extends BroadcastReceiver {

    private ConnectedListener mConnectedListener ;
    /**
     * Set only when onConnected is delivered. It is cleared by setSsid, by any non-matching or
     * non-CONNECTED network-state broadcast, and by an authentication error reported to the
     * listener.
     */
    private boolean isConnected = false;
    /**
     * The target name; it is compared for equality only when isFullName is true.
     */
    private String ssid = "";
    private boolean isFullName = true;

    private static final String WIFISSID_UNKNOW = "<unknown ssid>";

    public WifiConnectReceiver(){

    }

    //connect success or error .
    public interface ConnectedListener{
        void onConnected();
        void onPasswordError();
        void onConnectOtherWifi();
    }

    public void setConnectedListener(ConnectedListener connectedListener){
        // Only the first call takes effect, so a later listener never replaces the first; a null
        // passed first leaves the slot open.
        if (mConnectedListener == null){
            this.mConnectedListener = connectedListener;
        }
    }

    private boolean needShowPop =false;
    public void setNeedShowPop(boolean show){
        needShowPop = show;
    }
    /**
     * @param isFullName true 检测完全一致的名称
     */
    public void setSsid(String ssid, boolean isFullName) {
        // A null target is ignored and leaves the previous target and connected state untouched.
        if (ssid == null) {
            return;
        }
        this.ssid = ssid;
        this.isFullName = isFullName;
        MyLogger.debugLog().d("ssid:" + ssid);
        // Resetting here lets the new target report onConnected even if the previous target was
        // already reported.
        isConnected = false;
    }

    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){//wifi连接上与否

            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if(info.getState().equals(NetworkInfo.State.CONNECTED)){
                //  wifi 连接
                WifiInfo wifi = (WifiInfo) intent.getExtras().getParcelable(WifiManager.EXTRA_WIFI_INFO);
                // A join is accepted in three cases: the current connection matches, the
                // broadcast's WifiInfo matches, or the broadcast carries no WifiInfo and location
                // permission is missing. In the last case no name check is made.
                if(wifiConnected(context) || wifiConnected2(context, wifi) || (wifi == null && !isLocationPermission(context))){
                    // onConnected fires once per target. A repeated CONNECTED broadcast while
                    // isConnected is true leaves it set, so the same join is not reported again.
                    if(mConnectedListener != null && ! isConnected){
                        isConnected = true;
                        mConnectedListener.onConnected();
                        MyLogger.debugLog().d("onReceive:NETWORK_STATE_CHANGED_ACTION--CONNECTED---isConnected1:" + isConnected);
                    } else {
                        MyLogger.debugLog().d("onReceive:NETWORK_STATE_CHANGED_ACTION--CONNECTED---isConnected2:" + isConnected);
                    }
                } else {
                    MyLogger.debugLog().d("onReceive:NETWORK_STATE_CHANGED_ACTION--CONNECTED---isConnected2:" + isConnected);
                    isConnected = false;
                }
            } else {
                MyLogger.debugLog().d("onReceive:NETWORK_STATE_CHANGED_ACTION--CONNECTED---isConnected3:" + isConnected);
                isConnected = false;
            }
        }else if(intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)){
            SupplicantState supl_state=((SupplicantState)intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));
            int supl_error=intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);

            // Only ERROR_AUTHENTICATING is acted on. With no listener set, the broadcast is
            // ignored and isConnected stays as it was.
            if(supl_error==WifiManager.ERROR_AUTHENTICATING){//密码错误
                if(mConnectedListener != null){
                    MyLogger.debugLog().d("onReceive:SUPPLICANT_STATE_CHANGED_ACTION--ERROR_AUTHENTICATING---isConnected4:" + isConnected);
                    mConnectedListener.onPasswordError();
                    isConnected = false;
                }

            }

        }

    }


    public boolean wifiConnected2(Context context, WifiInfo wifiInfo) {
        if (wifiInfo == null) {
            return false;
        }
        String currentSSID = null;
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        currentSSID = wifiInfo.getSSID();
        // The quotes the platform wraps around readable SSIDs are removed before comparing.
        currentSSID = currentSSID.replaceAll("\"", "");
        try{
            // With location permission, the configured network whose id matches overrides the
            // name. Without permission, or if the lookup throws, the broadcast's name is used.
            if ((ActivityCompat.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                List<WifiConfiguration> configs = wm.getConfiguredNetworks();
                int networkId = wifiInfo.getNetworkId();
                for (WifiConfiguration config : configs) {
                    if (config.networkId == networkId) {
                        String ssid = config.SSID;
                        currentSSID = ssid.replaceAll("\"", "");
                    }
                }
            }
        }catch (RuntimeException e){

        }
        MyLogger.debugLog().d("onReceive:" + "WifiConnectReceiver连接到网络2: " + currentSSID + "  ip:" + wifiInfo.getIpAddress());

        // A matching name alone is not enough: an IP address of 0 means the link has no address
        // yet.
        return checkWifiName(currentSSID) && wifiInfo.getIpAddress() != 0;
    }

    public boolean wifiConnected(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        String currentSSID = wifiInfo.getSSID().replaceAll("\"","");
        // The configured-network lookup runs only when the platform hides the name by returning an
        // empty string or <unknown ssid>.
        if (TextUtils.isEmpty(currentSSID)|| WIFISSID_UNKNOW.equalsIgnoreCase(currentSSID.trim())){
            try {
                if ((ActivityCompat.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {//位置权限处理
                    List<WifiConfiguration> configs = wm.getConfiguredNetworks();
                    int networkId = wifiInfo.getNetworkId();
                    for (WifiConfiguration config : configs) {
                        if (config.networkId == networkId) {
                            currentSSID = config.SSID.replaceAll("\"","");
                        }
                    }
                }
            }catch (RuntimeException e){
            }
        }
        MyLogger.debugLog().d("onReceive:" + "WifiConnectReceiver连接到网络1: " + currentSSID + "  ip:" + wifiInfo.getIpAddress());

        return checkWifiName(currentSSID) && wifiInfo.getIpAddress() != 0;
    }

    /**
     * Tries three sources in order, moving on while the result is empty or <unknown ssid>. The
     * sources are the connection info with quotes stripped, then the active NetworkInfo's extra
     * info, then the configured network matching the current id.
     */
    public String getWifiSSID(Context mContext) {
        WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        String ssid = null;
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }
        if (ssid != null) {
            ssid = ssid.trim();
        }
        if (!TextUtils.isEmpty(ssid)) {
            if (ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            ssid = ssid.replaceAll("\"","");
        }
        if (TextUtils.isEmpty(ssid) || WIFISSID_UNKNOW.equalsIgnoreCase(ssid.trim())) {
            final NetworkInfo networkInfo = getNetworkInfo(mContext);
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getExtraInfo() != null) {
                    ssid = networkInfo.getExtraInfo().replace("\"", "");
                }
            }
        }
        if (TextUtils.isEmpty(ssid) || WIFISSID_UNKNOW.equalsIgnoreCase(ssid.trim())) {
            // This last step returns the configured SSID as stored, quotes included, or <unknown
            // ssid> when nothing matches.
            ssid = getSSIDByNetworkId(mContext);
        }
        return ssid;
    }

    public NetworkInfo getNetworkInfo(Context context) {
        // Returns null when the ConnectivityManager is missing or the call throws, so callers must
        // check for null.
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                return connectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getSSIDByNetworkId(Context mContext) {
        final WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return WIFISSID_UNKNOW;
        }
        try{
            if ((ActivityCompat.checkSelfPermission(mContext,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    final List<WifiConfiguration> configurationList = wifiManager.getConfiguredNetworks();
                    final int netWorkId = wifiInfo.getNetworkId();
                    for (WifiConfiguration wifiConfiguration : configurationList) {
                        if (wifiConfiguration.networkId == netWorkId) {
                            return wifiConfiguration.SSID;
                        }
                    }
                }
            }
        }catch (RuntimeException e){

        }
        return WIFISSID_UNKNOW;
    }

    private boolean isLocationPermission(Context context) {
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkWifiName(String currentSSID) {
        // Exact mode tests equality with the stored target. Prefix mode ignores the target and
        // accepts any non-empty name containing either of the two fixed prefixes. Because && binds
        // tighter than ||, each prefix test carries its own emptiness check, and an empty name
        // fails both.
        if (isFullName) {
            return !TextUtils.isEmpty(currentSSID) && currentSSID.equals(ssid);
        }
        return !TextUtils.isEmpty(currentSSID) && currentSSID.contains("Cloudwarm_") || !TextUtils.isEmpty(currentSSID) && currentSSID.contains("T-Smart_");
    }

}
