/*
 * Builds a room checklist for a new family from the rooms string array and turns the user's ticks
 * into the request that creates the family. loadListData posts one entry per array name to
 * listData, getRoomNames collects the selected names in list order, and addFamily sends them with
 * the family name, its reply reaching the callback built on addFamilyLiveData.
 */
package com.velrivik.tsmart.user.vm.family

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.entity.LocalRoomEntity

class AddFamilyActivityVM : BaseViewModel() {

    val addFamilyLiveData = MutableLiveData<JsonObject>()

    var listData = MutableLiveData<List<LocalRoomEntity>>()

    fun loadListData(context: Context) {
        val names = context.resources.getStringArray(R.array.rooms)
        val data = mutableListOf<LocalRoomEntity>()
        for (name in names) {
            val localRoomEntity = LocalRoomEntity()
            localRoomEntity.mRoomName = name
            data.add(localRoomEntity)
        }
        // postValue lets this run off the main thread; observers get the list on a later
        // main-thread pass.
        this.listData.postValue(data)
    }

    fun addFamily(familyName: String, roomNames:Array<String>) {
        showLoading(true)
        TSmartApi.TSmartFamily()?.addFamily(familyName, roomNames,
            object : HttpUICallback<JsonObject>(addFamilyLiveData) {
            })
    }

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
