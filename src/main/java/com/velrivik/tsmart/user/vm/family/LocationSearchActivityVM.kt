/*
 * Runs an asynchronous AMap keyword search for points of interest and publishes the matches
 * through searchLiveData for the screen to observe.
 */
package com.velrivik.tsmart.user.vm.family

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.velrivik.base.BaseViewModel

class LocationSearchActivityVM : BaseViewModel() {
    val searchLiveData = MutableLiveData<ArrayList<PoiItem>>()

    fun search(context: Context, content: String) {
        // Only the keyword is filled in; the category and city arguments are passed as empty
        // strings.
        val poiQuery = PoiSearch.Query(content, "", "")
        val poiSearch = PoiSearch(context, poiQuery)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {

            }

            override fun onPoiSearched(poiResult: PoiResult, errcode: Int) {
                // 1000 is the AMap success code
                if (errcode == 1000) {
                    // A successful search with zero results posts nothing, so observers keep their
                    // previous list; only a failure code posts null.
                    if (poiResult.pois.size > 0) {
                        searchLiveData.postValue(poiResult.pois);
                    }
                } else {
                    searchLiveData.postValue(null);
                }

            }
        })
        poiSearch.searchPOIAsyn()
    }

}
