/*
 * Holds the settings for a bottom list dialog as plain mutable properties: title, item texts, icon
 * names, the preselected position, two buttons with texts, colours and icons, click and dismiss
 * callbacks, and cancel flags.
 */
package com.velrivik.base.view.dialog

import android.content.DialogInterface
import android.view.View

import java.util.ArrayList

class EntityDialogBottomList {
    var leftIconRes: Int = 0

    var rightIconRes: Int = 0

    var rightTextColorRes: Int = 0
    var title: String? = null
    var iconList: ArrayList<String>? = null
    var itemTextList: ArrayList<String>? = null
    var selectedPosition = 0

    var leftTextColorRes: Int = 0
    var leftBtnText: String? = null
    var rightBtnText: String? = null
    var leftClick: View.OnClickListener? = null
    var rightClick: OnConfirmClickListener? = null
    var dismissListener: DialogInterface.OnDismissListener? = null
    var cancelable = true
    var canceledOnTouchOutside: Boolean = true
    var inputClick: OnConfirmClickListener? = null

    /**
     * Passes an untyped value, so receivers must cast it themselves.
     */
    fun interface OnConfirmClickListener {
        fun onConfirm(text: Any?)
    }
}
