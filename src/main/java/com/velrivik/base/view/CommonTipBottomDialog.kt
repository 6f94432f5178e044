package com.velrivik.base.view

import android.content.Context
import android.view.Gravity

/**
 * The tip dialog placed at the bottom of the screen.
 */
class CommonTipBottomDialog(context: Context, entity: DialogCommonEntity) :
    CommonTipDialog(context, entity, Gravity.BOTTOM)
