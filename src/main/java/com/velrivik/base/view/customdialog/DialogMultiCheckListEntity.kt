/*
 * Holds the settings that MultiCheckListDialog reads: texts, click callbacks, cancel behaviour,
 * size and color overrides, and a map from item label to checked state that the dialog also writes
 * back into.
 */
package com.velrivik.base.view.customdialog

import android.content.DialogInterface
import android.view.View

class DialogMultiCheckListEntity {
    var title: String? = null
    var leftBtnText: String? = null
    var rightBtnText: String? = null
    var leftClick: View.OnClickListener? = null
    var rightClick: OnConfirmClickListener? = null
    var rightIconRes = 0
    var leftIconRes = 0
    var dismissListener: DialogInterface.OnDismissListener? = null
    var map: MutableMap<String, Boolean>? = null

    /**
     * 设置右边文字颜色
     */
    var rightTextColorRes = -1

    /**
     * 设置左边文字颜色
     */
    var leftTextColorRes = -1
    /**
     * A size that is not above zero, or a color of -1, leaves the layout's own size or color
     * unchanged.
     */
    var leftTextSize = -1
    var rightTextSize = -1
    var cancelable = true
    var canceledOnTouchOutside = true
    var titleColor = -1
    var titleSize = -1
    var msgColor = -1
    var msgSize = -1

    interface OnConfirmClickListener {
        fun onConfirm(any: Any?)
    }
}
