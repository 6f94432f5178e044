/*
 * Lists search results by title, one row per PoiItem, with a divider under every row except the
 * last.
 */
package com.velrivik.tsmart.user.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.amap.api.services.core.PoiItem
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.user.R

class LocationSearchAdapter(context: Context, list: List<PoiItem>) : BaseRvAdapter<PoiItem>(context, list) {
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.user_item_location_search
    }

    override fun convert(h: BaseRvHolder?, entity: PoiItem?, position: Int) {
        entity?.let{
            val tv = h?.getView<TextView>(R.id.tv_location)
            tv?.text = it.title
            val line = h?.getView<View>(R.id.line)
            // With five results, positions 0 to 3 show the divider and position 4 hides it. Both
            // branches set the visibility, so a reused row never keeps the state from its last
            // use.
            if(position < itemCount-1){
                line?.visibility = View.VISIBLE
            }else{
                line?.visibility = View.GONE
            }
        }
    }
}
