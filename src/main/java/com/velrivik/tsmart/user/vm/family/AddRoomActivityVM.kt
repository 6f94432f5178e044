/*
 * Offers the rooms string array as a checklist and adds the ticked rooms to the family passed to
 * init. loadListData posts one entry per name to listData, getRoomNames keeps the names whose
 * mSelector is set, in list order, and addRoom sends them with the family id, its reply reaching
 * the callback built on addRoomLiveData.
 */
package com.velrivik.tsmart.user.vm.family

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.entity.LocalRoomEntity

class AddRoomActivityVM : BaseViewModel() {

    private lateinit var mFamilyEntity: FamilyEntity

    fun init(entity: FamilyEntity) {
        this.mFamilyEntity = entity
    }

    val addRoomLiveData = MutableLiveData<JsonObject>()

    var listData = MutableLiveData<List<LocalRoomEntity>>()

    fun loadListData(context: Context) {
        val names = context.resources.getStringArray(R.array.rooms)
        val data = mutableListOf<LocalRoomEntity>()
        for (name in names) {
            val localRoomEntity = LocalRoomEntity()
            localRoomEntity.mRoomName = name
            data.add(localRoomEntity)
        }
        this.listData.postValue(data)
    }

    fun addRoom(roomNames:Array<String>) {
        showLoading(true)
        // init must have run before this, or reading the lateinit family throws.
        TSmartApi.TSmartFamily()?.addRoom(roomNames,mFamilyEntity.id,
            object : HttpUICallback<JsonObject>(addRoomLiveData) {
            })
    }

    /**
     * For example, three entries with only the second selected give a one-name array; with none
     * selected the array is empty.
     */
    fun getRoomNames(localRooms: List<LocalRoomEntity>): Array<String> {
        val rsList = mutableListOf<String>()
        for (localRoom in localRooms) {
            if (localRoom.mSelector){
                rsList.add(localRoom.mRoomName)
            }
        }
        return rsList.toTypedArray()
    }
}
