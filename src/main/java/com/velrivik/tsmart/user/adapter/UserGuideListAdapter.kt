/*
 * Lists user guide entries by title.
 */
package com.velrivik.tsmart.user.adapter

import android.content.Context
import android.widget.TextView

import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.cloud.entity.UserGuideData
import com.velrivik.tsmart.user.R

class UserGuideListAdapter(context: Context, list: List<UserGuideData>) : BaseRvAdapter<UserGuideData>(context, list) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.user_item_user_guide_list
    }

    override fun convert(h: BaseRvHolder?, entity: UserGuideData?, position: Int) {
        entity?.let {
            var title = it.title
            // A title equal to this exact fixed string is replaced by the localized
            // user_personal_help resource. Every other title is shown as received.
            if(title == "帮助文档"){
                title = context.getString(R.string.user_personal_help)
            }
            val tvTitle = h?.getView<TextView>(R.id.tv_user_guide_title)
            tvTitle?.text = title
        }
    }
}
