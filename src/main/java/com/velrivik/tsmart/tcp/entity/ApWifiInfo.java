/*
 * Holds one Wi-Fi network in two roles: a scan result filled in through the setters, and a saved
 * entry whose bssid, ssid and pwd greenDAO stores with bssid as the key. The rssi, capabilities
 * and frequency fields are marked transient, so they live only in memory and in a Parcel, never in
 * the database. Instances travel between components as Parcelables, and the reading constructor
 * and writeToParcel share one fixed field order.
 */
package com.velrivik.tsmart.tcp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A Wi-Fi network: as scanned (ssid, bssid, rssi, capabilities) and as saved for the next network
 * setup (ssid, bssid, pwd, kept in the local database keyed by bssid).
 */
@Entity
public class ApWifiInfo implements Parcelable {
    /**
     * Primary key of the stored row, so a saved ssid and pwd are found again by the network's
     * bssid.
     */
    @Id
    private String bssid;
    private String ssid;
    private String pwd;
    /**
     * Transient fields come only from a scan; an entry read back from the database holds their
     * defaults, 0 or null.
     */
    @Transient
    private int rssi;
    @Transient
    private String capabilities;
    @Transient
    private int frequency;

    public ApWifiInfo() {
    }

    public ApWifiInfo(String bssid, String ssid, String pwd) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.pwd = pwd;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later value.
     */
    protected ApWifiInfo(Parcel in) {
        bssid = in.readString();
        ssid = in.readString();
        pwd = in.readString();
        rssi = in.readInt();
        capabilities = in.readString();
        frequency = in.readInt();
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * True for an open network: its capabilities name no WEP, WPA, PSK, SAE or EAP.
     */
    public boolean isEmptyPassword() {
        // Without capabilities the security is unknown, so the network counts as needing a
        // password.
        if (capabilities == null) {
            return false;
        }
        // Matching is by substring after upper-casing: "[WPA2-PSK-CCMP][ESS]" contains WPA and
        // gives false, while "[ESS]" contains none of the five and gives true.
        String c = capabilities.toUpperCase();
        return !(c.contains("WEP") || c.contains("WPA") || c.contains("PSK") || c.contains("SAE") || c.contains("EAP"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bssid);
        dest.writeString(ssid);
        dest.writeString(pwd);
        dest.writeInt(rssi);
        dest.writeString(capabilities);
        dest.writeInt(frequency);
    }

    public static final Creator<ApWifiInfo> CREATOR = new Creator<ApWifiInfo>() {
        @Override
        public ApWifiInfo createFromParcel(Parcel in) {
            return new ApWifiInfo(in);
        }

        @Override
        public ApWifiInfo[] newArray(int size) {
            return new ApWifiInfo[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out pwd, capabilities and frequency.
        return "ApWifiInfo{ssid=" + ssid + ", bssid=" + bssid + ", rssi=" + rssi + "}";
    }
}
