/*
 * Keeps one ThermostatEntity in step with a thermostat's data points and publishes it through
 * mEntityLiveData. Data comes in two ways. parseDeviceDetailInfo reads a TBDevice's point map, and
 * onDeviceAttributeUpdate reads MQTT pushes from AppMqtt. Both decode the same ThermostatParamId
 * keys into entity fields, setting the temperature unit before any temperature, and then post the
 * entity. init must run first, because it creates or adopts the entity and only then subscribes
 * and requests details. The remaining helpers map heat/cool and fan modes between localized
 * strings and entity indices, pick option lists per system type and trim whole-number
 * temperatures.
 */
package com.velrivik.devicedetail.vm

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.NetWorkUtil
import com.velrivik.base.utils.OtherUtils
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.lib.itv.DataTypeEnum
import com.velrivik.tsmart.AppMqtt
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.entity.MqttDataRec
import com.velrivik.tsmart.entity.MqttResponse
import com.velrivik.tsmart.interfaces.DeviceAttributeUpdateCallback

import org.greenrobot.eventbus.EventBus

/**
 * Registers itself with AppMqtt as the DeviceAttributeUpdateCallback, so MQTT attribute pushes for
 * the subscribed device arrive at onDeviceAttributeUpdate on this same instance. Both the class
 * and init are open, so subclasses can change setup while reusing the decoding below.
 */
open class Thermostat711VM : BaseDeviceVM(),DeviceAttributeUpdateCallback {

    /**
     * This is the only device state the view model holds. Every parse path mutates this one
     * instance in place and then posts it, so observers always receive the same object reference.
     * Reading it before init assigns it throws, which is why isInitialized exists.
     */
    lateinit var mEntity : ThermostatEntity
    /**
     * postValue hands the value to the main thread. Several posts made before that thread runs can
     * merge into one delivery, which does no harm here because every post carries the same mEntity
     * object.
     */
    val mEntityLiveData = MutableLiveData<ThermostatEntity>()
    var mModeSelected = 0

    /**
     * There are two setups. With a non-null entity, that entity is adopted and posted, and the
     * block below is skipped, so no MQTT subscription or detail request is made. With null, a
     * fresh entity is created, and when the network is available the subscription and detail
     * request follow.
     */
    open fun init(context: Context,deviceId : String,entity : ThermostatEntity?){
        // apply makes this refer to the passed entity, so mEntity becomes that same object rather
        // than a copy.
        entity?.apply {
            mEntity = this
            mEntityLiveData.postValue(mEntity)
        }
        // mTBDevice is read only after this call, and the code below dereferences it with !!.
        super.init(deviceId)
        // This is false only when no entity was passed in, because the adopting branch above has
        // already assigned mEntity.
        if(!isInitialized()){
            // The fresh entity starts with only the device name copied from mTBDevice. Every other
            // field keeps its ThermostatEntity default until details or pushes fill it in. The !!
            // throws if mTBDevice is null at this point.
            mEntity = ThermostatEntity().apply {
                deviceName = mTBDevice!!.deviceName
            }
            mEntityLiveData.postValue(mEntity)
            // mEntity is assigned before subscribing because the online-status and attribute
            // callbacks write straight into it. Without a network the entity is still created and
            // posted, but nothing is subscribed or fetched and only a toast is shown.
            if(NetWorkUtil.isNetworkAvailable(context)){
                subscribeDP(this@Thermostat711VM)
                getDeviceDetail()
                // This posts again after the detail request so observers see any fields already
                // written. Because the same object is posted each time, an earlier pending post
                // shows the same data.
                mEntityLiveData.postValue(mEntity)
            }else{
                showToast(context.getString(R.string.error_no_network))
            }
        }
    }

    /**
     * This checks the lateinit backing field through a property reference, so it never throws,
     * unlike reading mEntity directly.
     */
    fun isInitialized() = ::mEntity.isInitialized

    /**
     * Wires three things on the shared AppMqtt instance: the attribute callback, the device data
     * topic subscription and an online-status callback. Call it only after mEntity is assigned,
     * since two of these write into it. Both mTBDevice dereferences use !!, so the device must be
     * loaded first.
     */
    fun subscribeDP(callback: DeviceAttributeUpdateCallback){
        AppMqtt.instance().setDeviceAttributeUpdateCallback(callback)
        AppMqtt.instance().subscribeDeviceDataTopic(mTBDevice!!.productId,mTBDevice!!.deviceUid,0)
        // Receives a list of online statuses. It copies the status of the first entry whose
        // deviceId matches, ignoring case, into the entity and posts it. If mTBDevice is null or
        // nothing matches, the entity is left untouched.
        AppMqtt.instance().setOnlineStatusCallback { onlineStatusList ->
            // 更新ui界面
            mTBDevice?.apply {
                for(item in onlineStatusList){
                    if(item.deviceId.equals(deviceId,true)){
                        mEntity.isOnline = item.isOnline
                        mEntityLiveData.postValue(mEntity)
                        // The labelled return leaves only this lambda after the first match. Later
                        // duplicate entries for the same id are ignored.
                        return@setOnlineStatusCallback
                    }
                }
            }
        }
    }

    /**
     * Broadcasts the current entity on the default EventBus under a fixed action string, so
     * subscribers outside this view model's LiveData can react. Only the MQTT path calls it.
     * parseDeviceDetailInfo posts to LiveData alone.
     */
    private fun postMqttUpdateEvent() {
        val event = XgEvent()
        event.objArg = mEntity
        event.action = "com.velrivik.tsmart.app.TAG_FOR_MQTT_ENTITY_UPDATE"
        EventBus.getDefault().post(event)
    }
    /**
     * Copies online state and name, then decodes each data point of the detail response into the
     * entity and posts it once at the end. Keys not listed in the when are skipped. Numeric fields
     * take the point's number truncated to Int. String fields such as versions, holiday data and
     * weekly programs take valueStr.
     */
    override fun parseDeviceDetailInfo(deviceDetail: TBDevice){
        mEntity.isOnline = deviceDetail.isOnline
        mEntity.deviceName = deviceDetail.deviceName
        // parseTempWithUnit reads mEntity.isFahrenheit, and the map may hand temperature keys to
        // the loop before the unit key. So the unit is located and applied first. When the map has
        // no unit entry, the entity's existing unit is kept.
        val tempUnitEntry = deviceDetail.pointDataMap.entries.find { it.key == ThermostatParamId.PARAM_ID_TH_TEMP_UNIT }
        //先更新温度单位才能更新温度
        tempUnitEntry?.apply {
            val value = deviceDetail.getDataPoint(this.key).asNumber.toInt()
            mEntity.isFahrenheit = value == 1
        }
        // Visits every point, including the unit key again. Its branch at the end only sets
        // isFahrenheit to the value already applied above.
        for(point in deviceDetail.pointDataMap){
            val value = deviceDetail.getDataPoint(point.key).asNumber.toInt()
            // valueStr holds text only for points whose type equals DataTypeEnum.BYTE_ARRAY. Other
            // points get the literal shown, and only the string-typed fields below read it.
            val valueStr = if(deviceDetail.getDataPoint(point.key).type == DataTypeEnum.BYTE_ARRAY.value){
                deviceDetail.getDataPoint(point.key).asString
            }else{
                ""
            }
            when(point.key){
                ThermostatParamId.PARAM_ID_BOILER_CTRL_TYPE ->{ //boiler类型
                    mEntity.boilerType = value
                }
                ThermostatParamId.PARAM_ID_TH_OVERRIDE_ENABLE -> {//overRide
                    mEntity.overrideEnable = value == 1
                }
                ThermostatParamId.PARAM_ID_TH_OVERRIDE_TEMP ->{
                    mEntity.overrideTemp = parseTempWithUnit(value)
                }
                ThermostatParamId.PARAM_ID_TH_CH_STATUS -> {//加热状态
                    mEntity.warmStatus = value == 1
                }
                ThermostatParamId.PARAM_ID_BOILER_OT_SLAVE_STATUS -> {//锅炉信息
                    mEntity.otSlaveStatus = value
                    parseOtSlaveStatus(value,mEntity)
                }
                ThermostatParamId.PARAM_ID_TH_RELAY_STATE -> {//继电器状态
                    // This relay flag is true only for raw value 2, not 1 as most of the other
                    // flags use. For example, 1 gives false.
                    mEntity.relayStatus = value == 2
                }
                ThermostatParamId.PARAM_ID_TH_CUR_ROOM_TEMP -> {//当前房间温度
                    mEntity.currentTemp = parseTempWithUnit(value)
                }
                ThermostatParamId.PARAM_ID_TH_TRG_ROOM_TEMP -> {//目标房间温度
                    mEntity.targetTemp = parseTempWithUnit(value)
                }
                ThermostatParamId.PARAM_ID_TH_TRG_TEMP_MAN -> {//手动挡温度
                    mEntity.manualTemp = parseTempWithUnit(value)
                }
                ThermostatParamId.PARAM_ID_TH_POWEROFF_FROZE_TEMP -> {//防冻温度
                    // The frost temperature takes its value from one of two keys depending on the
                    // product. This product id reads the anti-freeze key in the next branch, and
                    // every other product reads this power-off key. Whichever key does not apply
                    // is ignored.
                    if(mTBDevice!!.productId != "1a1b7b56f010418486a09693c57bfae9"){
                        mEntity.frostTemp = parseTempWithUnit(value)
                    }
                }
                ThermostatParamId.PARAM_ID_TH_ANTI_FROZE_TEMP -> {//防冻温度
                    if(mTBDevice!!.productId == "1a1b7b56f010418486a09693c57bfae9"){
                        mEntity.frostTemp = parseTempWithUnit(value)
                    }
                }
                ThermostatParamId.PARAM_ID_SYS_DEVICE_MODULE -> {//硬件版本
                    mEntity.hardWareVer = valueStr
                }
                ThermostatParamId.PARAM_ID_SYS_SOFT_VER -> {//软件版本
                    mEntity.softWareVer = valueStr
                }
                ThermostatParamId.PARAM_ID_SYS_ZONE -> {//时区
                    mEntity.timeZone = value
                }
                ThermostatParamId.PARAM_ID_TH_WORK_MODE -> {//工作模式
                    mEntity.workMode = value
                }
                ThermostatParamId.PARAM_ID_TH_HOLIDAY -> {//假期
                    mEntity.holidayData = valueStr
                }
                // Programs are stored with DAY_1 through DAY_6 at indices 0 to 5 and DAY_0 at
                // index 6. programWeekList must therefore hold at least seven slots, or these
                // writes fail.
                ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_1 -> {//周设置
                    mEntity.programWeekList[0] = valueStr
                }
                ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_2 -> {//周设置
                    mEntity.programWeekList[1] = valueStr
                }
                ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_3 -> {//周设置
                    mEntity.programWeekList[2] = valueStr
                }
                ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_4 -> {//周设置
                    mEntity.programWeekList[3] = valueStr
                }
                ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_5 -> {//周设置
                    mEntity.programWeekList[4] = valueStr
                }
                ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_6 -> {//周设置
                    mEntity.programWeekList[5] = valueStr
                }
                ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_0 -> {//周设置
                    mEntity.programWeekList[6] = valueStr
                }
                ThermostatParamId.PARAM_ID_SYS_DST_ENABLE -> {
                    // The raw Int is passed to the entity's setter, which decides how to interpret
                    // it.
                    mEntity.setdSTEnable(value)
                }
                ThermostatParamId.PARAM_ID_BOILER_OUTDOOR_TEMP -> {//室外温度
                    mEntity.outdoorTemp = parseTempWithUnit(value)
                }
                ThermostatParamId.PARAM_ID_BOILER_OTC_ENABLE -> { //OTC(补偿)
                    mEntity.boilerOTCEnable = value
                }
                ThermostatParamId.PARAM_ID_TH_CLIMATE_CURVE -> { //climateCurve(气候曲线)
                    mEntity.climateCurve = value
                }
                ThermostatParamId.PARAM_ID_TH_CH_CALCULATE -> { //CH Calculate(CH 计算类型)
                    mEntity.chCalculateType = value
                }
                ThermostatParamId.PARAM_ID_TH_WINDOW_OPEN_STAT -> { //窗户开关状态
                    mEntity.windowOpenStat = value == 1
                }
                ThermostatParamId.PARAM_ID_TH_WINDOW_OPEN_OPT -> { //窗户开启
                    mEntity.windowOpenOpt = value == 1
                }
                ThermostatParamId.PARAM_ID_SYS_BATTERY_STATUS -> { //电池低电量
                    // This flag is inverted: raw 0 means low battery, so 0 gives true and 1 gives
                    // false.
                    mEntity.lowBatteryStatus = value == 0
                }
                ThermostatParamId.PARAM_ID_SYS_KEY_LOCK_STATUS -> { //按键锁定状态
                    mEntity.keyLockStatus = value == 1
                }
                ThermostatParamId.PARAM_ID_TH_BOOST_ENABLE -> { //Boost
                    mEntity.boostEnable = value == 1
                }
                ThermostatParamId.PARAM_ID_TH_BOOST_TEMP -> { //Boost
                    mEntity.boostTemp = parseTempWithUnit(value)
                }
                ThermostatParamId.PARAM_ID_TH_BOOST_TIME_CNT -> { //Boost
                    // The count is divided by 3600 as a float and stored as text in hours. For
                    // example, 5400 gives "1.5" and 3600 gives "1.0".
                    val hour = value/3600f
                    mEntity.boostTime = hour.toString()
                }
                ThermostatParamId.PARAM_ID_TH_TRG_TEMP_RANGE_UP -> { //目标温度上限
                    mEntity.upperTemp = parseTempWithUnit(value)
                }
                ThermostatParamId.PARAM_ID_TH_TRG_TEMP_RANGE_DOWN -> { //目标温度下限
                    mEntity.lowerTemp = parseTempWithUnit(value)
                }
                ThermostatParamId.PARAM_ID_TH_CFT_TEMP -> { //Comfort Temperature
                    mEntity.comfortTemp = parseTempWithUnit(value)
                }
                ThermostatParamId.PARAM_ID_TH_ECO_TEMP -> { //Eco Temperature
                    mEntity.ecoTemp = parseTempWithUnit(value)
                }
                ThermostatParamId.PARAM_ID_SENSOR_TYPE -> { //Sensor type
                    mEntity.sensorType = value
                }
                ThermostatParamId.PARAM_ID_TH_SYSTEM_TYPE -> { //System Type
                    mEntity.systemType = value
                }
                ThermostatParamId.PARAM_ID_TH_HC_MODE -> { //HC Mode
                    mEntity.hcMode = value
                }
                ThermostatParamId.PARAM_ID_TH_FAN_MODE -> { //Fan mode
                    mEntity.fanMode = value
                }
                ThermostatParamId.PARAM_ID_TH_TRG_TEMP_HEAT -> { //目标制热温度
                    // Heat and cool targets are whole degrees: Celsius arrives in half degrees.
                    mEntity.targetHeatTemp = (if (mEntity.isFahrenheit) value else value / 2).toString()
                }
                ThermostatParamId.PARAM_ID_TH_TRG_TEMP_COOL -> { //目标制冷温度
                    mEntity.targetCoolTemp = (if (mEntity.isFahrenheit) value else value / 2).toString()
                }
                ThermostatParamId.PARAM_ID_TH_HUM_SET -> { //湿度的设定值
                    mEntity.humSet = value
                }
                ThermostatParamId.PARAM_ID_TH_HUM_LEFT -> { //湿度的下限
                    mEntity.humLeft = value
                }
                ThermostatParamId.PARAM_ID_TH_DEHUM_SET -> { //除湿的设定值
                    mEntity.deHumSet = value
                }
                ThermostatParamId.PARAM_ID_TH_DEHUM_LEFT -> { //除湿的下限
                    mEntity.deHumLeft = value
                }
                ThermostatParamId.PARAM_ID_TH_VF_SET -> { //通风的设置
                    mEntity.vfSet = value
                }
                ThermostatParamId.PARAM_ID_TH_VF_LEFT -> { //通风的下限
                    mEntity.vfLeft = value
                }
                ThermostatParamId.PARAM_ID_TH_HUM_ENABLE -> { //加湿使能
                    mEntity.humEnable = value == 1
                }
                ThermostatParamId.PARAM_ID_TH_DEHUM_ENABLE -> { //除湿使能
                    mEntity.deHumEnable = value == 1
                }
                ThermostatParamId.PARAM_ID_TH_ROOM_HUM -> { //室内湿度
                    mEntity.roomHum = value
                }
                ThermostatParamId.PARAM_ID_TH_TRG_HUM -> { //目标湿度
                    mEntity.targetHum = value
                }
                ThermostatParamId.PARAM_ID_TH_HUM_ACC -> { //加湿辅助
                    mEntity.isHumAcc = value == 1
                }
                ThermostatParamId.PARAM_ID_TH_DEHUM_ACC -> { //除湿辅助
                    mEntity.isDeHumAcc = value == 1
                }
                ThermostatParamId.PARAM_ID_TH_TEMP_UNIT -> { //温度单位
                    // This re-applies the unit read before the loop. Because the same entry is
                    // used, the value does not change here.
                    mEntity.isFahrenheit = value == 1
                }
            }
        }
        // Only LiveData is posted on this path. No EventBus event is sent, unlike
        // onDeviceAttributeUpdate.
        mEntityLiveData.postValue(mEntity)
    }

    /**
     * Converts the status through OtherUtils.str2ByteArr and reads the character at index 3. The
     * flame is considered on only when that character is '1'. The result must have at least four
     * elements, or the index throws.
     */
    fun parseOtSlaveStatus(value : Int,entity: ThermostatEntity){
        val strArr = OtherUtils.str2ByteArr(value)
        entity.flameStatus = (strArr[3]) == '1'
    }

    /**
     * Compares the text against localized resource strings in branch order, so the text must come
     * from the same resources and current locale. Any text that matches none of them, including
     * another locale's label, becomes HC_MODE_OFF.
     */
    fun hcModeStr2Index(context: Context,hcModeStr: String): Int{
        return when(hcModeStr){
            context.resources.getString(R.string.th711_mode_heat) -> {
                ThermostatEntity.HC_MODE_HEAT
            }
            context.resources.getString(R.string.th711_mode_cool) -> {
                ThermostatEntity.HC_MODE_COOL
            }
            context.resources.getString(R.string.th711_mode_auto) -> {
                ThermostatEntity.HC_MODE_AUTO
            }
            context.resources.getString(R.string.th711_mode_heataux) -> {
                ThermostatEntity.HC_MODE_HEAT_AUX
            }
            context.resources.getString(R.string.th711_mode_off) -> {
                ThermostatEntity.HC_MODE_OFF
            }
            else ->{
                ThermostatEntity.HC_MODE_OFF
            }
        }
    }

    /**
     * This is the reverse of hcModeStr2Index. Any index outside the five known modes is shown as
     * the "off" label, so an unknown mode and a real off mode look the same in the UI.
     */
    fun hcModeIndex2Str(context: Context,hcMode: Int): String{
        return when(hcMode){
            ThermostatEntity.HC_MODE_HEAT -> {
                context.resources.getString(R.string.th711_mode_heat)
            }
            ThermostatEntity.HC_MODE_COOL -> {
                context.resources.getString(R.string.th711_mode_cool)
            }
            ThermostatEntity.HC_MODE_AUTO -> {
                context.resources.getString(R.string.th711_mode_auto)
            }
            ThermostatEntity.HC_MODE_HEAT_AUX -> {
                context.resources.getString(R.string.th711_mode_heataux)
            }
            ThermostatEntity.HC_MODE_OFF -> {
                context.resources.getString(R.string.th711_mode_off)
            }
            else ->{
                context.resources.getString(R.string.th711_mode_off)
            }
        }
    }

    /**
     * Picks which resource array to show for a system type. isMode true gives the mode labels, and
     * false gives the matching icon array, so both calls with the same systemType give lists whose
     * positions correspond. Each call builds a new ArrayList that the caller may change.
     */
    fun getHcModeList(context: Context,systemType: Int,isMode: Boolean): ArrayList<String>{
        when(systemType){
            // Types 0 to 3 all share mode set 1.
            0 -> {
                return if(isMode){
                    val modeStr1 = context.resources.getStringArray(R.array.thermostat711_mode_1).toList()
                    ArrayList(modeStr1)
                }else{
                    val modeIcon1 = context.resources.getStringArray(R.array.thermostat711_mode_icon_1).toList()
                    ArrayList(modeIcon1)
                }
            }
            1 -> {
                return if(isMode){
                    val modeStr1 = context.resources.getStringArray(R.array.thermostat711_mode_1).toList()
                    ArrayList(modeStr1)
                }else{
                    val modeIcon1 = context.resources.getStringArray(R.array.thermostat711_mode_icon_1).toList()
                    ArrayList(modeIcon1)
                }
            }
            2 -> {
                return if(isMode){
                    val modeStr1 = context.resources.getStringArray(R.array.thermostat711_mode_1).toList()
                    ArrayList(modeStr1)
                }else{
                    val modeIcon1 = context.resources.getStringArray(R.array.thermostat711_mode_icon_1).toList()
                    ArrayList(modeIcon1)
                }
            }
            3 -> {
                return if(isMode){
                    val modeStr1 = context.resources.getStringArray(R.array.thermostat711_mode_1).toList()
                    ArrayList(modeStr1)
                }else{
                    val modeIcon1 = context.resources.getStringArray(R.array.thermostat711_mode_icon_1).toList()
                    ArrayList(modeIcon1)
                }
            }
            // Types 4 and 5 share mode set 2.
            4 -> {
                return if(isMode){
                    val modeStr2 = context.resources.getStringArray(R.array.thermostat711_mode_2).toList()
                    ArrayList(modeStr2)
                }else{
                    val modeIcon2 = context.resources.getStringArray(R.array.thermostat711_mode_icon_2).toList()
                    ArrayList(modeIcon2)
                }
            }
            5 -> {
                return if(isMode){
                    val modeStr2 = context.resources.getStringArray(R.array.thermostat711_mode_2).toList()
                    ArrayList(modeStr2)
                }else{
                    val modeIcon2 = context.resources.getStringArray(R.array.thermostat711_mode_icon_2).toList()
                    ArrayList(modeIcon2)
                }
            }
            // Types 6 to 10 use mode set 3.
            6 -> {
                return if(isMode){
                    val modeStr3 = context.resources.getStringArray(R.array.thermostat711_mode_3).toList()
                    ArrayList(modeStr3)
                }else{
                    val modeIcon3 = context.resources.getStringArray(R.array.thermostat711_mode_icon_3).toList()
                    ArrayList(modeIcon3)
                }
            }
            7 -> {
                return if(isMode){
                    val modeStr3 = context.resources.getStringArray(R.array.thermostat711_mode_3).toList()
                    ArrayList(modeStr3)
                }else{
                    val modeIcon3 = context.resources.getStringArray(R.array.thermostat711_mode_icon_3).toList()
                    ArrayList(modeIcon3)
                }
            }
            8 -> {
                return if(isMode){
                    val modeStr3 = context.resources.getStringArray(R.array.thermostat711_mode_3).toList()
                    ArrayList(modeStr3)
                }else{
                    val modeIcon3 = context.resources.getStringArray(R.array.thermostat711_mode_icon_3).toList()
                    ArrayList(modeIcon3)
                }
            }
            9 -> {
                return if(isMode){
                    val modeStr3 = context.resources.getStringArray(R.array.thermostat711_mode_3).toList()
                    ArrayList(modeStr3)
                }else{
                    val modeIcon3 = context.resources.getStringArray(R.array.thermostat711_mode_icon_3).toList()
                    ArrayList(modeIcon3)
                }
            }
            10 -> {
                return if(isMode){
                    val modeStr3 = context.resources.getStringArray(R.array.thermostat711_mode_3).toList()
                    ArrayList(modeStr3)
                }else{
                    val modeIcon3 = context.resources.getStringArray(R.array.thermostat711_mode_icon_3).toList()
                    ArrayList(modeIcon3)
                }
            }
            // Types 11, 13 and 14 use mode set 4. Type 12, between them, uses set 3.
            11 -> {
                return if(isMode){
                    val modeStr4 = context.resources.getStringArray(R.array.thermostat711_mode_4).toList()
                    ArrayList(modeStr4)
                }else{
                    val modeIcon4 = context.resources.getStringArray(R.array.thermostat711_mode_icon_4).toList()
                    ArrayList(modeIcon4)
                }
            }
            12 -> {
                return if(isMode){
                    val modeStr3 = context.resources.getStringArray(R.array.thermostat711_mode_3).toList()
                    ArrayList(modeStr3)
                }else{
                    val modeIcon3 = context.resources.getStringArray(R.array.thermostat711_mode_icon_3).toList()
                    ArrayList(modeIcon3)
                }
            }
            13 -> {
                return if(isMode){
                    val modeStr4 = context.resources.getStringArray(R.array.thermostat711_mode_4).toList()
                    ArrayList(modeStr4)
                }else{
                    val modeIcon4 = context.resources.getStringArray(R.array.thermostat711_mode_icon_4).toList()
                    ArrayList(modeIcon4)
                }
            }
            14 -> {
                return if(isMode){
                    val modeStr4 = context.resources.getStringArray(R.array.thermostat711_mode_4).toList()
                    ArrayList(modeStr4)
                }else{
                    val modeIcon4 = context.resources.getStringArray(R.array.thermostat711_mode_icon_4).toList()
                    ArrayList(modeIcon4)
                }
            }
            else ->{
                // A systemType outside 0 to 14 returns an empty list, which callers must handle
                // because there are no options to show.
                return ArrayList<String>()
            }
        }
    }

    /**
     * Works like hcModeStr2Index but for fan modes: localized labels are compared in order, and
     * unmatched text becomes FAN_MODE_OFF.
     */
    fun fanModeStr2Index(context: Context,fanModeStr : String) : Int{
        return when (fanModeStr) {
            context.resources.getString(R.string.th711_fan_auto) -> {
                ThermostatEntity.FAN_MODE_AUTO
            }
            context.resources.getString(R.string.th711_fan_circulate) -> {
                ThermostatEntity.FAN_MODE_CIRC
            }
            context.resources.getString(R.string.th711_fan_on) -> {
                ThermostatEntity.FAN_MODE_ON
            }
            context.resources.getString(R.string.th711_fan_off) -> {
                ThermostatEntity.FAN_MODE_OFF
            }
            else ->{
                ThermostatEntity.FAN_MODE_OFF
            }
        }
    }

    /**
     * A subject-less when checks each equality in order. Any fanMode other than the four constants
     * shows the "off" label.
     */
    fun fanModeIndex2Str(context: Context,fanMode: Int) : String{
        return when {
            fanMode == ThermostatEntity.FAN_MODE_AUTO -> {
                context.resources.getString(R.string.th711_fan_auto)
            }
            fanMode == ThermostatEntity.FAN_MODE_CIRC -> {
                context.resources.getString(R.string.th711_fan_circulate)
            }
            fanMode == ThermostatEntity.FAN_MODE_ON -> {
                context.resources.getString(R.string.th711_fan_on)
            }
            fanMode == ThermostatEntity.FAN_MODE_OFF -> {
                context.resources.getString(R.string.th711_fan_off)
            }
            else ->{
                context.resources.getString(R.string.th711_fan_off)
            }
        }
    }

    /**
     * Chooses the fan option array for a system type, using labels when isMode is true and icons
     * otherwise. Only types 0 and 2 use fan set 1. Types 1 and 3 to 14 use set 2.
     */
    fun getFanModeList(context: Context,systemType: Int,isMode: Boolean) : ArrayList<String>{
        when(systemType){
            0 -> {
                return if(isMode){
                    val fanModeStr1 = context.resources.getStringArray(R.array.thermostat711_fan_mode_1).toList()
                    ArrayList(fanModeStr1)
                }else{
                    val fanModeIcon1 = context.resources.getStringArray(R.array.thermostat711_fan_icon_1).toList()
                    ArrayList(fanModeIcon1)
                }
            }
            1 -> {
                return if(isMode){
                    val fanModeStr2 = context.resources.getStringArray(R.array.thermostat711_fan_mode_2).toList()
                    ArrayList(fanModeStr2)
                }else{
                    val fanModeIcon2 = context.resources.getStringArray(R.array.thermostat711_fan_icon_2).toList()
                    ArrayList(fanModeIcon2)
                }
            }
            2 -> {
                return if(isMode){
                    val fanModeStr1 = context.resources.getStringArray(R.array.thermostat711_fan_mode_1).toList()
                    ArrayList(fanModeStr1)
                }else{
                    val fanModeIcon1 = context.resources.getStringArray(R.array.thermostat711_fan_icon_1).toList()
                    ArrayList(fanModeIcon1)
                }
            }
            3 -> {
                return if(isMode){
                    val fanModeStr2 = context.resources.getStringArray(R.array.thermostat711_fan_mode_2).toList()
                    ArrayList(fanModeStr2)
                }else{
                    val fanModeIcon2 = context.resources.getStringArray(R.array.thermostat711_fan_icon_2).toList()
                    ArrayList(fanModeIcon2)
                }
            }
            4 -> {
                return if(isMode){
                    val fanModeStr2 = context.resources.getStringArray(R.array.thermostat711_fan_mode_2).toList()
                    ArrayList(fanModeStr2)
                }else{
                    val fanModeIcon2 = context.resources.getStringArray(R.array.thermostat711_fan_icon_2).toList()
                    ArrayList(fanModeIcon2)
                }
            }
            5 -> {
                return if(isMode){
                    val fanModeStr2 = context.resources.getStringArray(R.array.thermostat711_fan_mode_2).toList()
                    ArrayList(fanModeStr2)
                }else{
                    val fanModeIcon2 = context.resources.getStringArray(R.array.thermostat711_fan_icon_2).toList()
                    ArrayList(fanModeIcon2)
                }
            }
            6 -> {
                return if(isMode){
                    val fanModeStr2 = context.resources.getStringArray(R.array.thermostat711_fan_mode_2).toList()
                    ArrayList(fanModeStr2)
                }else{
                    val fanModeIcon2 = context.resources.getStringArray(R.array.thermostat711_fan_icon_2).toList()
                    ArrayList(fanModeIcon2)
                }
            }
            7 -> {
                return if(isMode){
                    val fanModeStr2 = context.resources.getStringArray(R.array.thermostat711_fan_mode_2).toList()
                    ArrayList(fanModeStr2)
                }else{
                    val fanModeIcon2 = context.resources.getStringArray(R.array.thermostat711_fan_icon_2).toList()
                    ArrayList(fanModeIcon2)
                }
            }
            8 -> {
                return if(isMode){
                    val fanModeStr2 = context.resources.getStringArray(R.array.thermostat711_fan_mode_2).toList()
                    ArrayList(fanModeStr2)
                }else{
                    val fanModeIcon2 = context.resources.getStringArray(R.array.thermostat711_fan_icon_2).toList()
                    ArrayList(fanModeIcon2)
                }
            }
            9 -> {
                return if(isMode){
                    val fanModeStr2 = context.resources.getStringArray(R.array.thermostat711_fan_mode_2).toList()
                    ArrayList(fanModeStr2)
                }else{
                    val fanModeIcon2 = context.resources.getStringArray(R.array.thermostat711_fan_icon_2).toList()
                    ArrayList(fanModeIcon2)
                }
            }
            10 -> {
                return if(isMode){
                    val fanModeStr2 = context.resources.getStringArray(R.array.thermostat711_fan_mode_2).toList()
                    ArrayList(fanModeStr2)
                }else{
                    val fanModeIcon2 = context.resources.getStringArray(R.array.thermostat711_fan_icon_2).toList()
                    ArrayList(fanModeIcon2)
                }
            }
            11 -> {
                return if(isMode){
                    val fanModeStr2 = context.resources.getStringArray(R.array.thermostat711_fan_mode_2).toList()
                    ArrayList(fanModeStr2)
                }else{
                    val fanModeIcon2 = context.resources.getStringArray(R.array.thermostat711_fan_icon_2).toList()
                    ArrayList(fanModeIcon2)
                }
            }
            12 -> {
                return if(isMode){
                    val fanModeStr2 = context.resources.getStringArray(R.array.thermostat711_fan_mode_2).toList()
                    ArrayList(fanModeStr2)
                }else{
                    val fanModeIcon2 = context.resources.getStringArray(R.array.thermostat711_fan_icon_2).toList()
                    ArrayList(fanModeIcon2)
                }
            }
            13 -> {
                return if(isMode){
                    val fanModeStr2 = context.resources.getStringArray(R.array.thermostat711_fan_mode_2).toList()
                    ArrayList(fanModeStr2)
                }else{
                    val fanModeIcon2 = context.resources.getStringArray(R.array.thermostat711_fan_icon_2).toList()
                    ArrayList(fanModeIcon2)
                }
            }
            14 -> {
                return if(isMode){
                    val fanModeStr2 = context.resources.getStringArray(R.array.thermostat711_fan_mode_2).toList()
                    ArrayList(fanModeStr2)
                }else{
                    val fanModeIcon2 = context.resources.getStringArray(R.array.thermostat711_fan_icon_2).toList()
                    ArrayList(fanModeIcon2)
                }
            }
            else ->{
                // Any systemType outside 0 to 14 gives an empty list, the same as in
                // getHcModeList.
                return ArrayList<String>()
            }
        }
    }

    /**
     * Handles MQTT attribute pushes. A null payload is ignored. A payload is accepted when its
     * common uid matches either the device's own uid or its gateway's uid, ignoring case. Only
     * records whose mac matches the device's extAddr are decoded, so a gateway payload listing
     * several sub-devices updates just this one.
     */
    override fun onDeviceAttributeUpdate(data: MqttResponse<MutableList<MqttDataRec>>?) {
        data?.let { dta ->
            if (!mTBDevice?.deviceUid.equals(dta.common.uid,true)
                && !mTBDevice?.gateway?.uid.equals(dta.common.uid,true)) {
                // Reached when the uid matches neither the device nor its gateway. In that case
                // the whole payload is dropped without touching the entity.
                return
            }
            // Each matching record is decoded and published on its own. A payload carrying two
            // records for the same mac therefore posts twice, and the later record's values win.
            dta.data.forEach {
                //为子设备
                if (it.mac.equals(mTBDevice?.extAddr,true)) {
                    // As in parseDeviceDetailInfo, the unit is applied before any temperature key
                    // so parseTempWithUnit converts with the right unit. If the push has no unit
                    // key, the unit stored from earlier data stays in effect.
                    val tempUnitEntry = it.command.entries.find { it.key == ThermostatParamId.PARAM_ID_TH_TEMP_UNIT }
                    //先更新温度单位才能更新温度
                    tempUnitEntry?.apply {
                        // Inside apply, this is the unit entry while it still names the record, so
                        // the record's command map is read here.
                        val value = it.command[this.key]!!.asNumber.toInt()
                        mEntity.isFahrenheit = value == 1
                    }
                    for(point in it.command){
                        // The key comes from iterating the same map, so the !! lookups here always
                        // find an entry.
                        val value = it.command[point.key]!!.asNumber.toInt()
                        val valueStr = if(it.command[point.key]!!.t == DataTypeEnum.BYTE_ARRAY.value){
                            it.command[point.key]!!.asString
                        }else{
                            ""
                        }
                        when(point.key){
                            ThermostatParamId.PARAM_ID_BOILER_CTRL_TYPE ->{ //boiler类型
                                mEntity.boilerType = value
                            }
                            ThermostatParamId.PARAM_ID_TH_OVERRIDE_ENABLE -> {//overRide
                                mEntity.overrideEnable = value == 1
                            }
                            ThermostatParamId.PARAM_ID_TH_OVERRIDE_TEMP ->{
                                mEntity.overrideTemp = parseTempWithUnit(value)
                            }
                            ThermostatParamId.PARAM_ID_TH_CH_STATUS -> {//加热状态
                                mEntity.warmStatus = value == 1
                            }
                            ThermostatParamId.PARAM_ID_BOILER_OT_SLAVE_STATUS -> {//锅炉信息
                                mEntity.otSlaveStatus = value
                                parseOtSlaveStatus(value,mEntity)
                            }
                            ThermostatParamId.PARAM_ID_TH_RELAY_STATE -> {//继电器状态
                                mEntity.relayStatus = value == 2
                            }
                            ThermostatParamId.PARAM_ID_TH_CUR_ROOM_TEMP -> {//当前房间温度
                                mEntity.currentTemp = parseTempWithUnit(value)
                            }
                            ThermostatParamId.PARAM_ID_TH_TRG_ROOM_TEMP -> {//目标房间温度
                                mEntity.targetTemp = parseTempWithUnit(value)
                            }
                            ThermostatParamId.PARAM_ID_TH_TRG_TEMP_MAN -> {//手动挡温度
                                mEntity.manualTemp = parseTempWithUnit(value)
                            }
                            ThermostatParamId.PARAM_ID_TH_POWEROFF_FROZE_TEMP -> {//防冻温度
                                // The same product split as in parseDeviceDetailInfo applies: this
                                // product id reads the anti-freeze key, and every other product
                                // reads the power-off key.
                                if(mTBDevice!!.productId != "1a1b7b56f010418486a09693c57bfae9"){
                                    mEntity.frostTemp = parseTempWithUnit(value)
                                }
                            }
                            ThermostatParamId.PARAM_ID_TH_ANTI_FROZE_TEMP -> {//防冻温度
                                if(mTBDevice!!.productId == "1a1b7b56f010418486a09693c57bfae9"){
                                    mEntity.frostTemp = parseTempWithUnit(value)
                                }
                            }
                            ThermostatParamId.PARAM_ID_SYS_DEVICE_MODULE -> {//硬件版本
                                mEntity.hardWareVer = valueStr
                            }
                            ThermostatParamId.PARAM_ID_SYS_SOFT_VER -> {//软件版本
                                mEntity.softWareVer = valueStr
                            }
                            ThermostatParamId.PARAM_ID_SYS_ZONE -> {//时区
                                mEntity.timeZone = value
                            }
                            ThermostatParamId.PARAM_ID_TH_WORK_MODE -> {//工作模式
                                mEntity.workMode = value
                            }
                            ThermostatParamId.PARAM_ID_TH_HOLIDAY -> {//假期
                                mEntity.holidayData = valueStr
                            }
                            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_1 -> {//周设置
                                mEntity.programWeekList[0] = valueStr
                            }
                            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_2 -> {//周设置
                                mEntity.programWeekList[1] = valueStr
                            }
                            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_3 -> {//周设置
                                mEntity.programWeekList[2] = valueStr
                            }
                            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_4 -> {//周设置
                                mEntity.programWeekList[3] = valueStr
                            }
                            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_5 -> {//周设置
                                mEntity.programWeekList[4] = valueStr
                            }
                            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_6 -> {//周设置
                                mEntity.programWeekList[5] = valueStr
                            }
                            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_0 -> {//周设置
                                mEntity.programWeekList[6] = valueStr
                            }
                            ThermostatParamId.PARAM_ID_SYS_DST_ENABLE -> {
                                mEntity.setdSTEnable(value)
                            }
                            ThermostatParamId.PARAM_ID_BOILER_OUTDOOR_TEMP -> {//室外温度
                                mEntity.outdoorTemp = parseTempWithUnit(value)
                            }
                            ThermostatParamId.PARAM_ID_BOILER_OTC_ENABLE -> { //OTC(补偿)
                                mEntity.boilerOTCEnable = value
                            }
                            ThermostatParamId.PARAM_ID_TH_CLIMATE_CURVE -> { //climateCurve(气候曲线)
                                mEntity.climateCurve = value
                            }
                            ThermostatParamId.PARAM_ID_TH_CH_CALCULATE -> { //CH Calculate(CH 计算类型)
                                mEntity.chCalculateType = value
                            }
                            ThermostatParamId.PARAM_ID_TH_WINDOW_OPEN_STAT -> { //窗户开关状态
                                mEntity.windowOpenStat = value == 1
                            }
                            ThermostatParamId.PARAM_ID_TH_WINDOW_OPEN_OPT -> { //窗户开启
                                mEntity.windowOpenOpt = value == 1
                            }
                            ThermostatParamId.PARAM_ID_SYS_BATTERY_STATUS -> { //电池低电量
                                mEntity.lowBatteryStatus = value == 0
                            }
                            ThermostatParamId.PARAM_ID_SYS_KEY_LOCK_STATUS -> { //按键锁定状态
                                mEntity.keyLockStatus = value == 1
                            }
                            ThermostatParamId.PARAM_ID_TH_BOOST_ENABLE -> { //Boost
                                mEntity.boostEnable = value == 1
                            }
                            ThermostatParamId.PARAM_ID_TH_BOOST_TEMP -> { //Boost
                                mEntity.boostTemp = parseTempWithUnit(value)
                            }
                            ThermostatParamId.PARAM_ID_TH_BOOST_TIME_CNT -> { //Boost
                                // A boost count of 7200 is stored as "2.0", and one of 900 as
                                // "0.25".
                                val hour = value/3600f
                                mEntity.boostTime = hour.toString()
                            }
                            ThermostatParamId.PARAM_ID_TH_TRG_TEMP_RANGE_UP -> { //目标温度上限
                                mEntity.upperTemp = parseTempWithUnit(value)
                            }
                            ThermostatParamId.PARAM_ID_TH_TRG_TEMP_RANGE_DOWN -> { //目标温度下限
                                mEntity.lowerTemp = parseTempWithUnit(value)
                            }
                            ThermostatParamId.PARAM_ID_TH_CFT_TEMP -> { //Comfort Temperature
                                mEntity.comfortTemp = parseTempWithUnit(value)
                            }
                            ThermostatParamId.PARAM_ID_TH_ECO_TEMP -> { //Eco Temperature
                                mEntity.ecoTemp = parseTempWithUnit(value)
                            }
                            ThermostatParamId.PARAM_ID_SENSOR_TYPE -> { //Sensor type
                                mEntity.sensorType = value
                            }
                            ThermostatParamId.PARAM_ID_TH_SYSTEM_TYPE -> { //System Type
                                mEntity.systemType = value
                            }
                            ThermostatParamId.PARAM_ID_TH_HC_MODE -> { //HC Mode
                                mEntity.hcMode = value
                            }
                            ThermostatParamId.PARAM_ID_TH_FAN_MODE -> { //Fan mode
                                mEntity.fanMode = value
                            }
                            ThermostatParamId.PARAM_ID_TH_TRG_TEMP_HEAT -> { //目标制热温度
                                // Unlike parseTempWithUnit, Celsius here uses integer division.
                                // For example, 45 gives "22" and not "22.5", and Fahrenheit 72
                                // gives "72".
                                mEntity.targetHeatTemp = (if (mEntity.isFahrenheit) value else value / 2).toString()
                            }
                            ThermostatParamId.PARAM_ID_TH_TRG_TEMP_COOL -> { //目标制冷温度
                                mEntity.targetCoolTemp = (if (mEntity.isFahrenheit) value else value / 2).toString()
                            }
                            ThermostatParamId.PARAM_ID_TH_HUM_SET -> { //湿度的设定值
                                mEntity.humSet = value
                            }
                            ThermostatParamId.PARAM_ID_TH_HUM_LEFT -> { //湿度的下限
                                mEntity.humLeft = value
                            }
                            ThermostatParamId.PARAM_ID_TH_DEHUM_SET -> { //除湿的设定值
                                mEntity.deHumSet = value
                            }
                            ThermostatParamId.PARAM_ID_TH_DEHUM_LEFT -> { //除湿的下限
                                mEntity.deHumLeft = value
                            }
                            ThermostatParamId.PARAM_ID_TH_VF_SET -> { //通风的设置
                                mEntity.vfSet = value
                            }
                            ThermostatParamId.PARAM_ID_TH_VF_LEFT -> { //通风的下限
                                mEntity.vfLeft = value
                            }
                            ThermostatParamId.PARAM_ID_TH_HUM_ENABLE -> { //加湿使能
                                mEntity.humEnable = value == 1
                            }
                            ThermostatParamId.PARAM_ID_TH_DEHUM_ENABLE -> { //除湿使能
                                mEntity.deHumEnable = value == 1
                            }
                            ThermostatParamId.PARAM_ID_TH_ROOM_HUM -> { //室内湿度
                                mEntity.roomHum = value
                            }
                            ThermostatParamId.PARAM_ID_TH_TRG_HUM -> { //目标湿度
                                mEntity.targetHum = value
                            }
                            ThermostatParamId.PARAM_ID_TH_HUM_ACC -> { //加湿辅助
                                mEntity.isHumAcc = value == 1
                            }
                            ThermostatParamId.PARAM_ID_TH_DEHUM_ACC -> { //除湿辅助
                                mEntity.isDeHumAcc = value == 1
                            }
                            ThermostatParamId.PARAM_ID_TH_TEMP_UNIT -> { //温度单位
                                mEntity.isFahrenheit = value == 1
                            }
                        }
                    }
                    // Both LiveData and the EventBus event are sent once per matching record. Both
                    // carry the same mutated mEntity instance.
                    mEntityLiveData.postValue(mEntity)
                    postMqttUpdateEvent()
                }
            }
        }
    }

    /**
     * Raw temperatures are whole degrees in Fahrenheit and half-degree steps in Celsius, so
     * Celsius is divided by 2 as a float. For example, Fahrenheit 72 gives "72", Celsius 45 gives
     * "22.5" and Celsius 44 gives "22.0". It depends on isFahrenheit having been set before the
     * call.
     */
    private fun parseTempWithUnit(value : Int) : String{
        return if(mEntity.isFahrenheit){
            value.toString()
        }else{
            (value/2f).toString()
        }
    }

    /**
     * Removes a trailing fractional zero from numeric text and leaves every other input as it was.
     * For example, "22.0" gives "22", "22.5" stays "22.5", and unparseable text such as "--" is
     * returned unchanged.
     */
    fun formatTemperature(temp: String): String {
        try {
            val integer = temp.toFloat()
            if(isIntegerByConversion(integer)){
                return integer.toInt().toString()
            }
            return temp
        }catch (e :NumberFormatException){
            // Text that does not parse as a float is shown exactly as received rather than failing
            // the caller.
            return temp
        }
    }

    /**
     * Checks whether truncating to Int and widening back gives the same value. For example, 22.0f
     * gives true and 22.5f gives false. Floats outside the Int range are clamped by toInt, so they
     * compare unequal and give false.
     */
    private fun isIntegerByConversion(num: Float): Boolean {
        return num.toInt().toFloat() == num
    }
}
