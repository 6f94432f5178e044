package com.velrivik.devicelist.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.devicelist.R

/**
 * Family picker of the home screen: the current family is ticked, and a family whose invitation
 * is still pending (flag 2) is marked as such.
 */
class FamilyListAdapter(context: Context, data: List<FamilyEntity>) :
    BaseRvAdapter<FamilyEntity>(context, data) {
    private var mCurrentFamilyId: String? = null

    fun setCurrentFamilyId(familyId: String?) {
        mCurrentFamilyId = familyId
        notifyDataSetChanged()
    }

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.device_list_item_family_list
    }

    override fun convert(holder: BaseRvHolder?, entity: FamilyEntity?, position: Int) {
        entity ?: return
        // The default family's stored name is shown as the localized one, as in the title.
        val name = if (entity.familyName == "\u6211\u7684\u5bb6\u5ead") context.getString(R.string.user_family) else entity.familyName
        holder?.getView<TextView>(R.id.tv_family_name)?.text = name
        holder?.getView<TextView>(R.id.tv_family_wait_join)?.visibility =
            if (entity.flag == 2) View.VISIBLE else View.GONE
        holder?.getView<ImageView>(R.id.iv_family_selected)?.visibility =
            if (entity.flag != 2 && entity.id == mCurrentFamilyId) View.VISIBLE else View.INVISIBLE
    }
}
