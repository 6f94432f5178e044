package com.velrivik.base.view.dialog

import android.content.DialogInterface
import android.view.View

/**
 * Settings of the temperature adjust dialog. rightClick gets the target temperature set on the
 * control when the right button is tapped.
 */
class EntityDialogTempAdjust {
    var leftIconRes: Int = 0
    var rightIconRes: Int = 0
    var leftTextColorRes: Int = 0
    var rightTextColorRes: Int = 0
    var leftBtnText: String? = null
    var rightBtnText: String? = null
    var leftClick: View.OnClickListener? = null
    var rightClick: OnConfirmClickListener = OnConfirmClickListener { }
    var dismissListener: DialogInterface.OnDismissListener? = null
    var cancelable = true
    var canceledOnTouchOutside: Boolean = true

    fun interface OnConfirmClickListener {
        fun onConfirm(targetTemp: Int)
    }
}
