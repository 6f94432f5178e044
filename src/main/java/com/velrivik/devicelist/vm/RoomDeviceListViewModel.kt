/*
 * Builds the device list for one room of a family and keeps it refreshed. loadListData takes the
 * device list from TSmartApi and keeps the room's devices, or all of them when the room id is
 * empty. It groups and numbers them by deviceUid, posts the result, and attaches one TBObserver
 * per device that reposts the list when watched points change. The observers are tracked so that a
 * reload or onCleared can unregister them. Two private helpers merge MQTT attribute and
 * online-status pushes into the devices.
 */
package com.velrivik.devicelist.vm

import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.BaseViewModel
import com.velrivik.devicedetail.constant.GatewayParamId
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.tsmart.AppMqtt
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.cloud.entity.TBAttributeRec
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.cloud.entity.TBObserver
import com.velrivik.tsmart.entity.MqttDataRec
import com.velrivik.tsmart.interfaces.TSmartApi

class RoomDeviceListViewModel : BaseViewModel() {
    val deviceListLiveData = MutableLiveData<List<TBDevice>>()
    /**
     * Holds the last grouped list from loadListData. Every observer and the attribute callback
     * repost this instance, so it reflects later in-place changes to its devices.
     */
    private var groupList: ArrayList<TBDevice>? = null
    lateinit var mFamilyEntity: FamilyEntity
    private lateinit var mFamilyRoomEntity: FamilyRoomEntity
    /**
     * Pairs each device with its registered observer, so deleteTbDeviceObservers can unregister
     * each observer from the device it was added to.
     */
    private val mTbDeviceObservers = ArrayList<Pair<TBDevice, TBObserver>>()

    /**
     * Must run before loadListData, which reads mFamilyRoomEntity. Reading a lateinit property
     * before it is assigned throws UninitializedPropertyAccessException.
     */
    fun init(family: FamilyEntity, room: FamilyRoomEntity) {
        mFamilyEntity = family
        mFamilyRoomEntity = room
    }

    fun loadListData(context: Context) {
        val dataList = TSmartApi.TSmartDevice().deviceList
        dataList.filter {
            // An empty room id matches every device, so the list then covers the whole device
            // list.
            it.roomId == mFamilyRoomEntity.id || TextUtils.isEmpty(mFamilyRoomEntity.id)
        }.toMutableList().also { groupList = sortDeviceList(it) }
        deviceListLiveData.postValue(groupList)
        addTbDeviceObserver(groupList)
    }

    override fun onCleared() {
        super.onCleared()
        // Unregisters all observers so the devices no longer hold callbacks that post to this view
        // model's LiveData.
        deleteTbDeviceObservers()
    }

    /**
     * Each device gets one observer for the point indexes of the listed data points, in place of
     * those of the last load. A key missing from pointDataMap is skipped and not watched. Any
     * update reposts the whole groupList.
     */
    private fun addTbDeviceObserver(list: ArrayList<TBDevice>?) {
        // Clearing first keeps a repeated loadListData from leaving two observers on one device.
        deleteTbDeviceObservers()
        list?.forEach { tbDevice ->
            // device type 0 is the gateway, everything else is handled as a thermostat
            if (tbDevice.deviceType == 0) {
                object : TBObserver() {
                    override fun update(observable: TBObserver?) {
                        observable?.let {
                            deviceListLiveData.postValue(groupList)
                        }
                    }
                }.also {
                    tbDevice.pointDataMap[GatewayParamId.PARAM_ID_BOILER_CTRL_TYPE]?.apply { it.addIndex(this.pointIndex) }
                    tbDevice.pointDataMap[GatewayParamId.PARAM_ID_SYS_WIFI_SIGNAL]?.apply { it.addIndex(this.pointIndex) }
                }.also {
                    tbDevice.pointDataMap[GatewayParamId.PARAM_ID_BOILER_RELAY_STATE]?.apply { it.addIndex(this.pointIndex) }
                    tbDevice.pointDataMap[GatewayParamId.PARAM_ID_BOILER_IS_OT_CONNECTED]?.apply { it.addIndex(this.pointIndex) }
                    tbDevice.pointDataMap[GatewayParamId.PARAM_ID_BOILER_OT_SLAVE_STATUS]?.apply { it.addIndex(this.pointIndex) }
                }.let { observer ->
                    tbDevice.addTBObserver(observer)
                    mTbDeviceObservers.add(tbDevice to observer)
                }
            } else {
                object : TBObserver() {
                    override fun update(observable: TBObserver?) {
                        observable?.let {
                            deviceListLiveData.postValue(groupList)
                        }
                    }
                }.also {
                    tbDevice.pointDataMap[ThermostatParamId.PARAM_ID_BOILER_CTRL_TYPE]?.apply { it.addIndex(this.pointIndex) }
                    tbDevice.pointDataMap[ThermostatParamId.PARAM_ID_TH_TRG_ROOM_TEMP]?.apply { it.addIndex(this.pointIndex) }
                    tbDevice.pointDataMap[ThermostatParamId.PARAM_ID_TH_CUR_ROOM_TEMP]?.apply { it.addIndex(this.pointIndex) }
                    tbDevice.pointDataMap[ThermostatParamId.PARAM_ID_TH_WORK_MODE]?.apply { it.addIndex(this.pointIndex) }
                    tbDevice.pointDataMap[ThermostatParamId.PARAM_ID_BOILER_OT_SLAVE_STATUS]?.apply { it.addIndex(this.pointIndex) }
                }.also {
                    tbDevice.pointDataMap[ThermostatParamId.PARAM_ID_TH_OVERRIDE_ENABLE]?.apply { it.addIndex(this.pointIndex) }
                    tbDevice.pointDataMap[ThermostatParamId.PARAM_ID_TH_OVERRIDE_TEMP]?.apply { it.addIndex(this.pointIndex) }
                    tbDevice.pointDataMap[ThermostatParamId.PARAM_ID_TH_TRG_TEMP_MAN]?.apply { it.addIndex(this.pointIndex) }
                    tbDevice.pointDataMap[ThermostatParamId.PARAM_ID_TH_RELAY_STATE]?.apply { it.addIndex(this.pointIndex) }
                }.let { observer ->
                    tbDevice.addTBObserver(observer)
                    mTbDeviceObservers.add(tbDevice to observer)
                }
            }
        }
    }

    private fun deleteTbDeviceObservers() {
        // Each pair unregisters from its own device, and then the list is emptied so a later call
        // does not repeat the work.
        mTbDeviceObservers.forEach { (tbDevice, observer) -> tbDevice.deleteTBObserver(observer) }
        mTbDeviceObservers.clear()
    }

    /**
     * For each device, installs an attribute callback and an online-status callback on the AppMqtt
     * instance. The status callback posts the list it was given, not groupList.
     */
    private fun subscribeDP(list: ArrayList<TBDevice>?) {
        list?.forEach { tbDevice ->
            setDeviceAttributeUpdateCallback(tbDevice)
            AppMqtt.instance().setOnlineStatusCallback { requestData ->
                for (bean in requestData) {
                    // Device ids are compared ignoring case, and only the first matching status
                    // entry is applied.
                    if (bean.deviceId.equals(tbDevice.deviceId, true)) {
                        tbDevice.setOnline(bean.isOnline)
                        deviceListLiveData.postValue(list)
                        break
                    }
                }
            }
        }
    }

    private fun setDeviceAttributeUpdateCallback(tbDevice: TBDevice) {
        AppMqtt.instance().setDeviceAttributeUpdateCallback { mqttResponse ->
            if (null == mqttResponse) {
                return@setDeviceAttributeUpdateCallback
            }
            // Accepts a response addressed either to the device itself or to its gateway. Because
            // of how Kotlin's nullable String.equals works, a device without a gateway fails the
            // second test unless the response uid is also null.
            if (!tbDevice.deviceUid.equals(
                    mqttResponse.common.uid,
                    true
                ) && !tbDevice.gateway?.uid.equals(mqttResponse.common.uid, true)
            ) {
                return@setDeviceAttributeUpdateCallback
            }
            // Within the response, a record is matched to this device by comparing mac with
            // extAddr, ignoring case.
            for (dataRec in mqttResponse.data as List<MqttDataRec>) {
                if (!dataRec.mac.equals(tbDevice.extAddr, true)) {
                    continue
                }
                val tempMap = HashMap<String, TBAttributeRec>(0)
                // Each command entry becomes a TBAttributeRec keyed by its attribute name. The i
                // and t fields become pointIndex and type as Ints, and v is stored in its string
                // form.
                for ((pointAttr, gatewayAttr) in dataRec.command) {
                    TBAttributeRec().apply {
                        this.pointIndex = gatewayAttr.i.toInt()
                        this.type = gatewayAttr.t.toInt()
                        this.value = gatewayAttr.v.toString()
                    }.also { tempMap[pointAttr] = it }
                }
                // Entries with the same name overwrite existing ones, and other keys in
                // pointDataMap are kept.
                tbDevice.pointDataMap.putAll(tempMap)
                deviceListLiveData.postValue(groupList)
            }
        }
    }

    /**
     * Groups devices by deviceUid in first-seen order and numbers them. In each group the
     * deviceType 0 device is moved first and numbered by the group alone, and the rest get
     * "group-position". For example, A (uid X, type 1), B (uid X, type 0) and C (uid Y, type 1)
     * give B "1", A "1-1", C "2-1", in that order.
     */
    private fun sortDeviceList(data: List<TBDevice>): ArrayList<TBDevice> {
        val map = LinkedHashMap<String, ArrayList<TBDevice>>()
        data.forEach { device ->
            if (map[device.deviceUid] != null) {
                map[device.deviceUid]?.also { list -> list.add(device) }
            } else {
                ArrayList<TBDevice>().apply {
                    this.add(device)
                }.also { map[device.deviceUid] = it }
            }
        }
        val resultList = ArrayList<TBDevice>()
        var index1 = 1
        map.forEach { entry ->
            val key = entry.key
            val value = entry.value
            val tempList = ArrayList<TBDevice>()
            var index2 = 1
            val it = value.iterator()
            while (it.hasNext()) {
                val each = it.next()
                // the gateway goes first in its group and is numbered by the group alone
                if (each.deviceType == 0) {
                    // Removing through the iterator keeps the loop valid while type 0 devices move
                    // to tempList ahead of the rest. If a group has several type 0 devices, they
                    // all get the same number.
                    it.remove()
                    each.orderNum = "$index1"
                    tempList.add(each)
                } else {
                    // index2 counts only non-type-0 devices, so the first of them is "-1" whether
                    // or not the group has a type 0 device.
                    each.orderNum = "$index1-$index2"
                    index2++
                }
            }
            index1++
            tempList.addAll(value)
            resultList += tempList
        }
        return resultList
    }
}
