package com.velrivik.base.view

import android.content.DialogInterface
import android.view.View

/**
 * Settings of TempSettingDialog: the eco (left) and comfort (right) temperatures as text, the
 * button labels and what they do. rightClick gets the two temperatures as shown.
 */
class DialogTempSettingEntity {
    var leftTitleText: String = ""
    var rightTitleText: String = ""
    var leftBtnText: String? = null
    var rightBtnText: String? = null
    var leftClick: ((View) -> Unit)? = null
    var rightClick: (Any, Any) -> Unit = { _, _ -> }
    var leftIconRes = 0
    var rightIconRes = 0
    var leftTextColorRes = 0
    var rightTextColorRes = 0
    var cancelable = true
    var canceledOnTouchOutside = true
    var dismissListener: DialogInterface.OnDismissListener? = null
}
