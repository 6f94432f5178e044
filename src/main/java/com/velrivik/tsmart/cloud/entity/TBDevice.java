/*
 * Cloud-side device record that Gson fills from JSON and that spreads live data-point updates to
 * two sets of listeners. notifyDataPointUpdate turns incoming attributes into TBAttributeRec
 * entries and merges them into pointDataMap. It then pushes the same changed subset to its own
 * TBObserver list and to the inherited Observable observers. Online state is kept in both the int
 * field and deviceFields, and deviceFields takes precedence when it is set. Instances come only
 * from newTBDevice or deserialization, because the constructor is private.
 */
package com.velrivik.tsmart.cloud.entity;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.velrivik.lib.itv.TBAttribute;
import com.velrivik.tsmart.interfaces.ITBDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Gson parses and writes this type through ObservableFieldsExcluded instead of its default
 * reflective adapter.
 */
@JsonAdapter(ObservableFieldsExcluded.class)
public class TBDevice extends Observable implements Serializable, ITBDevice {

    public final static long serialVersionUID = 536871008L;

    private String companyId;
    /**
     * The JSON key "id" fills deviceId.
     */
    @SerializedName("id")
    private String deviceId;
    /**
     * Initialised to "" so getDeviceNo and getDeviceName return an empty string, not null, until
     * they are set.
     */
    private String deviceNo = "";
    private String deviceName = "";
    private String productId;

    private String gatewayUid;
    private String model;
    private int deviceType;
    private String SN;
    private String orderNum;
    private String extAddr;
    /**
     * Zero means offline and any other value means online, as isOnline reads it.
     */
    private int online;

    private TBGateway gateway;
    private TBDeviceFields deviceFields;
    /**
     * Starts null. getDataPoint and notifyDataPointUpdate read it without a check, so it must be
     * set by setPointDataMap or by deserialization first.
     */
    private Map<String, TBAttributeRec> pointDataMap;
    private String version;
    private List<DeviceVersionEntity> deviceVersions;

    private String roomName;
    private String roomId;

    private String imagePath;

    /**
     * Listener list separate from Observable's own; it is changed only inside the synchronized
     * add, delete and clear methods.
     */
    private List<TBObserver> mTBObservers = new ArrayList<>();

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Public entry point for creating an instance, since the constructor is private.
     */
    public static TBDevice newTBDevice() {
        return new TBDevice();
    }


    public synchronized void deleteTBObservers() {
        this.mTBObservers.clear();
    }

    public synchronized void addTBObserver(TBObserver o) {
        mTBObservers.add(o);
    }

    public synchronized void deleteTBObserver(TBObserver o) {
        mTBObservers.remove(o);
    }

    /**
     * A missing name yields a new empty TBAttributeRec that is not put into the map, so repeated
     * misses each return a different object.
     */
    public TBAttributeRec getDataPoint(String name) {
        TBAttributeRec tbAttributeRec = pointDataMap.get(name);
        if (tbAttributeRec == null) {
            tbAttributeRec = new TBAttributeRec();
        }
        return tbAttributeRec;
    }

    private TBDevice() {

    }

    /**
     * The list overload has an empty body, so list-form updates change no state and notify no one.
     */
    @Override
    public void notifyDataPointUpdate(List<TBAttribute> tbAttribute) {

    }

    /**
     * Only the entries in this update reach listeners, while pointDataMap keeps every earlier key.
     * For example, an update for "a" on a map holding "a" and "b" replaces "a", keeps "b", and
     * sends observers only "a".
     */
    @Override
    public void notifyDataPointUpdate(Map<String, TBAttribute> tbAttribute) {
        Map<String, TBAttributeRec> redArray = new HashMap<>(0);

        for (Map.Entry<String, TBAttribute> entry : tbAttribute.entrySet()) {
            TBAttributeRec tbAttributeRec = new TBAttributeRec();
            tbAttributeRec.setPointIndex(entry.getValue().getI());
            tbAttributeRec.setType(entry.getValue().getT());
            // The value is stored as text, so a value of 25 is kept as "25".
            tbAttributeRec.setValue(String.valueOf(entry.getValue().getV()));
            redArray.put(entry.getKey(), tbAttributeRec);
        }

        pointDataMap.putAll(redArray);
        List<TBObserver> observers;
        // The observer list is copied under the lock and the callbacks run outside it. An observer
        // can then add or remove observers while being notified without disturbing this loop.
        synchronized (this) {
            observers = new ArrayList<>(mTBObservers);
        }
        for (TBObserver observer : observers) {
            observer.setTBAttribute(redArray);
            observer.notifyObservers();
        }
        // Observable.notifyObservers does nothing unless setChanged has been called first.
        setChanged();
        notifyObservers(redArray);
    }

    @Override
    public void setOnline(boolean online) {
        this.online = online ? 1 : 0;
        // this.online is an int, so this call resolves to setOnline(int) and not back to this
        // method, which also copies the value into deviceFields.
        setOnline(this.online);
    }

    @Override
    public String getDeviceUid() {
        // The device uid is the gateway uid; there is no separate field for it.
        return getGatewayUid();
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getGatewayUid() {
        return gatewayUid;
    }

    public void setGatewayUid(String gatewayUid) {
        this.gatewayUid = gatewayUid;
    }

    @Override
    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }


    @Override
    public boolean isOnline() {
        // deviceFields 存在时以其在线状态为准
        if (deviceFields != null) {
            // For example, online = 1 with deviceFields online 0 gives false.
            return deviceFields.getOnline() != 0;
        }
        return online != 0;
    }

    public void setOnline(int online) {
        this.online = online;
        // The value is mirrored into deviceFields so that isOnline, which prefers deviceFields,
        // sees the same value.
        if (deviceFields != null) {
            deviceFields.setOnline(online);
        }
    }

    @Override
    public String getDeviceKey() {
        // Returns a fixed value; this class has no fields for key, uuid, unicast address or mesh
        // state.
        return null;
    }

    @Override
    public String getDeviceUuid() {
        return null;
    }

    @Override
    public int getUnicastAddr() {
        return 0;
    }

    @Override
    public boolean isMeshOnline() {
        return false;
    }

    @Override
    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public TBDeviceFields getDeviceFields() {
        return deviceFields;
    }

    public void setDeviceFields(TBDeviceFields deviceFields) {
        this.deviceFields = deviceFields;
    }

    public Map<String, TBAttributeRec> getPointDataMap() {
        // Returns the live map, so changes made by a caller show up in getDataPoint and later
        // merges.
        return pointDataMap;
    }

    public void setPointDataMap(Map<String, TBAttributeRec> pointDataMap) {
        // Stores the given map itself, so later notifyDataPointUpdate calls write into the
        // caller's map.
        this.pointDataMap = pointDataMap;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<DeviceVersionEntity> getDeviceVersions() {
        return deviceVersions;
    }

    public void setDeviceVersions(List<DeviceVersionEntity> deviceVersions) {
        this.deviceVersions = deviceVersions;
    }

    public TBGateway getGateway() {
        return gateway;
    }

    public void setGateway(TBGateway gateway) {
        this.gateway = gateway;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
