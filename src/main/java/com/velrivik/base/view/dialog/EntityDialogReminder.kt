/*
 * Holds the settings for a reminder dialog as plain mutable properties: a list of option strings
 * with a selected position, two buttons with texts, colours and icons, click and dismiss
 * callbacks, and cancel flags.
 */
package com.velrivik.base.view.dialog

import android.content.DialogInterface
import android.view.View

import java.util.ArrayList

class EntityDialogReminder {
    var leftIconRes: Int = 0

    var rightIconRes: Int = 0

    var rightTextColorRes: Int = 0

    var leftTextColorRes: Int = 0
    var leftBtnText: String? = null
    var rightBtnText: String? = null
    var leftClick: View.OnClickListener? = null
    var rightClick: OnConfirmClickListener? = null
    var dismissListener: DialogInterface.OnDismissListener? = null
    var cancelable = true
    var canceledOnTouchOutside: Boolean = true
    var inputClick: OnConfirmClickListener? = null
    var dataList: ArrayList<String>? = null
    /**
     * Index into dataList; it is 0 by default and is not checked against the list size.
     */
    var position = 0

    fun interface OnConfirmClickListener {
        fun onConfirm(
            position: Int
        )
    }
}
