/*
 * Binds family rows, showing each family's name and a pending-join label for families whose flag
 * is 2; other families get a blank label.
 */
package com.velrivik.tsmart.user.adapter

import android.content.Context
import android.widget.TextView
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.user.R

class FamilyManagementAdapter(context: Context, list: List<FamilyEntity>) :
    BaseRvAdapter<FamilyEntity>(context, list) {
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.user_item_family_list
    }

    override fun convert(h: BaseRvHolder?, entity: FamilyEntity?, position: Int) {
        h?.getView<TextView>(R.id.tv_family_name)?.text = entity?.familyName.let {
            // The fixed default family name literal is swapped for the localized string, while any
            // other name, including null, is shown as it is.
            if ("我的家庭" == it) {
                context.getString(R.string.user_family)
            } else {
                it
            }
        }
        h?.getView<TextView>(R.id.tv_right_icon)?.text = if (entity?.flag == 2) {
            context.getString(R.string.user_wait_join)
        } else {
            ""
        }
    }
}
