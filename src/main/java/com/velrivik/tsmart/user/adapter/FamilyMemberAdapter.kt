/*
 * Lists family members with avatar, display name, account and role, and can append one extra
 * footer row with add-member and leave-family buttons. The footer is inflated in
 * onCreateViewHolder and kept in foot, so the hide methods and member binding can reach its
 * buttons later. When the logged-in user's own row is bound, the leave button text is chosen from
 * that user's role and saved in leaveText, which footer binding reapplies. Footer clicks go to the
 * listener set through setOnClickAddMemberListener.
 */
package com.velrivik.tsmart.user.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R

class FamilyMemberAdapter(
    context: Context,
    list: List<FamilyMemberEntity>,
    private var isFooter: Boolean = false,
    private var isValue: Boolean = false
) :
    BaseRvAdapter<FamilyMemberEntity>(context, list) {
    /**
     * Most recently inflated footer view; it stays null until the footer row is first created, so
     * the hide methods do nothing before then.
     */
    private var foot: View? = null
    private var btnLeave: TextView? = null
    private var leaveText: String? = null
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.user_item_family_member_list
    }

    override fun getItemViewType(position: Int): Int {
        // itemCount already includes the footer, so with three members and isFooter true the count
        // is 4 and position 3 is the footer.
        return if (position == itemCount - 1 && isFooter) {
            TYPE_FOOTER
        } else {
            TYPE_NORMAL
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRvHolder {
        var rvHolder = if (viewType == TYPE_FOOTER) {
            foot = LayoutInflater.from(context).inflate(
                R.layout.user_layout_add_member_foot,
                parent, false
            )
            BaseRvHolder(foot!!)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
        return rvHolder
    }

    override fun getItemCount(): Int {
        return if (isFooter) super.getItemCount() + 1 else super.getItemCount()
    }

    override fun onBindViewHolder(h: BaseRvHolder, position: Int) {
        // Footer rows have no member entry, so they are bound here and not passed to the base
        // binding.
        if (getItemViewType(position) == TYPE_FOOTER) {
            h.getView<View>(R.id.v_common_btn).setOnClickListener {
                mOnClickMemberOperationListener?.onAddMember()
            }
            h.getView<View>(R.id.tv_leave_family).setOnClickListener {
                mOnClickMemberOperationListener?.onLeaveFamily()
            }
            // Applies the saved text when the user's own row was bound before this footer view was
            // created or rebound.
            leaveText?.let { h.getView<TextView>(R.id.tv_leave_family).text = it }
        } else {
            super.onBindViewHolder(h, position)
        }
    }

    override fun convert(h: BaseRvHolder?, entity: FamilyMemberEntity?, position: Int) {
        val imageHead = h?.getView<ImageView>(R.id.image_head_portrait)
        val tvUserName = h?.getView<TextView>(R.id.tv_user_name)
        val tvAccount = h?.getView<TextView>(R.id.tv_account)
        val tvValue = h?.getView<TextView>(R.id.tv_value)
        val userId = (TSmartApi.TSmartUser()?.loginUser() as TBUser).userId
        btnLeave = foot?.findViewById(R.id.tv_leave_family) as TextView?
        entity?.let {
            //头像
            Glide.with(context)
                .load(entity.headImgUrl)
                .apply(RequestOptions.errorOf(R.drawable.personal_photo_icon2))
                .apply(RequestOptions.placeholderOf(R.drawable.personal_photo_icon2))
                .apply(RequestOptions.circleCropTransform())
                .into(imageHead!!)
            //昵称
            tvUserName?.text = if (!TextUtils.isEmpty(entity.nickNameInFamily)) {
                // The first non-empty value wins: the in-family nickname, then user name, phone
                // and email, with an empty string if all are empty.
                entity.nickNameInFamily
            } else if (!TextUtils.isEmpty(entity.userName)) {
                entity.userName
            } else if (!TextUtils.isEmpty(entity.phone)) {
                entity.phone
            } else if (!TextUtils.isEmpty(entity.email)) {
                entity.email
            } else {
                ""
            }
            //账号
            tvAccount?.text = if (!TextUtils.isEmpty(entity.phone)) entity.phone else entity.email
            //等级
            var leaveBtnTxt = context.getString(R.string.user_leave_family)
            // userType values 0 to 3 map to the administrator, common user, waiting-to-join and
            // creator labels, and any other value gives an empty label. Only the creator switches
            // the leave button to the unregister-family text.
            val value: String = when (entity.userType) {
                0 -> {
                    //管理员
                    context.getString(R.string.user_administrator)
                }
                1 -> {
                    //成员
                    context.getString(R.string.user_common_user)
                }
                2 -> {
                    //待邀请
                    context.getString(R.string.user_waiting_join)
                }
                3 -> {
                    leaveBtnTxt = context.getString(R.string.user_unregister_family)
                    context.getString(R.string.user_creator)
                }
                else -> ""
            }
            // With isValue false, the role label is left blank even though it was computed.
            tvValue?.text = if (isValue) {
                value
            } else {
                ""
            }
            // The footer text is both saved for later footer binds and written to the current
            // footer view, since the footer may be bound before or after this row.
            if (userId == entity.userId) {
                leaveText = leaveBtnTxt
                btnLeave?.text = leaveBtnTxt
            }
        }
    }

    /**
     * 隐藏底部item
     */
    fun hideFooter(hide: Boolean) {
        // Toggles only the add-member button; the leave button is handled by hideLeaveFamily.
        foot?.findViewById<View>(R.id.v_common_btn)?.visibility = if (hide) View.GONE else View.VISIBLE
    }
    fun hideLeaveFamily(hide: Boolean) {
        foot?.findViewById<TextView>(R.id.tv_leave_family)?.visibility = if (hide) View.GONE else View.VISIBLE
    }
    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_FOOTER = 1
    }

    interface OnClickMemberOperationListener {
        fun onAddMember()
        fun onLeaveFamily()
    }

    private var mOnClickMemberOperationListener: OnClickMemberOperationListener? = null

    /**
     * One listener receives both footer actions, and clicks made before a listener is set are
     * ignored.
     */
    fun setOnClickAddMemberListener(listener: OnClickMemberOperationListener) {
        mOnClickMemberOperationListener = listener
    }
}
