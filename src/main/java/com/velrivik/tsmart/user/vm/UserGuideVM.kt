/*
 * Loads a product's user-guide list page by page, passing the product type id and id from the
 * product given to init into each list request.
 */
package com.velrivik.tsmart.user.vm

import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.TBProduct
import com.velrivik.tsmart.cloud.entity.UserGuideData
import com.velrivik.tsmart.interfaces.TSmartApi

class UserGuideVM : BaseListViewModel<UserGuideData>() {
    private lateinit var mProduct: TBProduct

    /**
     * Must run before loadListData, because mProduct is lateinit and reading it earlier throws.
     */
    fun init(product: TBProduct) {
        mProduct = product
    }

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        TSmartApi.TSmartUser()?.getUserGuideList(
            mProduct.productTypeId,
            mProduct.id,
            object : HttpUICallback<List<UserGuideData>>(listData) {})
    }
}
