/*
 * Holds a Serializable snapshot of one gateway and its boiler: work and heating modes, connection
 * and control flags, live readings, temperature limits, weather data and a seven-slot weekly
 * program. Every private field has a plain getter and setter that store and return the value as
 * given, with no range or order checks. So a caller may set boilerChMinTemp above boilerChMaxTemp,
 * and this class will keep both values. The static mode codes are plain ints meant for comparison
 * with workMode, mSelectedMode and chSetMode. isOT is the only derived value, computed from
 * boilerType on each call.
 */
package com.velrivik.devicedetail.entity;

import java.io.Serializable;

/**
 * Description: 网关数据的entity
 */

@SuppressWarnings("all")
public class GatewayEntity implements Serializable {

    //工作模式----开机模式
    public static int     WORK_MODE_DHW    = 2,
                          WORK_MODE_CH     = 3,
                          WORK_MODE_DHWCH  = 10;

    //工作状态----开机
    public static int     WORK_MODE_IDLE   = 0;

    //普通模式
    public static int     CH_SET_MODE_AUTO   = 0,          //自动
                          CH_SET_MODE_MANUAL = 1;          //手动


    /**
     * Starts at WORK_MODE_IDLE (0), so a new entity reads as idle until setWorkMode stores one of
     * the codes 2, 3 or 10.
     */
    private int          workMode = WORK_MODE_IDLE;//开机模式 dhw/ch/dhwch
    /**
     * Defaults to WORK_MODE_CH (3), so the multi-mode choice already points at CH before anything
     * is selected. It is separate from workMode, and neither setter changes the other.
     */
    private int          mSelectedMode = WORK_MODE_CH;//多模式选择中被选中的模式
    private String       deviceName = "";
    private boolean      isOnline = false;//是否开启
    /**
     * isOT compares this field with 2, so the default of 0 makes isOT false.
     */
    private int          boilerType = 0;    //锅炉类型，2为OT
    private boolean      isOtConnected = false;//是否在线
    private boolean      boilerCanControl = false; //是否可以控制
    private boolean      boilerIsOn = false;  //是否打开电源
    /**
     * Has no initializer, so Java starts it at 0.
     */
    private int          otSlaveStatus;   //锅炉设备在线状态
    private int          errorCode = 0;      //故障码
    private boolean      warmStatus = false;        //保温状态
    private boolean      dHWStatus  = false;        //热水状态
    private boolean      fireStatus = false;        //取暖燃烧状态
    private boolean      tempFromNet = false;   //t22是否从网络获取温度标志
    /**
     * Flow is kept as text and starts empty, unlike pressure, which is an int starting at 0.
     */
    private String       waterFlow = "";       //流量
    private int          pressure = 0;      //压力
    /**
     * The default of 0 equals CH_SET_MODE_AUTO, so the mode reads as auto until setChSetMode
     * stores CH_SET_MODE_MANUAL (1).
     */
    private int          chSetMode = 0;     //进入时的普通模式 --手动or自动
    private int          flamTotalTime = 0; //累计燃烧时间
    private int          pwmOut = 0;        //风机转速
    /**
     * Current and target temperatures are Strings that start empty, while the limits below are
     * ints, so the two groups are never compared inside this class.
     */
    private String       boilerChCurTemp = "";       //ch当前温度
    private String       boilerChTarTemp = "";       //ch当前目标温度
    private String       boilerDHWCurTemp = "";       //热水当前温度
    private String       boilerDHWTarTemp = "";       //热水当前目标温度
    private String       outdoorTemp = "";          //室外温度
    /**
     * The limits default to 85 and 30 for CH, 85 for the CH target ceiling, and 60 and 30 for DHW.
     * Each setter overwrites its own limit without looking at the others.
     */
    private int          boilerChMaxTemp = 85;     //ch最大工作温度
    private int          boilerChMinTemp = 30;     //ch最小工作温度
    private int          boilerCHMaxTargetTemp = 85;//ch最大目标温度
    private int          boilerDHWMaxTemp = 60;    //热水最大目标温度
    private int          boilerDHWMinTemp = 30;    //热水最小目标温度
    private boolean      DSTEnable = false;      //夏令时
    /**
     * Unlike the other String fields, this one starts as null, so getWeatherData returns null
     * until setWeatherData is called.
     */
    private String       weatherData = null;        //整体天气数据
    private String       weatherLoc = "";           //城市数据
    private String       weatherTemp =  "";         //天气温度
    private int          weatherIcon = 0;           //天气图标id
    /**
     * Holds seven slots, one per weekday, each an empty string until filled.
     */
    private String[]     programWeekList = {     //一周的状态
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                ""};
    private boolean      DHWProgramEnable = false;
    private int          wifiSignal = 0;

    public int getWifiSignal() {
        return wifiSignal;
    }

    public void setWifiSignal(int wifiSignal) {
        this.wifiSignal = wifiSignal;
    }

    /**
     * Returns the field's own array, so writing into the returned array changes this entity's
     * program.
     */
    public String[] getProgramWeekList() {
        return programWeekList;
    }

    /**
     * Replaces the array reference outright, so the entity then holds whatever length or null the
     * caller passes.
     */
    public void setProgramWeekList(String[] programWeekList) {
        this.programWeekList = programWeekList;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public int getBoilerType() { return boilerType; }

    public void setBoilerType(int boilerType) { this.boilerType = boilerType; }

    /**
     * True only when boilerType is exactly 2; the result is computed from boilerType on each call
     * and never stored.
     */
    public boolean isOT() {
        return this.boilerType == 2;
    }

    public boolean isOtConnected() {
        return isOtConnected;
    }

    public void setOtConnected(boolean otConnected) {
        isOtConnected = otConnected;
    }

    public boolean isBoilerCanControl() {
        return boilerCanControl;
    }

    public void setBoilerCanControl(boolean boilerCanControl) {
        this.boilerCanControl = boilerCanControl;
    }

    public boolean isBoilerIsOn() {
        return boilerIsOn;
    }

    public void setBoilerIsOn(boolean boilerIsOn) {
        this.boilerIsOn = boilerIsOn;
    }

    public int getOtSlaveStatus() {
        return otSlaveStatus;
    }

    public void setOtSlaveStatus(int otSlaveStatus) {
        this.otSlaveStatus = otSlaveStatus;
    }

    public int getErrorCode() { return errorCode; }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isWarmStatus() {
        return warmStatus;
    }

    public void setWarmStatus(boolean warmStatus) {
        this.warmStatus = warmStatus;
    }

    /**
     * Reads the same dHWStatus field that setDHWStatus writes.
     */
    public boolean isdHWStatus() {
        return dHWStatus;
    }

    public void setDHWStatus(boolean DHWStatus) {
        dHWStatus = DHWStatus;
    }

    public boolean isFireStatus() {
        return fireStatus;
    }

    public void setFireStatus(boolean fireStatus) {
        this.fireStatus = fireStatus;
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public int getChSetMode() {
        return chSetMode;
    }

    public void setChSetMode(int chSetMode) {
        this.chSetMode = chSetMode;
    }

    public String getWaterFlow() {
        return waterFlow;
    }

    public void setWaterFlow(String waterFlow) {
        this.waterFlow = waterFlow;
    }

    public int getFlamTotalTime() { return flamTotalTime; }

    public void setFlamTotalTime(int flamTotalTime) { this.flamTotalTime = flamTotalTime; }

    public int getPwmOut() { return pwmOut; }

    public void setPwmOut(int pwmOut) { this.pwmOut = pwmOut; }

    public boolean isTempFromNet() {
        return tempFromNet;
    }

    public void setTempFromNet(boolean tempFromNet) {
        this.tempFromNet = tempFromNet;
    }

    public String getBoilerChCurTemp() {
        return boilerChCurTemp;
    }

    public void setBoilerChCurTemp(String boilerChCurTemp) {
        this.boilerChCurTemp = boilerChCurTemp;
    }

    public String getBoilerChTarTemp() {
        return boilerChTarTemp;
    }

    public void setBoilerChTarTemp(String boilerChTargetTemp) {
        this.boilerChTarTemp = boilerChTargetTemp;
    }

    public int getBoilerChMaxTemp() {
        return boilerChMaxTemp;
    }

    public void setBoilerChMaxTemp(int boilerChMaxTemp) {
        this.boilerChMaxTemp = boilerChMaxTemp;
    }

    public int getBoilerChMinTemp() {
        return boilerChMinTemp;
    }

    public void setBoilerChMinTemp(int boilerChMinTemp) {
        this.boilerChMinTemp = boilerChMinTemp;
    }

    public int getBoilerCHMaxTargetTemp() {
        return boilerCHMaxTargetTemp;
    }

    public void setBoilerCHMaxTargetTemp(int boilerCHMaxTargetTemp) {
        this.boilerCHMaxTargetTemp = boilerCHMaxTargetTemp;
    }

    public String getBoilerDHWCurTemp() {
        return boilerDHWCurTemp;
    }

    public void setBoilerDHWCurTemp(String boilerDHWCurTemp) {
        this.boilerDHWCurTemp = boilerDHWCurTemp;
    }

    public String getBoilerDHWTarTemp() {
        return boilerDHWTarTemp;
    }

    public void setBoilerDHWTarTemp(String boilerDHWTargetTemp) {
        this.boilerDHWTarTemp = boilerDHWTargetTemp;
    }

    public int getBoilerDHWMaxTemp() {
        return boilerDHWMaxTemp;
    }

    public void setBoilerDHWMaxTemp(int boilerDHWMaxTemp) {
        this.boilerDHWMaxTemp = boilerDHWMaxTemp;
    }

    public int getBoilerDHWMinTemp() {
        return boilerDHWMinTemp;
    }

    public void setBoilerDHWMinTemp(int boilerDHWMinTemp) {
        this.boilerDHWMinTemp = boilerDHWMinTemp;
    }

    public String getOutdoorTemp() {
        return outdoorTemp;
    }

    public void setOutdoorTemp(String outdoorTemp) {
        this.outdoorTemp = outdoorTemp;
    }

    public boolean isDSTEnable() {
        return DSTEnable;
    }

    public void setDSTEnable(boolean DSTEnable) {
        this.DSTEnable = DSTEnable;
    }

    public String getWeatherData() {
        return weatherData;
    }

    public void setWeatherData(String weatherData) {
        this.weatherData = weatherData;
    }

    public String getWeatherLoc() {
        return weatherLoc;
    }

    public void setWeatherLoc(String weatherLoc) {
        this.weatherLoc = weatherLoc;
    }

    public String getWeatherTemp() {
        return weatherTemp;
    }

    public void setWeatherTemp(String weatherTemp) {
        this.weatherTemp = weatherTemp;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public int getSelectedMode() {
        return mSelectedMode;
    }

    public void setSelectedMode(int mSelectedMode) { this.mSelectedMode = mSelectedMode; }

    public boolean isDHWProgramEnable() {
        return DHWProgramEnable;
    }

    public void setDHWProgramEnable(boolean DHWProgramEnable) {
        this.DHWProgramEnable = DHWProgramEnable;
    }
}
