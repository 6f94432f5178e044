/*
 * Binds each MaintainEntity to a row showing its repair name, address and phone number. When the
 * phone is not empty, tapping it fills one shared dialog entity with that number and shows a
 * confirm dialog through DialogUtil. Confirming dismisses the dialog and opens the dialer with a
 * tel: URI. The click listener is cleared on every bind, so a recycled row never keeps the handler
 * of an earlier entity.
 */
package com.velrivik.devicelist.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.tsmart.cloud.entity.MaintainEntity
import com.velrivik.tsmart.devicelist.R

class MaintainAdapter(context: Context, list: List<MaintainEntity>) : BaseRvAdapter<MaintainEntity>(context, list) {

    /**
     * One dialog config is shared by all rows. Each tap overwrites its message and confirm action,
     * so the dialog always shows the last tapped number.
     */
    private val mTipEntity = DialogCommonEntity()

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.list_item_maintain
    }

    override fun convert(holder: BaseRvHolder?, entity: MaintainEntity?, position: Int) {
        entity?.let {
            holder?.getView<TextView>(R.id.tv_maintain_name)?.run {
                text = entity.repairName
            }
            holder?.getView<TextView>(R.id.tv_maintain_address)?.run {
                text = entity.address
            }
            holder?.getView<TextView>(R.id.tv_phone_number)?.run {
                text = entity.phone
            }
            // This is cleared before the check below. Otherwise a recycled row whose new entity
            // has no phone would still dial the old number.
            holder?.getView<TextView>(R.id.tv_phone_number)?.setOnClickListener(null)
            if (!entity.phone.isNullOrEmpty()) {//跳转拨号界面
                holder?.getView<TextView>(R.id.tv_phone_number)?.run {
                    setOnClickListener {
                        // The number is read when the row is tapped, and the confirm action below
                        // captures it.
                        val info = entity.phone
                        mTipEntity.run {
                            cancelable = true
                            canceledOnTouchOutside = true
                            msgGravity = Gravity.CENTER
                            msg = info
                            msgColor = ContextCompat.getColor(this@MaintainAdapter.context, R.color.color_text_normal)
                            msgSize = 18
                            leftBtnText = this@MaintainAdapter.context.getString(R.string.common_string_cancel)
                            leftTextColorRes = R.color.color_text_hint
                            rightBtnText = this@MaintainAdapter.context.getString(R.string.common_text_confirm)
                            rightClick = View.OnClickListener {
                                DialogUtil.dismissDialog()
                                var intent =
                                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info));
                                // The adapter's context need not be an Activity, and Android
                                // requires a new task to start an activity from any other context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                this@MaintainAdapter.context.startActivity(intent);
                            }
                        }

                        DialogUtil.showCommonTipDialog(this@MaintainAdapter.context, mTipEntity)
                    }
                }
            }
        }
    }
}
