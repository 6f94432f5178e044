package com.velrivik.tsmart.interfaces;

import android.content.Context;

import com.velrivik.lib.itv.TBAttribute;
import com.velrivik.tsmart.tcp.entity.ApWifiInfo;
import com.velrivik.tsmart.tcp.entity.TBLocalDevice;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 本地管理接口
 */

public interface ITSmartLocalManager {
    /**
     * Gives the manager an Android Context. This interface does not enforce calling it before
     * connect, scan or send methods.
     */
    void init(Context context);

    /**
     * 开始设置网络
     * @param device
     * @param wifiInfo
     * @param callback
     * @param extra
     */
    void startSetupNet(TBLocalDevice device, ApWifiInfo wifiInfo, CommandCallback callback, Map<String, Object> extra);

    /**
     * 开始扫描设备可连接的wifi列表
     * @param device
     * @param callback
     */
    void startScanWifiList(TBLocalDevice device, ScanWifiListCallback callback);

    /**
     * 开始扫描设备可连接的wifi列表
     * @param callback
     */
    void startScanWifiList2( ScanWifiListCallback callback);

    /**
     * 设置本地设备连接监听
     *
     * @param connectCallback
     */
    void setConnectCallback(DeviceLocalConnectCallback connectCallback);

    /**
     * 设置扫描wifi列表监听
     *
     * @param scanWifiListCallback
     */
    void setScanWifiListCallback(ScanWifiListCallback scanWifiListCallback);






    /**
     * 断开本地指定设备
     *
     * @param device
     */
    void disconnectDevice(TBLocalDevice device);

    /**
     * 发送本地指令
     *
     * @param device      tband 协议设备标识
     * @param cmd         指令
     * @param commandType {@link CommandType}
     * @param callback    回调
     * @return 指令实例
     */
    ICommand sendLocalCommand(TBLocalDevice device, Map<String, Object> cmd, int commandType, CommandCallback callback);

    /**
     * 发送局域网指令
     *
     * @param device      tband 协议设备标识
     * @param jsonObject  指令
     * @param commandType {@link CommandType}
     * @param callback    回调
     * @return 指令实例
     */
    ICommand sendLocalCommand(TBLocalDevice device, JSONObject jsonObject, int commandType, CommandCallback callback);

    /**
     * 发送数据点
     *
     * @param device           tband 协议设备标识
     * @param list             数据
     * @param needCheckPayload 检查数据
     * @param callback         回调
     */
    void sendDataPoint(TBLocalDevice device, List<TBAttribute> list, boolean needCheckPayload, CommandCallback callback);

    /**
     * 发送Base64数据点
     *
     * @param device           tband 协议设备标识
     * @param list             数据
     * @param needCheckPayload 检查数据
     * @param callback         回调
     */
    void sendBase64DataPoint(TBLocalDevice device, List<TBAttribute> list, boolean needCheckPayload, CommandCallback callback);

    /**
     * 根据UID获取TBLocalDevice对象
     *
     * @param deviceUid
     * @return
     */
    TBLocalDevice getDeviceByUid(String deviceUid);

    /**
     * 添加pip数据监听回调
     *
     * @param pipeDataCallback
     */
    void addPipeDataCallback(PipeDataCallback pipeDataCallback);

    /**
     * 移除pip数据监听回调
     *
     * @param pipeDataCallback
     */
    void removePipeDataCallback(PipeDataCallback pipeDataCallback);

    /**
     * 获取当前wifi列表
     * @return
     */
    List<ApWifiInfo> getWifiInfos();

    /**
     * 释放资源
     */
    void release();

    /**
     * 清理wifi列表
     */
    void clearWifiInfos();

    /**
     * 停止扫描wifi
     */
    void stopScanWifi();

    /**
     * 停止扫描wifi
     */
    void stopScanWifi2();

    /**
     * 建立本地设备连接
     *
     * @param localIp 本地设备ip
     * @param port    端口
     * @param connectCallback   回调
     */
    void connectLocalDevice(String localIp, int port, DeviceLocalConnectCallback connectCallback);

}
