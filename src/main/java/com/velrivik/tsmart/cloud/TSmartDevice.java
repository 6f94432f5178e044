package com.velrivik.tsmart.cloud;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.DataPointDetailEntity;
import com.velrivik.tsmart.cloud.entity.DataPointEntity;
import com.velrivik.tsmart.cloud.entity.DeviceLocationEntity;
import com.velrivik.tsmart.cloud.entity.FirmwareUpdateVersion;
import com.velrivik.tsmart.cloud.entity.HistoryStatusEntity;
import com.velrivik.tsmart.cloud.entity.HistoryTempEntity;
import com.velrivik.tsmart.cloud.entity.MessageInfo;
import com.velrivik.tsmart.cloud.entity.SceneEntityForDeviceList;
import com.velrivik.tsmart.cloud.entity.ShareMessageInfo;
import com.velrivik.tsmart.cloud.entity.ShareUser;
import com.velrivik.tsmart.cloud.entity.TBAttributeRec;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.cloud.entity.TBProductCategory;
import com.velrivik.tsmart.cloud.entity.TaskEntity;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.HttpPageDataCallback;
import com.velrivik.tsmart.interfaces.ITSmartDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 云端设备管理. Reads are GETs with query parameters, changes are POSTs with a JSON body whose
 * fields are named as the parameters. The devices of the last list calls are kept, by device id,
 * for the getDeviceBy* lookups; the instances kept are the ones handed to the callbacks.
 */
public class TSmartDevice extends CloudApi implements ITSmartDevice {

    private final Map<String, TBDevice> mDevices = new LinkedHashMap<>();

    @Override
    public void release() {
        synchronized (mDevices) {
            mDevices.clear();
        }
    }

    @Override
    public TBDevice getDeviceByDeviceUid(String deviceUid) {
        if (TextUtils.isEmpty(deviceUid)) {
            return null;
        }
        for (TBDevice device : getDeviceList()) {
            if (deviceUid.equalsIgnoreCase(device.getDeviceUid())) {
                return device;
            }
        }
        return null;
    }

    @Override
    public TBDevice getDeviceByDeviceId(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        synchronized (mDevices) {
            return mDevices.get(deviceId);
        }
    }

    @Override
    public TBDevice getDeviceByDeviceMac(String deviceMac, String productId) {
        if (TextUtils.isEmpty(deviceMac)) {
            return null;
        }
        for (TBDevice device : getDeviceList()) {
            if (deviceMac.equalsIgnoreCase(device.getExtAddr())
                    && (productId == null || productId.equals(device.getProductId()))) {
                return device;
            }
        }
        return null;
    }

    @Override
    public List<TBDevice> getDeviceList() {
        synchronized (mDevices) {
            return new ArrayList<>(mDevices.values());
        }
    }

    /**
     * A device is kept only with an id, and always with a pointDataMap (empty when the cloud sent
     * none).
     */
    private static TBDevice normalize(TBDevice device) {
        if (device != null && device.getPointDataMap() == null) {
            device.setPointDataMap(new HashMap<String, TBAttributeRec>());
        }
        return device;
    }

    private void keep(List<TBDevice> devices, boolean replaceAll) {
        synchronized (mDevices) {
            if (replaceAll) {
                mDevices.clear();
            }
            if (devices == null) {
                return;
            }
            for (TBDevice device : devices) {
                normalize(device);
                if (device == null || device.getDeviceId() == null) {
                    continue;
                }
                // A partial list leaves kept instances in place, so their observers stay attached.
                if (replaceAll) {
                    mDevices.put(device.getDeviceId(), device);
                } else if (!mDevices.containsKey(device.getDeviceId())) {
                    mDevices.put(device.getDeviceId(), device);
                }
            }
        }
    }

    /**
     * The fresh detail replaces the kept data points of the same device, so kept instances (and
     * their observers) see it too.
     */
    private void keepDetail(TBDevice detail) {
        normalize(detail);
        if (detail == null || detail.getDeviceId() == null) {
            return;
        }
        synchronized (mDevices) {
            TBDevice kept = mDevices.get(detail.getDeviceId());
            if (kept == null) {
                mDevices.put(detail.getDeviceId(), detail);
            } else if (kept != detail) {
                kept.getPointDataMap().putAll(detail.getPointDataMap());
                kept.setOnline(detail.isOnline() ? 1 : 0);
                if (!TextUtils.isEmpty(detail.getDeviceName())) {
                    kept.setDeviceName(detail.getDeviceName());
                }
                if (detail.getVersion() != null) {
                    kept.setVersion(detail.getVersion());
                }
            }
        }
    }

    private void forget(String deviceIdOrUid) {
        if (deviceIdOrUid == null) {
            return;
        }
        synchronized (mDevices) {
            Iterator<TBDevice> it = mDevices.values().iterator();
            while (it.hasNext()) {
                TBDevice device = it.next();
                if (deviceIdOrUid.equals(device.getDeviceId()) || deviceIdOrUid.equalsIgnoreCase(device.getDeviceUid())) {
                    it.remove();
                }
            }
        }
    }

    private String idOf(String deviceIdOrUid) {
        if (getDeviceByDeviceId(deviceIdOrUid) != null) {
            return deviceIdOrUid;
        }
        TBDevice device = getDeviceByDeviceUid(deviceIdOrUid);
        return device != null ? device.getDeviceId() : deviceIdOrUid;
    }

    /**
     * Keeps the listed devices (all of them replace the cache when replaceAll) before the caller
     * sees them.
     */
    private HttpPageDataCallback<TBDevice> keeping(final HttpPageDataCallback<TBDevice> callback, final boolean replaceAll) {
        return new HttpPageDataCallback<TBDevice>() {
            @Override
            public void onSuccess(IHttpBaseTask task, int count, List<TBDevice> responseData) {
                keep(responseData, replaceAll);
                if (callback != null) {
                    callback.setTimestamp(getTimestamp());
                    callback.onSuccess(task, count, responseData);
                }
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                if (callback != null) {
                    callback.onFailure(task, code, msg);
                }
            }
        };
    }

    /**
     * Runs onDone after a successful change, before the caller hears of it.
     */
    private static HttpFormatCallback<JsonObject> after(final HttpFormatCallback<JsonObject> callback, final Runnable onDone) {
        return new HttpFormatCallback<JsonObject>() {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject jsonObject) {
                onDone.run();
                if (callback != null) {
                    callback.onSuccess(task, jsonObject);
                }
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                if (callback != null) {
                    callback.onFailure(task, code, msg);
                }
            }
        };
    }

    /**
     * The gateway's time zone and place. The one caller passes the history sub-domain host first,
     * then the device uid, longitude and latitude: the request goes to that host (the device
     * service when empty) with {uid, timeZone, lat, lot}, the time zone being the phone's.
     */
    @Override
    public HttpTask setTimeZone(String host, String deviceUid, Double longitude, Double latitude, HttpFormatCallback<JsonObject> callback) {
        String zone = java.util.TimeZone.getDefault().getID();
        return postAt(url(host, HttpUrl.GATEWAY_SET_TIME_ZONE),
                params("uid", deviceUid, "timeZone", zone, "lat", latitude, "lot", longitude), callback);
    }

    @Override
    public HttpTask getDeviceInfo(String deviceId, final HttpFormatCallback<TBDevice> callback) {
        return get(HttpUrl.DEVICE_INFO, params("deviceId", deviceId), new HttpFormatCallback<TBDevice>() {
            @Override
            public void onSuccess(IHttpBaseTask task, TBDevice device) {
                keepDetail(device);
                if (callback != null) {
                    callback.onSuccess(task, device);
                }
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                if (callback != null) {
                    callback.onFailure(task, code, msg);
                }
            }
        });
    }

    /**
     * Every caller passes the device id before the new name.
     */
    @Override
    public HttpTask modifyDeviceName(String familyId, final String deviceId, final String deviceName, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.MODIFY_DEVICE_NAME, params("familyId", familyId, "deviceId", deviceId, "deviceName", deviceName),
                after(callback, () -> {
                    TBDevice device = getDeviceByDeviceId(deviceId);
                    if (device != null) {
                        device.setDeviceName(deviceName);
                    }
                }));
    }

    @Override
    public HttpTask familyDeviceBind(String familyId, String roomId, String gatewayId, String deviceName, Double lat, Double lot, Integer bindingType, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.FAMILY_DEVICE_BIND, params("familyId", familyId, "roomId", roomId, "gatewayId", gatewayId,
                "deviceName", deviceName, "lat", lat, "lot", lot, "bindingType", bindingType), callback);
    }

    /**
     * Both callers pass the device uid first and the family second; the device id is looked up
     * from the uid in the kept devices.
     */
    @Override
    public HttpTask unbindDevice(String deviceUid, String familyId, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.DEVICE_UNBIND, params("familyId", familyId, "deviceId", idOf(deviceUid), "deviceUid", deviceUid),
                after(callback, () -> forget(deviceUid)));
    }

    @Override
    public HttpTask getFamilyDeviceList(String familyId, HttpPageDataCallback<TBDevice> callback) {
        return getFamilyDeviceList(familyId, null, null, callback);
    }

    /**
     * The callers pass true for the family's devices in roomId and false for those outside it, so
     * the flag goes to the cloud as inRoom. The whole family's list (no room, no flag) replaces
     * the kept devices; filtered lists are added to them.
     */
    @Override
    public HttpTask getFamilyDeviceList(String familyId, String roomId, Boolean inRoom, HttpPageDataCallback<TBDevice> callback) {
        boolean whole = roomId == null && inRoom == null;
        return get(HttpUrl.FAMILY_DEVICE_LIST, params("familyId", familyId, "roomId", roomId, "inRoom", inRoom),
                keeping(callback, whole));
    }

    @Override
    public HttpTask deviceAll(HttpPageDataCallback<TBDevice> callback) {
        return get(HttpUrl.DEVICE_ALL, null, keeping(callback, false));
    }

    @Override
    public HttpTask subDeviceList(String gatewayId, HttpFormatCallback<TBDevice> callback) {
        return get(HttpUrl.DEVICE_SUBDEVICE_LIST, params("gatewayId", gatewayId), callback);
    }

    @Override
    public HttpTask firmwareUpdate(String deviceId, String upgradeFirmwareId, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.FIRMWARE_UPDATE, params("deviceId", deviceId, "upgradeFirmwareId", upgradeFirmwareId), callback);
    }

    @Override
    public HttpTask checkFirmwareVersion(String deviceId, HttpFormatCallback<List<FirmwareUpdateVersion>> callback) {
        return get(HttpUrl.CHECK_FIRMWARE_VERSION, params("deviceId", deviceId), callback);
    }

    /**
     * Every caller passes the product id: the data points belong to the product.
     */
    @Override
    public HttpTask appAllPointList(String productId, HttpPageDataCallback<DataPointEntity> callback) {
        return get(HttpUrl.PRODUCT_APP_ALL_POINT_LIST, params("productId", productId), callback);
    }

    @Override
    public HttpTask setStatus(int status, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.SET_STATUS, params("status", status), callback);
    }

    @Override
    public HttpTask getShareMsg(int pageIndex, int pageSize, int status, HttpPageDataCallback<ShareMessageInfo> callback) {
        return get(HttpUrl.GET_SHARE_MSG, params("pageIndex", pageIndex, "pageSize", pageSize, "status", status), callback);
    }

    @Override
    public HttpTask msgStatus(int shareType, int shareId, int status, HttpPageDataCallback<MessageInfo> callback) {
        return post(HttpUrl.MSG_STATUS, params("shareType", shareType, "shareId", shareId, "status", status), callback);
    }

    @Override
    public HttpTask msgStatus(long messageId, int status, HttpFormatCallback<Integer> callback) {
        return post(HttpUrl.SET_STATUS, params("messageId", messageId, "status", status), callback);
    }

    @Override
    public HttpTask delShareMsg(String shareIds, HttpPageDataCallback<JsonObject> callback) {
        return post(HttpUrl.DEL_SHARE_MSG, params("shareIds", shareIds), callback);
    }

    @Override
    public HttpTask getProductList(HttpFormatCallback<List<TBProductCategory>> callback) {
        return get(HttpUrl.PRODUCT_LIST, params("withProduct", true), callback);
    }

    @Override
    public HttpTask getOnlyProductList(HttpFormatCallback<List<TBProductCategory>> callback) {
        return get(HttpUrl.PRODUCT_LIST, params("withProduct", false), callback);
    }

    @Override
    public HttpTask addInvition(String type, HttpFormatCallback<String> callback) {
        return post(HttpUrl.ADD_INVITION, params("type", type), callback);
    }

    /**
     * deviceId may hold several ids joined by commas; the kept devices move to the room.
     */
    @Override
    public HttpTask familyRoomDeviceAdd(String familyId, final String roomId, final String deviceId, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.FAMILY_ROOM_DEVICE_ADD, params("familyId", familyId, "roomId", roomId, "deviceId", deviceId),
                after(callback, () -> moveToRoom(deviceId, roomId)));
    }

    @Override
    public HttpTask familyRoomDeviceRemove(String familyId, String roomId, final String deviceId, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.FAMILY_ROOM_DEVICE_REMOVE, params("familyId", familyId, "roomId", roomId, "deviceId", deviceId),
                after(callback, () -> moveToRoom(deviceId, null)));
    }

    private void moveToRoom(String deviceIds, String roomId) {
        if (deviceIds == null) {
            return;
        }
        for (String id : deviceIds.split(",")) {
            TBDevice device = getDeviceByDeviceId(id.trim());
            if (device != null) {
                device.setRoomId(roomId);
                if (roomId == null) {
                    device.setRoomName(null);
                }
            }
        }
    }

    @Override
    public HttpTask shareInvitionByAccount(String deviceId, String email, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.SHARE_INVITION_BY_ACCOUNT, params("deviceId", deviceId, "email", email), callback);
    }

    @Override
    public HttpTask findMyDevices(String searchName, HttpFormatCallback<List<TBDevice>> callback) {
        return get(HttpUrl.FIND_MY_DEVICES, params("searchName", searchName), callback);
    }

    @Override
    public HttpTask shareDeviceInfo(String deviceId, HttpFormatCallback<List<String>> callback) {
        return get(HttpUrl.SHARE_DEVICE_INFO, params("deviceId", deviceId), callback);
    }

    @Override
    public HttpTask getShareUsers(String deviceId, HttpFormatCallback<List<ShareUser>> callback) {
        return get(HttpUrl.SHARE_USERS, params("deviceId", deviceId), callback);
    }

    @Override
    public HttpTask removeSharedUser(String deviceId, String userId, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.REMOVE_SHARED_USER, params("deviceId", deviceId, "userId", userId), callback);
    }

    @Override
    public HttpTask inviteByCode2(String invitationCode, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.INVITE_BY_CODE2, params("invitationCode", invitationCode), callback);
    }

    /**
     * The caller passes the history sub-domain host, the device id and the day (yyyy-MM-dd): a
     * GET on that host with {deviceId, date}.
     */
    @Override
    public HttpTask getHistoryOpenStatus(String host, String deviceId, String date, HttpFormatCallback<ArrayList<HistoryStatusEntity>> callback) {
        return getAt(url(host, HttpUrl.HISTORY_STATISTIC_GET_OPEN_STATUS), params("deviceId", deviceId, "date", date), callback);
    }

    /**
     * The caller passes the history sub-domain host, the device id, the day and the device uid:
     * a GET on that host with {deviceId, date, uid}.
     */
    @Override
    public HttpTask getHistoryCurrentTemp(String host, String deviceId, String date, String uid, HttpFormatCallback<ArrayList<HistoryTempEntity>> callback) {
        return getAt(url(host, HttpUrl.HISTORY_STATISTIC_GET_CURRENT_TEMP),
                params("deviceId", deviceId, "date", date, "uid", uid), callback);
    }

    @Override
    public HttpTask getHistoryTargetTemp(String host, String deviceId, String date, String uid, HttpFormatCallback<ArrayList<HistoryTempEntity>> callback) {
        return getAt(url(host, HttpUrl.HISTORY_STATISTIC_GET_TARGET_TEMP),
                params("deviceId", deviceId, "date", date, "uid", uid), callback);
    }

    @Override
    public HttpTask deviceTaskEdit(String deviceTaskId, String name, String attributeList, Integer status, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.FAMILY_DEVICE_TASK_EDIT,
                params("deviceTaskId", deviceTaskId, "name", name, "attributeList", attributeList, "status", status), callback);
    }

    @Override
    public HttpTask deviceTaskDelete(String deviceTaskId, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.FAMILY_DEVICE_TASK_DELETE, params("deviceTaskId", deviceTaskId), callback);
    }

    @Override
    public HttpTask deviceTaskSave(String deviceId, String name, String attributeList, Integer status, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.FAMILY_DEVICE_TASK_SAVE,
                params("deviceId", deviceId, "name", name, "attributeList", attributeList, "status", status), callback);
    }

    /**
     * The one caller passes the family first, then the gateway (null) and the device uid.
     */
    @Override
    public HttpTask deviceUnbind(String familyId, String gatewayId, final String deviceId, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.GATEWAY_UNBIND_DEVICE, params("gatewayId", gatewayId, "familyId", familyId, "deviceId", deviceId),
                after(callback, () -> forget(deviceId)));
    }

    @Override
    public HttpTask deviceTaskList(String deviceId, HttpFormatCallback<List<TaskEntity>> callback) {
        return get(HttpUrl.FAMILY_DEVICE_TASK_LIST, params("deviceId", deviceId), callback);
    }

    @Override
    public HttpTask gatewayTypeDevicesList(HttpFormatCallback<TBDevice> callback) {
        return get(HttpUrl.DEVICE_GATEWAYTYPEDEVICES_LIST, null, callback);
    }

    @Override
    public HttpTask getDeviceLocation(String familyId, String deviceId, HttpFormatCallback<DeviceLocationEntity> callback) {
        return get(HttpUrl.GET_DEVICE_LOCATION, params("familyId", familyId, "deviceId", deviceId), callback);
    }

    @Override
    public HttpTask getSceneListForDeviceList(String familyId, int pageNum, int pageSize, HttpPageDataCallback<SceneEntityForDeviceList> callback) {
        return get(HttpUrl.SCENE_FOR_HOME_LIST, params("familyId", familyId, "pageNum", pageNum, "pageSize", pageSize), callback);
    }

    @Override
    public HttpTask uploadDeviceLocation(String familyId, String deviceId, Double lat, Double lot, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.UPLOAD_DEVICE_LOCATION, params("familyId", familyId, "deviceId", deviceId, "lat", lat, "lot", lot), callback);
    }

    @Override
    public HttpTask deviceDataPointDetail(String deviceId, HttpFormatCallback<DataPointDetailEntity> callback) {
        return get(HttpUrl.DEVICE_DATA_POINT_DETAIL, params("deviceId", deviceId), callback);
    }
}
