/*
 * Describes one device reachable on the local network: a fixed ip and port, identity fields filled
 * in later through setters, and a connection state taken from the three STATE_ constants.
 */
package com.velrivik.tsmart.tcp.entity;

/**
 * A device reached on the local network (its access point in AP mode).
 */
public class TBLocalDevice {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    private String ip;
    private int port;
    private String uid;
    private String mac;
    private String productId;
    private String name;
    private String version;
    /**
     * Volatile, so a state set on one thread is seen at once by reads on other threads; each new
     * device starts disconnected.
     */
    private volatile int state = STATE_DISCONNECTED;

    /**
     * Only this constructor sets ip and port, and no setter changes them afterwards.
     */
    public TBLocalDevice(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Only STATE_CONNECTED counts, so a device that is still connecting gives false.
     */
    public boolean isConnect() {
        return state == STATE_CONNECTED;
    }

    @Override
    public String toString() {
        return "TBLocalDevice{" + ip + ":" + port + ", uid=" + uid + ", state=" + state + "}";
    }
}
