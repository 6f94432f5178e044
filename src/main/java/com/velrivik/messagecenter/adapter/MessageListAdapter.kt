/*
 * Binds message-center rows to one shared list-item layout and fills its two content lines
 * according to the message type. BaseRvAdapter asks getLayoutViewId for the layout and calls
 * convert once per row. convert first sets the selection marker, time and text, then branches on
 * messageType. System messages show HTML content truncated to a few lines. Family messages have
 * fixed Chinese phrases in the server text swapped for localized string resources. Device messages
 * show their title and text unchanged. Because holders are reused, each branch sets the line
 * limits that the other branches change.
 */
package com.velrivik.messagecenter.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.messagecenter.entity.MessageBean
import com.velrivik.messagecenter.ui.MessageCenterActivity.Companion.MESSAGE_TYPE_DEVICE
import com.velrivik.messagecenter.ui.MessageCenterActivity.Companion.MESSAGE_TYPE_FAMILY
import com.velrivik.messagecenter.ui.MessageCenterActivity.Companion.MESSAGE_TYPE_SYSTEM
import com.velrivik.tsmart.messagecenter.R

class MessageListAdapter : BaseRvAdapter<MessageBean> {

    constructor(context: Context, data: List<MessageBean>) : super(context, data)

    /**
     * Every row uses this one layout whatever viewType is, so all message types share the same set
     * of views.
     */
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.message_center_list_item_message
    }

    /**
     * h is nullable and every view access goes through a safe call, so a null holder binds nothing
     * instead of throwing.
     */
    override fun convert(h: BaseRvHolder?, entity: MessageBean, position: Int) {

        // canSelect decides whether the marker is shown at all, and GONE takes no space. The
        // select flag then sets its selected state for state-list drawables. Both are set on every
        // bind, so a recycled row never keeps another message's marker.
        if (entity.canSelect) {
            h?.getView<TextView>(R.id.tv_message_select)?.visibility = View.VISIBLE
        } else {
            h?.getView<TextView>(R.id.tv_message_select)?.visibility = View.GONE
        }
        val viewSelect = h?.getView<TextView>(R.id.tv_message_select)
        viewSelect?.isSelected = entity.select
        h?.getView<TextView>(R.id.tv_message_time)?.text = entity.time
        h?.getView<TextView>(R.id.tv_error_code)?.text = entity.text

        when (entity.messageType) {
            MESSAGE_TYPE_SYSTEM -> {
                // The system branch limits the title to one line and the body to two lines,
                // ellipsized at the end. The family and device branches undo these limits with
                // setSingleLine(false) and Int.MAX_VALUE, which matters when a recycled holder
                // last showed a system message.
                h?.getView<TextView>(R.id.tv_message_content1)?.setSingleLine(true)
                h?.getView<TextView>(R.id.tv_message_content1)?.ellipsize = TextUtils.TruncateAt.END
                h?.getView<TextView>(R.id.tv_message_content2)?.ellipsize = TextUtils.TruncateAt.END
                h?.getView<TextView>(R.id.tv_message_content2)?.maxLines = 2
                h?.getView<TextView>(R.id.tv_message_content1)?.text = entity.title
                // A null content becomes an empty string, and legacy mode turns the markup into
                // styled spans.
                h?.getView<TextView>(R.id.tv_message_content2)?.text = HtmlCompat.fromHtml(entity.content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
            MESSAGE_TYPE_FAMILY -> {

                var content1: String = entity.title
                var content2: String = entity.text

                // Known phrases of the message text are swapped for localized strings
                content2 = content2.replace("我的家庭", context.getString(R.string.user_family))

                // The exact title picks the translation. An unlisted title leaves content1 as the
                // raw title and content2 with only the earlier family phrase replaced. Each
                // replace swaps every occurrence, not just the first. The calls run in order, so
                // later patterns see the output of earlier ones.
                when (entity.title) {
                    "移除家庭管理员" -> {
                        content1 = context.getString(R.string.remove_administrator)
                        content2 = content2.replace("将你移出了", context.getString(R.string.remove_administrator_content))
                    }
                    "移除家庭成员" -> {
                        content1 = context.getString(R.string.remove_family_members)
                        content2 = content2.replace("将你移出了", context.getString(R.string.remove_family_members_content))
                    }
                    "设备被重置" -> {
                        content1 = context.getString(R.string.device_is_reset)
                        content2 = content2.replace("已被重置，你将无法使用App控制设备了，与其相关的场景和联动也已失效", context.getString(R.string.device_is_reset_content))
                    }
                    "设为家庭成员" -> {
                        content1 = context.getString(R.string.set_as_family_member)
                        content2 = content2.replace("将你设为", context.getString(R.string.set_as_family_member_content1))
                        content2 = content2.replace("的成员了", context.getString(R.string.set_as_family_member_content2))
                    }
                    "设为家庭管理员" -> {
                        content1 = context.getString(R.string.set_as_family_manager)
                        content2 = content2.replace("将你设为", context.getString(R.string.set_as_family_manager_content1))
                        content2 = content2.replace("的管理员，你可以和他一起管理家庭啦~", context.getString(R.string.set_as_family_manager_content2))
                    }
                    "添加家庭管理员" -> {
                        content1 = context.getString(R.string.add_administrator)
                        content2 = content2.replace("将你添加为", context.getString(R.string.add_administrator_content1))
                        content2 = content2.replace("的管理员，你同意后可以和他一起管理家庭啦~", context.getString(R.string.add_administrator_content2))
                    }
                    "删除设备" -> {
                        content1 = context.getString(R.string.delete_device)
                        // This one-character pattern is replaced everywhere it appears in the
                        // text, and the second replace then runs on that result.
                        content2 = content2.replace("在", context.getString(R.string.delete_device_content1))
                        content2 = content2.replace("删除了", context.getString(R.string.delete_device_content2))
                    }
                    "添加新设备" -> {
                        content1 = context.getString(R.string.add_new_device)
                        content2 = content2.replace("在", context.getString(R.string.add_new_device_content1))
                        content2 = content2.replace("添加了", context.getString(R.string.add_new_device_content2))
                        content2 = content2.replace("，你可以一起使用啦~", context.getString(R.string.add_new_device_content3))
                    }
                    "离开家庭" -> {
                        content1 = context.getString(R.string.leave_the_family)
                        content2 = content2.replace("离开了", context.getString(R.string.leave_the_family_content1))
                        // This short pattern runs after the longer family phrase was already
                        // replaced above, so it only matches occurrences left outside that phrase.
                        content2 = content2.replace("家庭", context.getString(R.string.leave_the_family_content2))
                    }
                    "解散家庭" -> {
                        content1 = context.getString(R.string.dissolve_the_family)
                        content2 = content2.replace("离开了家庭或注销了账号，", context.getString(R.string.dissolve_the_family_content1))
                        content2 = content2.replace("已被解散", context.getString(R.string.dissolve_the_family_content2))
                    }
                    "添加家庭成员" -> {
                        content1 = context.getString(R.string.add_family_members)
                        content2 = content2.replace("将你添加为", context.getString(R.string.add_family_members_content1))
                        content2 = content2.replace("的成员，你同意后可以使用家中的设备和智能啦~", context.getString(R.string.add_family_members_content2))
                    }
                }

                h?.getView<TextView>(R.id.tv_message_content1)?.setSingleLine(false)
                h?.getView<TextView>(R.id.tv_message_content2)?.maxLines = Int.MAX_VALUE
                h?.getView<TextView>(R.id.tv_message_content1)?.text = content1
                h?.getView<TextView>(R.id.tv_message_content2)?.text = content2
            }
            // Device messages show title and text exactly as received, with the same unlimited
            // line settings as family messages.
            MESSAGE_TYPE_DEVICE -> {
                h?.getView<TextView>(R.id.tv_message_content1)?.setSingleLine(false)
                h?.getView<TextView>(R.id.tv_message_content2)?.maxLines = Int.MAX_VALUE
                h?.getView<TextView>(R.id.tv_message_content1)?.text = entity.title
                h?.getView<TextView>(R.id.tv_message_content2)?.text = entity.text
            }
        }
    }
}
