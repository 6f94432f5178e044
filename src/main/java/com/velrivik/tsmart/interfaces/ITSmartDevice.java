package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonObject;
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
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.cloud.entity.TBProductCategory;
import com.velrivik.tsmart.cloud.entity.TaskEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 云端设备管理接口
 */
public interface ITSmartDevice extends ICloudDeviceManager {

    /**
     * 释放资源
     */
    void release();

    /**
     * 根据deviceUid查找云端设备
     *
     * @param deviceUid 设备唯一的标识uid
     * @return {@link TBDevice}
     */
    TBDevice getDeviceByDeviceUid(String deviceUid);

    /**
     * 根据deviceId查找云端设备
     *
     * @param deviceId 设备ID
     * @return {@link TBDevice}
     */
    TBDevice getDeviceByDeviceId(String deviceId);

    /**
     * 根据deviceMac查找云端设备，若productId不为‘null’则需要增加productId过滤，
     * 否则直接根据mac来筛选
     *
     * @param deviceMac 设备子mac
     * @param productId 产品ID可为null
     * @return {@link TBDevice}
     */
    TBDevice getDeviceByDeviceMac(String deviceMac, String productId);

    /**
     * 获取云端设备列表
     *
     * @return 云端设备列表
     */
    List<TBDevice> getDeviceList();

    /**
     * 设置家庭中的时区
     *
     * @param familyId 家庭ID
     * @param timeZone 时区
     * @param lat      纬度
     * @param lot      经度
     * @param callback 成功和失败回调{@link HttpFormatCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask setTimeZone(String familyId, String timeZone, Double lat, Double lot, HttpFormatCallback<JsonObject> callback);

    /**
     * 查询单个设备详细信息
     *
     * @param deviceId 设备ID
     * @param callback 成功和失败回调{@link HttpFormatCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask getDeviceInfo(String deviceId, HttpFormatCallback<TBDevice> callback);

    /**
     * 修改设备昵称
     *
     * @param familyId   家庭id
     * @param deviceName 设备名称
     * @param deviceId   设备id
     * @param callback   成功和失败回调{@link HttpFormatCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask modifyDeviceName(String familyId, String deviceName, String deviceId, HttpFormatCallback<JsonObject> callback);

    /**
     * 用户添加家庭设备信息
     *
     * @param familyId    家庭ID
     * @param roomId      房间ID
     * @param gatewayId   设备中的gatewayId
     * @param deviceName  设备名称
     * @param lat         纬度
     * @param lot         经度
     * @param bindingType 绑定类型
     * @param callback    成功和失败回调 {@link HttpFormatCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask familyDeviceBind(String familyId, String roomId, String gatewayId, String deviceName, Double lat, Double lot, Integer bindingType, HttpFormatCallback<JsonObject> callback);

    /**
     * 云端解绑设备
     *
     * @param deviceId 设备ID
     * @param familyId 家庭ID
     * @param callback {@link HttpFormatCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask unbindDevice(String familyId, String deviceId, HttpFormatCallback<JsonObject> callback);

    /**
     * 根据分页信息获取家庭设备信息
     *
     * @param familyId 家庭ID
     * @param callback {@link HttpPageDataCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask getFamilyDeviceList(String familyId, HttpPageDataCallback<TBDevice> callback);

    /**
     * 获取家庭设备信息
     *
     * @param familyId  家庭ID
     * @param roomId    房间ID
     * @param isOnline  是否在线
     * @param callback  {@link HttpPageDataCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask getFamilyDeviceList(String familyId, String roomId, Boolean isOnline, HttpPageDataCallback<TBDevice> callback);

    /**
     * 查询所有设备
     *
     * @param callback {@link HttpPageDataCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask deviceAll(HttpPageDataCallback<TBDevice> callback);

    /**
     * 根据网关ID查询所有绑定em子设备
     *
     * @param gatewayId 网关ID
     * @param callback  {@link HttpFormatCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask subDeviceList(String gatewayId, HttpFormatCallback<TBDevice> callback);

    /**
     * 固件更新
     *
     * @param deviceId 设备ID
     * @param upgradeFirmwareId 固件ID
     * @param callback {@link HttpFormatCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask firmwareUpdate(String deviceId, String upgradeFirmwareId, HttpFormatCallback<JsonObject> callback);

    /**
     * 检查最新固件版本
     *
     * @param deviceId  设备ID
     * @param callback {@link HttpFormatCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask checkFirmwareVersion(String deviceId, HttpFormatCallback<List<FirmwareUpdateVersion>> callback);

    /**
     * 查询所有设备状态信息
     *
     * @param callback {@link HttpFormatCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask appAllPointList(String deviceId, HttpPageDataCallback<DataPointEntity> callback);

    /**
     * 设备控制
     *
     * @param status
     * @param callback {@link HttpFormatCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask setStatus(int status, HttpFormatCallback<JsonObject> callback);

    /**
     * 分享列表
     *
     * @param callback {@link HttpPageDataCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask getShareMsg(int pageIndex, int pageSize, int status, HttpPageDataCallback<ShareMessageInfo> callback);

    /**
     * 拒绝接受
     *
     * @param callback {@link HttpPageDataCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask msgStatus(int shareType, int shareId, int status, HttpPageDataCallback<MessageInfo> callback);

    /**
     * 设置消息状态
     *
     * @param messageId 消息ID
     * @param status    状态
     * @param callback  {@link HttpFormatCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask msgStatus(long messageId, int status, HttpFormatCallback<Integer> callback);

    /**
     * 删除分享信息
     *
     * @param callback {@link HttpFormatCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask delShareMsg(String shareIds, HttpPageDataCallback<JsonObject> callback);

    /**
     * 返回产品页表
     *
     * @param callback {@link HttpPageDataCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask getProductList(HttpFormatCallback<List<TBProductCategory>> callback);

    /**
     * 返回一级分类页表
     *
     * @param callback {@link HttpPageDataCallback}
     * @return HttpTask实例，可通过{@link HttpTask#isRunning()}检测是否正在运行
     */
    HttpTask getOnlyProductList(HttpFormatCallback<List<TBProductCategory>> callback);


    /**
     * 生成邀请信息
     *
     * @param callback {@link HttpPageDataCallback}
     * @return HttpTask 使用phone和email进行区分
     */
    HttpTask addInvition(String type, HttpFormatCallback<String> callback);

    /**
     * 添加家庭房间设备
     *
     * @param familyId 家庭ID
     * @param roomId   房间ID
     * @param deviceId 设备ID
     * @param callback 成功、失败回调
     * @return HttpTask
     */
    HttpTask familyRoomDeviceAdd(String familyId, String roomId, String deviceId, HttpFormatCallback<JsonObject> callback);

    /**
     * 移除家庭房间设备
     *
     * @param familyId 家庭ID
     * @param roomId   房间ID
     * @param deviceId 设备ID
     * @param callback 成功、失败回调
     * @return HttpTask
     */
    HttpTask familyRoomDeviceRemove(String familyId, String roomId, String deviceId, HttpFormatCallback<JsonObject> callback);


    /**
     * 分享设备给特定用户
     *
     * @param deviceId 设备ID
     * @param email    用户邮箱
     * @param callback
     * @return
     */
    HttpTask shareInvitionByAccount(String deviceId, String email, HttpFormatCallback<JsonObject> callback);

    /**
     * 查找我的设备
     *
     * @return
     */
    HttpTask findMyDevices(String searchName, HttpFormatCallback<List<TBDevice>> callback);

    /**
     * 查询设备分享所需的信息
     *
     * @return
     */
    HttpTask shareDeviceInfo(String deviceId, HttpFormatCallback<List<String>> callback);

    /**
     * 获取设备共享用户
     *
     * @param deviceId
     * @param callback
     * @return
     */
    HttpTask getShareUsers(String deviceId, HttpFormatCallback<List<ShareUser>> callback);

    /**
     * 移除共享的用户
     *
     * @param deviceId
     * @param userId
     * @param callback
     * @return
     */
    HttpTask removeSharedUser(String deviceId, String userId, HttpFormatCallback<JsonObject> callback);

    /**
     * 确认加入家庭
     *
     * @param invitationCode
     * @return
     */
    HttpTask inviteByCode2(String invitationCode, HttpFormatCallback<JsonObject> callback);

    /**
     * 历史开关状态
     *
     * @param startTime
     * @param endTime
     * @param callback
     * @return
     */
    HttpTask getHistoryOpenStatus(String keyword, String startTime, String endTime, HttpFormatCallback<ArrayList<HistoryStatusEntity>> callback);

    /**
     * 历史温度状态
     *
     * @param startTime
     * @param callback
     * @return
     */

    HttpTask getHistoryCurrentTemp(String cycle, String keyword, String startTime, String endTime, HttpFormatCallback<ArrayList<HistoryTempEntity>> callback);


    /**
     * Same parameters and result type as getHistoryCurrentTemp. cycle, keyword, startTime and
     * endTime are passed as strings, and their format is left to the implementation. The result
     * list holds HistoryTempEntity points.
     */
    HttpTask getHistoryTargetTemp(String cycle, String keyword, String startTime, String endTime, HttpFormatCallback<ArrayList<HistoryTempEntity>> callback);


    /**
     * 编辑设备任务
     *
     * @param deviceTaskId  任务ID
     * @param name          设置任务
     * @param attributeList 设备任务属性
     * @param status        任务状态
     * @param callback      回调
     * @return
     */
    HttpTask deviceTaskEdit(String deviceTaskId, String name, String attributeList, Integer status, HttpFormatCallback<JsonObject> callback);

    /**
     * 删除设备任务
     *
     * @param deviceTaskId 任务ID
     * @param callback     回调
     * @return
     */
    HttpTask deviceTaskDelete(String deviceTaskId, HttpFormatCallback<JsonObject> callback);

    /**
     * 添加设备任务信息
     *
     * @param deviceId      设备ID
     * @param name          设置任务
     * @param attributeList 设备任务属性
     * @param status        任务状态
     * @param callback      回调
     * @return
     */
    HttpTask deviceTaskSave(String deviceId, String name, String attributeList, Integer status, HttpFormatCallback<JsonObject> callback);

    /**
     * 单个设备解绑
     *
     * @param gatewayId  网关ID
     * @param familyId   家庭ID
     * @param deviceId   子设备ID
     * @param callback
     * @return
     */
    HttpTask deviceUnbind(String gatewayId, String familyId, String deviceId, HttpFormatCallback<JsonObject> callback);

    /**
     * 查询设备的任务信息
     *
     * @param deviceId 设备ID
     * @param callback
     * @return
     */
    HttpTask deviceTaskList(String deviceId, HttpFormatCallback<List<TaskEntity>> callback);

    /**
     * 根据云端设备属性名和属性值查询设备
     *
     * @param callback       网关子设备回调
     */
    HttpTask gatewayTypeDevicesList(HttpFormatCallback<TBDevice> callback);

    /**
     * 查询设备的实时坐标
     *
     * @param familyId 家庭ID
     * @param deviceId 设备ID
     * @param callback
     * @return
     */
    HttpTask getDeviceLocation(String familyId, String deviceId, HttpFormatCallback<DeviceLocationEntity> callback);

    /**
     * 查询设备联动情景
     *
     * @param familyId 家庭ID
     * @param pageNum
     * @param pageSize
     * @param callback
     * @return
     */
    HttpTask getSceneListForDeviceList(String familyId, int pageNum, int pageSize, HttpPageDataCallback<SceneEntityForDeviceList> callback);

    /**
     * 上传设备坐标
     *
     * @param familyId 家庭ID
     * @param deviceId 设备ID
     * @param lat      纬度
     * @param lot      经度
     * @param callback
     * @return
     */
    HttpTask uploadDeviceLocation(String familyId, String deviceId, Double lat, Double lot, HttpFormatCallback<JsonObject> callback);

    /**
     * 查询单个设备所有信息
     *
     * @param deviceId
     * @param callback
     * @return
     */
    HttpTask deviceDataPointDetail(String deviceId, HttpFormatCallback<DataPointDetailEntity> callback);
}
