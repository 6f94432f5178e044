/*
 * Holds the settings for a humidity dialog as plain mutable properties: humidify and dehumidify
 * flags with their switch listeners, a humidity value with its step and range, two buttons, click
 * and dismiss callbacks, and cancel flags.
 */
package com.velrivik.base.view.dialog

import android.content.DialogInterface
import android.view.View

import com.velrivik.base.view.customswitch.TrackTextSwitch

class EntityDialogHumidity {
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
    var isHumidification: Boolean? = false
    var isDehumidification: Boolean? = false
    /**
     * Nothing here clamps humidity to minHumidity..maxHumidity or aligns it to step; the default 5
     * equals minHumidity.
     */
    var humidity: Int = 5
    var step: Int = 5
    var minHumidity: Int = 5
    var maxHumidity: Int = 90
    var switchHumidif: TrackTextSwitch.OnCheckedChangeListener? = null
    var switchDehumidif: TrackTextSwitch.OnCheckedChangeListener? = null

    fun interface OnConfirmClickListener {
        fun onConfirm(
            isHumidi: Boolean?,
            isDehumidi: Boolean?,
            humidity: Int?
        )
    }
}
