/*
 * Holds the state of one thermostat device: mode selections, temperatures kept as strings, holiday
 * and boost settings, boiler and humidity readings, weather, firmware text and status flags. It is
 * a Serializable bag of getters and setters with no cross-field logic; the one derived value is
 * isOT, which tests boilerType. Integer codes for modes, fan, heat/cool and system type are
 * published as static fields at the end. Array getters and setters pass the array reference
 * itself, so callers share the stored arrays and can change them.
 */
package com.velrivik.devicedetail.entity;

import java.io.Serializable;

/**
 * Uses default serialization and no field is marked transient, so every field below, arrays
 * included, is written.
 */
public class ThermostatEntity implements Serializable {
    private String deviceName = "";
    /**
     * modeSelected and workMode are separate ints; both start at 0, which equals MODE_AUTO.
     */
    private int modeSelected = 0;
    private int workMode = 0;
    private int currentZone = 8;

    /**
     * Temperatures are kept as strings and start empty, so code that reads them must handle an
     * empty value before any update arrives.
     */
    private String currentTemp = "";//当前温度℃
    private String targetTemp = "";//时段温度
    private String manualTemp = "";//手动温度

    private String frostTemp = "";//防冻温度℃

    /**
     * The labels read auto, manual, holiday, frost; position 3 holds frost while MODE_FROST is 4
     * and MODE_PARTY is 3, so the MODE_ constants are not positions in this array.
     */
    private String[] modeList = {"自动", "手动", "度假", "防冻"};

    private int holidaySelectIndex = 0;
    private String showStartTime = "";
    private String endTime = "";
    private String durationTimeStr = "";
    /**
     * Starts false, so a new entity reads as offline until setOnline(true) is called.
     */
    private boolean isOnline = false;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * This getter sits above its field, which is declared further down next to the flame and warm
     * flags; Java allows a method to use a field declared after it.
     */
    public boolean getRelayStatus() {
        return relayStatus;
    }

    public void setRelayStatus(boolean relayStatus) {
        this.relayStatus = relayStatus;
    }

    public int getModeSelected() {
        return modeSelected;
    }

    public void setModeSelected(int modeSelected) {
        this.modeSelected = modeSelected;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public int getCurrentZone() {
        return currentZone;
    }

    public void setCurrentZone(int currentZone) {
        this.currentZone = currentZone;
    }

    public String getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    public String getTargetTemp() {
        return targetTemp;
    }

    public void setTargetTemp(String targetTemp) {
        this.targetTemp = targetTemp;
    }

    public String getFrostTemp() {
        return frostTemp;
    }

    public String getManualTemp() {
        return manualTemp;
    }

    public void setManualTemp(String manualTemp) {
        this.manualTemp = manualTemp;
    }

    public void setFrostTemp(String frostTemp) {
        this.frostTemp = frostTemp;
    }

    /**
     * Returns the stored array, not a copy, so writes through the result change this entity.
     */
    public String[] getModeList() {
        return modeList;
    }

    public void setModeList(String[] modeList) {
        this.modeList = modeList;
    }

    public int getHolidaySelectIndex() {
        return holidaySelectIndex;
    }

    public void setHolidaySelectIndex(int holidaySelectIndex) {
        this.holidaySelectIndex = holidaySelectIndex;
    }

    public String getShowStartTime() {
        return showStartTime;
    }

    public void setShowStartTime(String showStartTime) {
        this.showStartTime = showStartTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDurationTimeStr() {
        return durationTimeStr;
    }

    public void setDurationTimeStr(String durationTimeStr) {
        this.durationTimeStr = durationTimeStr;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    /**
     * Holiday state is kept in these four fields, apart from holidaySelectIndex, showStartTime,
     * endTime and holidayData; no method here links the two groups.
     */
    private boolean mIsHolidayModeOn = false;
    private boolean mIsHolidayTimeArrival = false;
    private String mHolidayStartTime = "";
    private String mHolidayEndTime = "";

    public boolean isHolidayModeOn() {
        return mIsHolidayModeOn;
    }

    public void setHolidayModeOn(boolean mIsHolidayModeOn) {
        this.mIsHolidayModeOn = mIsHolidayModeOn;
    }

    public boolean isHolidayTimeArrival() {
        return mIsHolidayTimeArrival;
    }

    public void setHolidayTimeArrival(boolean mIsHolidayTimeArrival) {
        this.mIsHolidayTimeArrival = mIsHolidayTimeArrival;
    }

    public String getHolidayStartTime() {
        return mHolidayStartTime;
    }

    public void setHolidayStartTime(String mHolidayStartTime) {
        this.mHolidayStartTime = mHolidayStartTime;
    }

    public String getHolidayEndTime() {
        return mHolidayEndTime;
    }

    public void setHolidayEndTime(String mHolidayEndTime) {
        this.mHolidayEndTime = mHolidayEndTime;
    }

    /**
     * Returns the stored array itself; its field, declared below, starts as seven empty strings.
     */
    public String[] getProgramWeekList() {
        return programWeekList;
    }

    public void setProgramWeekList(String[] programWeekList) {
        this.programWeekList = programWeekList;
    }

    /**
     * A replacement array is stored as given, with no length check against the seven default
     * slots; programNameList below works the same way with four.
     */
    private String[] programWeekList = {"", "", "", "", "", "", ""};
    /**
     * currentRange and the two version strings start as "--" rather than empty.
     */
    private String currentRange = "--";

    public String getCurrentRange() {
        return currentRange;
    }

    public void setCurrentRange(String currentRange) {
        this.currentRange = currentRange;
    }

    public String getHolidayData() {
        return holidayData;
    }

    public void setHolidayData(String holidayData) {
        this.holidayData = holidayData;
    }

    private String holidayData = "";
    private String errorTips = "";

    public String getErrorTips() {
        return errorTips;
    }

    public void setErrorTips(String errorTips) {
        this.errorTips = errorTips;
    }

    /**
     * weatherIcon is an int code starting at 0; the location and temperature are strings that
     * start empty.
     */
    private int weatherIcon = 0;
    private String weatherLoca = "";
    private String weatherTemp = "";

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public String getWeatherLoca() {
        return weatherLoca;
    }

    public void setWeatherLoca(String weatherLoca) {
        this.weatherLoca = weatherLoca;
    }

    public String getWeatherTemp() {
        return weatherTemp;
    }

    public void setWeatherTemp(String weatherTemp) {
        this.weatherTemp = weatherTemp;
    }

    private String softWareVer = "--";
    private String hardWareVer = "--";

    public String getSoftWareVer() {
        return softWareVer;
    }

    public void setSoftWareVer(String softWareVer) {
        this.softWareVer = softWareVer;
    }

    public String getHardWareVer() {
        return hardWareVer;
    }

    public void setHardWareVer(String hardWareVer) {
        this.hardWareVer = hardWareVer;
    }

    /**
     * overrideTemp and the other String fields declared without an initializer, such as
     * outdoorTemp, boostTemp, boostTime, upperTemp, lowerTemp, comfortTemp and ecoTemp, start as
     * null, unlike the strings above that default to empty.
     */
    private String overrideTemp;

    public String getOverrideTemp() {
        return overrideTemp;
    }

    public void setOverrideTemp(String overrideTemp) {
        this.overrideTemp = overrideTemp;
    }

    private boolean overrideEnable = false;

    public boolean getOverrideEnable() {
        return overrideEnable;
    }

    public void setOverrideEnable(boolean overrideEnable) {
        this.overrideEnable = overrideEnable;
    }

    private int boilerType;

    public int getBoilerType() {
        return boilerType;
    }

    public void setBoilerType(int boilerType) {
        this.boilerType = boilerType;
    }

    /**
     * Only boilerType 2 gives true; the default 0, or 1, gives false.
     */
    public boolean isOT() {
        return boilerType == 2;
    }

    /**
     * Kept as a raw int; nothing in this class decodes it.
     */
    private int otSlaveStatus;

    public int getOtSlaveStatus() {
        return otSlaveStatus;
    }

    public void setOtSlaveStatus(int otSlaveStatus) {
        this.otSlaveStatus = otSlaveStatus;
    }

    /**
     * The value is a boolean, so true stands for the on value of the 0/1 pair in the note; the
     * warm and relay flags follow the same rule.
     */
    private boolean flameStatus = false;//0关，1开

    public boolean getFlameStatus() {
        return flameStatus;
    }

    public void setFlameStatus(boolean flameStatus) {
        this.flameStatus = flameStatus;
    }

    private boolean warmStatus = false;//0关，1开

    public boolean getWarmStatus() {
        return warmStatus;
    }

    public void setWarmStatus(boolean warmStatus) {
        this.warmStatus = warmStatus;
    }

    private boolean relayStatus = false;//0关，1开

    private int timeZone = 8;

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    private int chCalculateType = 0;

    public int getChCalculateType() {
        return chCalculateType;
    }

    public void setChCalculateType(int chCalculateType) {
        this.chCalculateType = chCalculateType;
    }

    private boolean lowBatteryStatus = false;

    public boolean getLowBatteryStatus() {
        return lowBatteryStatus;
    }

    public void setLowBatteryStatus(boolean lowBatteryStatus) {
        this.lowBatteryStatus = lowBatteryStatus;
    }

    private String outdoorTemp;

    public String getOutdoorTemp() {
        return outdoorTemp;
    }

    public void setOutdoorTemp(String outdoorTemp) {
        this.outdoorTemp = outdoorTemp;
    }

    private int climateCurve;

    public int getClimateCurve() {
        return climateCurve;
    }

    public void setClimateCurve(int climateCurve) {
        this.climateCurve = climateCurve;
    }

    /**
     * An int flag rather than a boolean, like boilerOTCEnable below; the class places no limit on
     * its value.
     */
    private int dSTEnable;

    public int getdSTEnable() {
        return dSTEnable;
    }

    public void setdSTEnable(int dSTEnable) {
        this.dSTEnable = dSTEnable;
    }

    private int boilerOTCEnable;

    public int getBoilerOTCEnable() {
        return boilerOTCEnable;
    }

    public void setBoilerOTCEnable(int boilerOTCEnable) {
        this.boilerOTCEnable = boilerOTCEnable;
    }

    /**
     * Two independent window flags, a status and an option, both false by default; setting one
     * leaves the other unchanged.
     */
    private boolean windowOpenStat = false;

    public boolean getWindowOpenStat() {
        return windowOpenStat;
    }

    public void setWindowOpenStat(boolean windowOpenStat) {
        this.windowOpenStat = windowOpenStat;
    }

    private boolean windowOpenOpt = false;

    public boolean getWindowOpenOpt() {
        return windowOpenOpt;
    }

    public void setWindowOpenOpt(boolean windowOpenOpt) {
        this.windowOpenOpt = windowOpenOpt;
    }

    private boolean keyLockStatus = false;

    public boolean getKeyLockStatus() {
        return keyLockStatus;
    }

    public void setKeyLockStatus(boolean keyLockStatus) {
        this.keyLockStatus = keyLockStatus;
    }

    /**
     * boostEnable starts false while boostTemp and boostTime start null, so a reader must check
     * for null even when the flag is off.
     */
    private boolean boostEnable = false;

    public boolean getBoostEnable() {
        return boostEnable;
    }

    public void setBoostEnable(boolean boostEnable) {
        this.boostEnable = boostEnable;
    }

    private String boostTemp;

    public String getBoostTemp() {
        return boostTemp;
    }

    public void setBoostTemp(String boostTemp) {
        this.boostTemp = boostTemp;
    }

    private String boostTime;

    public String getBoostTime() {
        return boostTime;
    }

    public void setBoostTime(String boostTime) {
        this.boostTime = boostTime;
    }

    private String upperTemp;

    public String getUpperTemp() {
        return upperTemp;
    }

    public void setUpperTemp(String upperTemp) {
        this.upperTemp = upperTemp;
    }

    private String lowerTemp;

    public String getLowerTemp() {
        return lowerTemp;
    }

    public void setLowerTemp(String lowerTemp) {
        this.lowerTemp = lowerTemp;
    }

    private String comfortTemp;

    public String getComfortTemp() {
        return comfortTemp;
    }

    public void setComfortTemp(String comfortTemp) {
        this.comfortTemp = comfortTemp;
    }

    private String ecoTemp;

    public String getEcoTemp() {
        return ecoTemp;
    }

    public void setEcoTemp(String ecoTemp) {
        this.ecoTemp = ecoTemp;
    }

    private int sensorType;

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    /**
     * systemType, hcMode and fanMode start at 0, matching SYSTEM_TYPE_CON_0, HC_MODE_HEAT and
     * FAN_MODE_AUTO.
     */
    private int systemType;

    public int getSystemType() {
        return systemType;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }

    private int hcMode;

    public int getHcMode() {
        return hcMode;
    }

    public void setHcMode(int hcMode) {
        this.hcMode = hcMode;
    }

    private int fanMode;

    public int getFanMode() {
        return fanMode;
    }

    public void setFanMode(int fanMode) {
        this.fanMode = fanMode;
    }

    /**
     * Separate heat and cool setpoints start empty, alongside the single targetTemp above.
     */
    private String targetHeatTemp = "";

    public String getTargetHeatTemp() {
        return targetHeatTemp;
    }

    public void setTargetHeatTemp(String targetHeatTemp) {
        this.targetHeatTemp = targetHeatTemp;
    }

    private String targetCoolTemp = "";

    public String getTargetCoolTemp() {
        return targetCoolTemp;
    }

    public void setTargetCoolTemp(String targetCoolTemp) {
        this.targetCoolTemp = targetCoolTemp;
    }

    /**
     * These six counters start at 0, and their setters store any int unchanged.
     */
    private int humSet = 0;

    public int getHumSet() {
        return humSet;
    }

    public void setHumSet(int humSet) {
        this.humSet = humSet;
    }

    private int humLeft = 0;

    public int getHumLeft() {
        return humLeft;
    }

    public void setHumLeft(int humLeft) {
        this.humLeft = humLeft;
    }

    private int deHumSet = 0;

    public int getDeHumSet() {
        return deHumSet;
    }

    public void setDeHumSet(int deHumSet) {
        this.deHumSet = deHumSet;
    }

    private int deHumLeft = 0;

    public int getDeHumLeft() {
        return deHumLeft;
    }

    public void setDeHumLeft(int deHumLeft) {
        this.deHumLeft = deHumLeft;
    }

    private int vfSet = 0;

    public int getVfSet() {
        return vfSet;
    }

    public void setVfSet(int vfSet) {
        this.vfSet = vfSet;
    }

    private int vfLeft = 0;

    public int getVfLeft() {
        return vfLeft;
    }

    public void setVfLeft(int vfLeft) {
        this.vfLeft = vfLeft;
    }

    private boolean humEnable = false;//0关 1开

    public boolean getHumEnable() {
        return humEnable;
    }

    public void setHumEnable(boolean humEnable) {
        this.humEnable = humEnable;
    }

    private boolean deHumEnable = false;//0关，1开

    public boolean getDeHumEnable() {
        return deHumEnable;
    }

    public void setDeHumEnable(boolean deHumEnable) {
        this.deHumEnable = deHumEnable;
    }

    /**
     * The 0 to 100 range of roomHum and targetHum is not enforced; the setters store any int, so
     * callers must keep values within it.
     */
    private int roomHum = 0;//0 -100

    public int getRoomHum() {
        return roomHum;
    }

    public void setRoomHum(int roomHum) {
        this.roomHum = roomHum;
    }

    private int targetHum = 0;//0 -100

    public int getTargetHum() {
        return targetHum;
    }

    public void setTargetHum(int targetHum) {
        this.targetHum = targetHum;
    }

    private boolean humAcc = false;//0 关 1 开

    public boolean isHumAcc() {
        return humAcc;
    }

    public void setHumAcc(boolean humAcc) {
        this.humAcc = humAcc;
    }

    private boolean deHumAcc = false;//0 关 1 开

    public boolean isDeHumAcc() {
        return deHumAcc;
    }

    public void setDeHumAcc(boolean deHumAcc) {
        this.deHumAcc = deHumAcc;
    }

    /**
     * Starts true, as in Th711PeriodEntity; the two flags are separate fields and nothing here
     * copies one to the other.
     */
    private boolean isFahrenheit = true;

    public boolean isFahrenheit() {
        return isFahrenheit;
    }

    public void setFahrenheit(boolean fahrenheit) {
        isFahrenheit = fahrenheit;
    }


    private String[] programNameList = {"", "", "", ""};

    public String[] getProgramNameList() {
        return programNameList;
    }

    public void setProgramNameList(String[] programNameList) {
        this.programNameList = programNameList;
    }

    /**
     * Mode codes run 0 to 5, with MODE_PARTY at 3 and MODE_FROST at 4 rather than in declaration
     * order.
     */
    public static int MODE_AUTO = 0;
    public static int MODE_MANUAL = 1;
    public static int MODE_HOLIDAY = 2;
    public static int MODE_FROST = 4;
    public static int MODE_PARTY = 3;
    public static int MODE_BATH = 5;
    /**
     * Fan codes run 0 to 3 and heat/cool codes 0 to 4, each numbered from 0 in declaration order.
     */
    public static int FAN_MODE_AUTO = 0;
    public static int FAN_MODE_ON = 1;
    public static int FAN_MODE_CIRC = 2;
    public static int FAN_MODE_OFF = 3;
    public static int HC_MODE_HEAT = 0;
    public static int HC_MODE_COOL = 1;
    public static int HC_MODE_AUTO = 2;
    public static int HC_MODE_HEAT_AUX = 3;
    public static int HC_MODE_OFF = 4;
    /**
     * System types number the CON variants 0 to 9 and the HP variants from 10, so HP_n equals 10 +
     * n; HP_3, for example, is 13.
     */
    public static int SYSTEM_TYPE_CON_0 = 0;
    public static int SYSTEM_TYPE_CON_1 = 1;
    public static int SYSTEM_TYPE_CON_2 = 2;
    public static int SYSTEM_TYPE_CON_3 = 3;
    public static int SYSTEM_TYPE_CON_4 = 4;
    public static int SYSTEM_TYPE_CON_5 = 5;
    public static int SYSTEM_TYPE_CON_6 = 6;
    public static int SYSTEM_TYPE_CON_7 = 7;
    public static int SYSTEM_TYPE_CON_8 = 8;
    public static int SYSTEM_TYPE_CON_9 = 9;
    public static int SYSTEM_TYPE_HP_0 = 10;
    public static int SYSTEM_TYPE_HP_1 = 11;
    public static int SYSTEM_TYPE_HP_2 = 12;
    public static int SYSTEM_TYPE_HP_3 = 13;
    public static int SYSTEM_TYPE_HP_4 = 14;
    public static int SYSTEM_TYPE_HP_5 = 15;

}
