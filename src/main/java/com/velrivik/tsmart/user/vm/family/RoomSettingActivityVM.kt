/*
 * Backs a room's settings screen: it loads the family's devices inside and outside the room,
 * renames or deletes the room, and saves changes to which devices it holds. init must be called
 * before any other method, because every request reads the lateinit family and room. Each
 * operation reports to its own LiveData, and device add and remove run one after the other rather
 * than at once.
 */
package com.velrivik.tsmart.user.vm.family

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpPageUICallback
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.TSmartApi

class RoomSettingActivityVM : BaseViewModel() {
    private lateinit var mFamilyEntity: FamilyEntity
    private lateinit var mFamilyRoomEntity: FamilyRoomEntity
    val inRoomLiveData = MutableLiveData<List<TBDevice>>()
    val notInRoomLiveData = MutableLiveData<List<TBDevice>>()
    val editRoomNameLiveData = MutableLiveData<String ?>()
    val familyRoomDeviceChangeLiveData = MutableLiveData<JsonObject>()
    val deleteRoomLiveData = MutableLiveData<JsonObject>()
    fun init(family: FamilyEntity, room: FamilyRoomEntity) {
        this.mFamilyEntity = family
        this.mFamilyRoomEntity = room
    }

    fun loadListData() {
        showLoading(true)
        //家庭房间设备获取
        TSmartApi.TSmartDevice()?.getFamilyDeviceList(mFamilyEntity.id, mFamilyRoomEntity.id, true,
            object : HttpPageUICallback<TBDevice>(inRoomLiveData) {
                // This handler does not call super and posts the in-room list itself, then queries
                // again with the flag false to get devices outside the room. If the first query
                // fails, the second never runs.
                override fun onSuccess(
                    iHttpBaseTask: IHttpBaseTask?,
                    totalData: Int,
                    data: List<TBDevice>,
                ) {
                    inRoomLiveData.postValue(data)
                    TSmartApi.TSmartDevice()
                        ?.getFamilyDeviceList(mFamilyEntity.id, mFamilyRoomEntity.id, false,
                            object : HttpPageUICallback<TBDevice>(notInRoomLiveData) {
                            })

                }
            })
    }

    /**
     * Posts the submitted name on success and null on failure, so the observer can tell the two
     * outcomes apart without a separate status field.
     */
    fun editRoomName(roomName: String) {
        showLoading(true)
        TSmartApi.TSmartFamily()
            ?.editRoomName(roomName, mFamilyRoomEntity.id, object : HttpUICallback<JsonObject>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject?) {
                    super.onSuccess(iHttpBaseTask, t)
                    editRoomNameLiveData.postValue(roomName)
                }

                override fun onFailure(iHttpBaseTask: IHttpBaseTask?, i: Int, s: String) {
                    super.onFailure(iHttpBaseTask, i, s)
                    editRoomNameLiveData.postValue(null)
                }
            })
    }

    /**
     * Additions are sent first, and removals are sent only after the add succeeds, so a failed add
     * stops the whole save. When both lists are empty, no request is sent.
     */
    fun onSave(addList: List<TBDevice>, removeList: List<TBDevice>) {
        showLoading(true)
        if (addList.isNotEmpty()) {
            familyRoomDeviceAdd(addList, object : HttpUICallback<JsonObject>(familyRoomDeviceChangeLiveData) {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject?) {
                    if (removeList.isNotEmpty()) {
                        familyRoomDeviceRemove(removeList,
                            object : HttpUICallback<JsonObject>(familyRoomDeviceChangeLiveData) {

                            })
                    } else {
                        // With no removals pending, the add result alone completes the save, so
                        // the loader is cleared and the result is posted here.
                        showLoading(false)
                        familyRoomDeviceChangeLiveData.postValue(t)
                    }
                }
            })
        } else if (removeList.isNotEmpty()) {
            familyRoomDeviceRemove(removeList,
                object : HttpUICallback<JsonObject>(familyRoomDeviceChangeLiveData) {

                })
        }

    }

    /**
     * Joins device ids with commas: ids 11 and 12 become "11,12", and a single id 11 stays "11".
     * The removal helper below builds the same format.
     */
    private fun familyRoomDeviceAdd(list: List<TBDevice>, callback: HttpUICallback<JsonObject>) {
        val stringBuilder = StringBuilder()
        list.forEachIndexed { index, tbDevice ->
            if (index > 0) {
                stringBuilder.append(",")
            }
            stringBuilder.append(tbDevice.deviceId)
        }
        TSmartApi.TSmartDevice()
            ?.familyRoomDeviceAdd(mFamilyEntity.id, mFamilyRoomEntity.id,
                stringBuilder.toString(), callback)

    }

    private fun familyRoomDeviceRemove(
        list: List<TBDevice>,
        callback: HttpUICallback<JsonObject>,
    ) {
        val stringBuilder = StringBuilder()
        list.forEachIndexed { index, tbDevice ->
            if (index > 0) {
                stringBuilder.append(",")
            }
            stringBuilder.append(tbDevice.deviceId)
        }
        TSmartApi.TSmartDevice()
            ?.familyRoomDeviceRemove(mFamilyEntity.id, mFamilyRoomEntity.id, stringBuilder.toString(), callback)

    }

    /**
     * Only the room id is sent; the family id is not part of this request.
     */
    fun deleteRoom(){
        showLoading(true)
        TSmartApi.TSmartFamily()
            ?.deleteRoom(mFamilyRoomEntity.id, object : HttpUICallback<JsonObject>(deleteRoomLiveData) {

            })
    }

}
