package com.velrivik.devicelist.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.devicelist.entity.ShareUserEntity
import com.velrivik.tsmart.devicelist.R

/**
 * Users a device is shared with; each row has a cancel-share button (text_cancel_share).
 */
class SharedUsersAdapter(context: Context, data: List<ShareUserEntity>) :
    BaseRvAdapter<ShareUserEntity>(context, data) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.device_list_item_shared_user
    }

    override fun convert(holder: BaseRvHolder?, entity: ShareUserEntity?, position: Int) {
        entity ?: return
        // A user without a nickname is shown by account.
        holder?.getView<TextView>(R.id.tv_shared_user_name)?.text =
            if (TextUtils.isEmpty(entity.nickName)) entity.account else entity.nickName
        holder?.getView<TextView>(R.id.tv_shared_user_account)?.text = entity.account ?: ""
    }
}
