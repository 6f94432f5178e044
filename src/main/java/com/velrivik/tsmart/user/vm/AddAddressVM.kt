/*
 * Backs an add-address screen. It checks the region and address input and loads region lists for
 * an address picker, turning them into selectable items. It also submits or looks up addresses
 * through the user API. Each server reply reaches its own LiveData through an HttpUICallback bound
 * to it.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.view.addressselector.DataProvider
import com.velrivik.base.view.addressselector.ISelectAble
import com.velrivik.tsmart.cloud.entity.RegionInfo
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R

/**
 * 增加地址
 */
class AddAddressVM: BaseViewModel() {
    /**
     * Set only by checkButtonClickable, and only to true; incomplete input leaves it unchanged.
     */
    var canButtonClick = MutableLiveData<Boolean>()
    val modifyAddressResult = MutableLiveData<JsonObject>()
    val getAddressResult = MutableLiveData<String>()
    val getRegionInfoResult = MutableLiveData<ArrayList<RegionInfo>>()

    /**
     * 检查按钮是否可以点击
     */
    fun checkButtonClickable(region: String, address: String) {
        // Both fields must be non-empty; for example region "A" with an empty address shows the
        // region-empty toast and posts nothing.
        if (region.isNotEmpty() && address.isNotEmpty()) {
            canButtonClick.postValue(true)
        } else {
            showToast(R.string.user_add_address_region_empty)
        }
    }

    /**
     * 获取区域信息
     * @param parentId
     * @param receiver
     */
    fun getRegionInfo(parentId: Int, receiver: DataProvider.DataReceiver) {
        // The reply is posted to getRegionInfoResult by the callback; if TSmartUser() returns
        // null, no request is made and nothing is posted.
        TSmartApi.TSmartUser()?.getRegion(parentId, object :HttpUICallback<ArrayList<RegionInfo>>(
            this.getRegionInfoResult){})
    }

    /**
     * 将 RegionInfo转换为ISelectable接口
     * @param list
     * @return
     */
    fun getDatas(list: ArrayList<RegionInfo>): ArrayList<ISelectAble> {
        return if (list.isNotEmpty()){
            // The list is presized to list.size. Each item reads list[i] only when asked, so it
            // reflects the list's contents at that moment rather than a copy.
            ArrayList<ISelectAble>(list.size).apply {
                for(i in 0 until list.size){
                    add(object : ISelectAble{
                        override fun getId(): Int {
                            return list[i].id
                        }

                        override fun getName(): String {
                            // Each RegionInfo must have a non-null name; a null name makes !!
                            // throw a NullPointerException when the picker asks for it.
                            return list[i].name!!
                        }

                        override fun getArg(): Any {
                            // Here this is the anonymous ISelectAble itself, not the RegionInfo at
                            // index i.
                            return this
                        }
                    })
                }
            }
        }else{
            return ArrayList()
        }
    }

    /**
     * 修改地址
     * @param address
     * @param province省
     * @param city市
     * @param prefecture区
     */
    fun modifyAddress(address: String, province: String, city: String, prefecture: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.modifyAddress(address, province, city, prefecture,
            object : HttpUICallback<JsonObject>(modifyAddressResult) {})
    }

    /**
     * 获取地址
     * @param province省
     * @param city市
     * @param prefecture区
     */
    fun getAddress(province: String, city: String, prefecture: String) {
        // With an empty province no request is sent and getAddressResult keeps its previous value.
        if (province.isNotEmpty()) {
            TSmartApi.TSmartUser()?.getAddress(province, city, prefecture,
                object : HttpUICallback<String>(getAddressResult) {})
        }
    }
}
