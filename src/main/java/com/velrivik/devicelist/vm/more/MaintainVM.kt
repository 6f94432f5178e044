/*
 * Feeds a region picker and a paged list of repair points for one device. getRegionInfo turns the
 * regions under a parent id into ISelectAble items for a DataProvider receiver. getRepairPoint
 * stores the device id and region ids, and loadListData reuses them for later pages. So
 * getRepairPoint must run before paging, or reading the lateinit fields throws. Page results go
 * into listData through HttpPageUICallback.
 */
package com.velrivik.devicelist.vm.more

import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpPageUICallback
import com.velrivik.base.HttpUICallback
import com.velrivik.base.view.addressselector.DataProvider
import com.velrivik.base.view.addressselector.ISelectAble
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.MaintainEntity
import com.velrivik.tsmart.cloud.entity.RegionInfo
import com.velrivik.tsmart.interfaces.TSmartApi

class MaintainVM : BaseListViewModel<MaintainEntity>() {

    private lateinit var mDeviceId: String
    private lateinit var mRegionIdList: ArrayList<String>


    fun getRegionInfo(parentId: Int, receiver: DataProvider.DataReceiver) {
        TSmartApi.TSmartUser()?.getRegion(parentId, object :
            HttpUICallback<ArrayList<RegionInfo>>() {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, data: ArrayList<RegionInfo>) {
                super.onSuccess(iHttpBaseTask, data)
                // Both branches send, so the receiver gets an answer on every successful response,
                // even an empty one.
                if (data.size > 0) {
                    receiver.send(getDatas(data))
                } else {
                    receiver.send(ArrayList())
                }
            }
        })
    }

    fun getRepairPoint(mDeviceId: String, mRegionIdList: ArrayList<String>, pageNum: Int) {
        this.mDeviceId = mDeviceId
        this.mRegionIdList = mRegionIdList
        // The region list is read by position and must hold at least three ids. For example, [a,
        // b, c] passes a, b and c as the three region arguments.
        TSmartApi.TSmartUser()?.getRepairPointList(mDeviceId, mRegionIdList[0], mRegionIdList[1], mRegionIdList[2], pageNum, pageSize,
            object : HttpPageUICallback<MaintainEntity>(listData) {})
    }

    /**
     * Each wrapper reads the name and id from the list by index when asked, so later changes to
     * that list show through. getArg returns the wrapper itself. Null or empty input gives a new
     * empty list.
     */
    internal fun getDatas(list: ArrayList<RegionInfo>?): ArrayList<ISelectAble> {
        if (list != null && list.size > 0) {
            val datas = ArrayList<ISelectAble>(list.size)
            for (i in list.indices) {
                datas.add(object : ISelectAble {
                    override fun getName(): String {
                        return list[i].name
                    }

                    override fun getId(): Int {
                        return list[i].id
                    }

                    override fun getArg(): Any {
                        return this
                    }
                })
            }
            return datas
        } else {
            return ArrayList()
        }
    }

    /**
     * Reuses the device and regions stored by the last getRepairPoint call, with the new page
     * index.
     */
    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        getRepairPoint(mDeviceId, mRegionIdList, pageIndex)
    }
}
