package com.velrivik.tsmart.user.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Keeps the content of a screen above the soft keyboard: the content view is shrunk to the part
 * of the window that stays visible while the keyboard is shown.
 */
object SoftKeyboardUtils {

    fun assistActivity(activity: Activity) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        val child: View = content.getChildAt(0) ?: return
        var usableHeightPrevious = 0
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            child.getWindowVisibleDisplayFrame(r)
            val usableHeightNow = r.bottom - r.top
            if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
                val fullHeight = child.rootView.height
                val keyboardHeight = fullHeight - usableHeightNow
                val params = child.layoutParams
                params.height = if (keyboardHeight > fullHeight / 4) {
                    fullHeight - keyboardHeight
                } else {
                    FrameLayout.LayoutParams.MATCH_PARENT
                }
                child.requestLayout()
                usableHeightPrevious = usableHeightNow
            }
        }
    }
}
