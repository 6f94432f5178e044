/*
 * Static helpers that read the device's network state from Android system services: whether there
 * is an active network and of what type, the connected Wi-Fi's SSID, BSSID and frequency, and a
 * router address derived from the DHCP-reported address. A private ping runs the system ping
 * binary in a child process and judges success by its exit code, optionally collecting output
 * lines into a StringBuffer through append. getApWifiInfo uses IsWiFiConnected as a gate before
 * reading WifiInfo. No state is kept between calls; every method queries the system services
 * afresh.
 */
package com.velrivik.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.velrivik.tsmart.tcp.entity.ApWifiInfo;
import com.velrivik.tsmart.utils.MyLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetWorkUtil {

    /**
     * Callback shape for reporting a ping outcome as a success flag plus collected text.
     */
    public interface PingResult {
        void onPingResult(boolean success, String info);
    }

    /**
     * 获取当前WiFi网段的路由器IP（本机IP末位替换为1）
     *
     * @param context 上下文
     * @return 路由器IP地址，WifiManager不可用时返回空字符串
     */
    public static String getHostIP(Context context) {
        // The application context is used so the WifiManager lookup is not tied to a short-lived
        // Activity.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        } else {
            String dhcpInfo = Formatter.formatIpAddress(wifiManager.getDhcpInfo().ipAddress);
            return dhcpInfo.substring(0, dhcpInfo.lastIndexOf(".")) + ".1";
        }
    }


    /**
     * @param ipAddress ipAddress
     * @param pingCount pingCount
     * @param stringBuffer 收集输出信息，可为null
     * @return boolean
     */
    private static boolean ping(String ipAddress, int pingCount, StringBuffer stringBuffer) {
        String pingCnt = "-c " + pingCount;
        String pingExe = "ping";
        String firstCommand = pingExe + " " + pingCnt + " " + ipAddress;
        Process process = null;
        BufferedReader successReader = null;
        boolean result;
        try {
            process = Runtime.getRuntime().exec(firstCommand);
            result = false;
            if (process == null) {
                append(stringBuffer, "ping fail:process is null.");
                return false;
            } else {
                String line;
                // Standard output is drained line by line before waitFor, so a full pipe buffer
                // cannot stall the child while this thread waits for it to exit.
                successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                while ((line = successReader.readLine()) != null) {
                    append(stringBuffer, line);
                    Log.e("ping", "readLine");
                }
                int status = process.waitFor();
                // ping exits with 0 only when replies came back; any other status, or an
                // IOException or InterruptedException, leaves result false.
                if (status == 0) {
                    result = true;
                    Log.i("ping", "exec cmd success:" + firstCommand);
                    append(stringBuffer, "exec cmd success:" + firstCommand);
                } else {
                    result = false;
                    Log.e("ping", "exec cmd fail.");
                    append(stringBuffer, "exec cmd fail.");
                }
                append(stringBuffer, "exec finished.");
            }
        } catch (IOException e) {
            result = false;
            Log.e("ping", e.getLocalizedMessage());
        } catch (InterruptedException e) {
            result = false;
            Log.e("ping", e.getLocalizedMessage());
        } finally {
            Log.i("ping", "ping exit.");
            // Runs on every path, including the early return, so the child process is destroyed
            // and the reader closed even after a failure.
            if (process != null) {
                process.destroy();
            }
            if (successReader != null) {
                try {
                    successReader.close();
                } catch (IOException e) {
                    Log.e("ping", e.getLocalizedMessage());
                }
            }
        }

        return result;
    }

    /**
     * Callers may pass a null buffer to skip output collection; otherwise each text is stored with
     * a trailing newline.
     */
    private static void append(StringBuffer stringBuffer, String text) {
        if (stringBuffer != null) {
            stringBuffer.append(text + "\n");
        }
    }

    /**
     * 网络是否可用
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        // Any exception from the service lookup is caught and reported as no network.
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network means false; otherwise the answer is that network's availability
            // flag.
            if (cm == null || cm.getActiveNetworkInfo() == null) {
                return false;
            }
            return cm.getActiveNetworkInfo().isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 当前网络已连接或移动网络类型为UMTS时返回true
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        // An active network in CONNECTED state is enough; failing that, a telephony network type
        // of UMTS alone also yields true, whatever the active network's state.
        if (mWifi != null && mWifi.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
            return true;
        }
        return false;
    }

    public static boolean isMobileConnected(Context mContext) {
        boolean flag = false;
        //获得ConnectivityManager对象
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取当前的网络连接信息
        NetworkInfo activeNetInfo = mConnectivityManager.getActiveNetworkInfo();
        // Only the type of the active network is checked, not its connection state; a null active
        // network gives false.
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断手机是否使用wifi上网
     */
    public static boolean IsWiFiConnected(Context context) {
        //防止context为null
        if (context == null) return false;
        boolean flag = false;
        //获得ConnectivityManager对象
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取当前的网络连接信息
        NetworkInfo activeNetInfo = mConnectivityManager.getActiveNetworkInfo();
        // True when the active network is of Wi-Fi type, regardless of its connection state; a
        // null active network gives false.
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            flag = true;
        }
        return flag;
    }

    /**
     * 获得当前连接的WiFi信息，wifi没连接时返回未填充的ApWifiInfo;
     *
     * @param context Context
     * @return ApWifiInfo
     */
    public static ApWifiInfo getApWifiInfo(Context context) {
        ApWifiInfo apWifiInfo = new ApWifiInfo();
        // When Wi-Fi is not the active network, or the SSID is hidden, the returned object keeps
        // whatever defaults ApWifiInfo gives its fields.
        if (IsWiFiConnected(context)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null && !wifiInfo.getHiddenSSID()) {
                    if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
                        // The platform reports a UTF-8 SSID wrapped in double quotes, e.g. "Home"
                        // with quotes, so every quote is stripped to store Home.
                        apWifiInfo.setSsid(wifiInfo.getSSID().replaceAll("\"", ""));
                    }
                    if (!TextUtils.isEmpty(wifiInfo.getBSSID())) {
                        apWifiInfo.setBssid(wifiInfo.getBSSID().replaceAll("\"", ""));
                    }
                    // Frequency is copied even when SSID or BSSID were empty.
                    apWifiInfo.setFrequency(wifiInfo.getFrequency());
                }
            }
        }
        return apWifiInfo;
    }

    /**
     * 获得当前连接的WiFi名称，获取不到时返回空字符串;
     *
     * @param context Context
     * @return String
     */
    public static String getSSID(Context context) {
        // Unlike getApWifiInfo, no Wi-Fi connection check is made first; the connection info is
        // read directly.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // A hidden SSID returns a fixed placeholder text instead of an empty string, so
                // callers testing for "" will not catch this case.
                if (wifiInfo.getHiddenSSID()) {
                    return "Unkonw WiFi";
                }
                if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
                    String ssid = wifiInfo.getSSID().replaceAll("\"", "");
                    MyLogger.commLog().i("===========" + ssid + "===" + wifiInfo.getSSID());
                    return ssid;
                }
            }
        }
        return "";
    }

    /**
     * Same flow as getSSID but for the BSSID: hidden networks return the same placeholder text,
     * and quotes are stripped the same way.
     */
    public static String getBSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                if (wifiInfo.getHiddenSSID()) {
                    return "Unkonw WiFi";
                }
                if (!TextUtils.isEmpty(wifiInfo.getBSSID())) {
                    String ssid = wifiInfo.getBSSID().replaceAll("\"", "");
                    MyLogger.commLog().i("===========" + ssid + "===" + wifiInfo.getBSSID());
                    return ssid;
                }
            }
        }
        return "";
    }


    /**
     * 跳转到WiFi设置;
     *
     * @param context Context
     */
    public static void startWiFiSetting(Context context) {
        // Every SDK level goes straight to the Wi-Fi page. No new-task flag is added, so an
        // Activity context is expected.
        context.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }
}
