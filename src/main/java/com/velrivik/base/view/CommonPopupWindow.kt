/*
 * Wraps a PopupWindow that is set up through Builder. The caller's view goes into a shared root
 * layout that has a background view for dimming. Showing as a drop-down plays the optional
 * in-animation on the content, and only after it ends darkens the background. dismiss() plays the
 * optional out-animation and fades the background out, and the real PopupWindow dismiss runs only
 * when the out-animation ends. The isDismissing flag stops overlapping dismissals, and the dismiss
 * listener resets it. Builder.view must be set before build(), because init reads it at once.
 */
package com.velrivik.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.PopupWindow
import com.velrivik.base.R
import com.velrivik.base.utils.TextViewUtils

/**
 * 自定义PopupWindow
 */
class CommonPopupWindow private constructor(context: Context, private val builder: Builder) :
    PopupWindow() {

    private val root: ViewGroup
    private var vBackground: View
    /**
     * True from the first dismiss() call until the window is really dismissed.
     */
    private var isDismissing = false

    init {
        root = LayoutInflater.from(context).inflate(R.layout.layout_common_popup, null) as ViewGroup
        contentView = root
        // builder.view is lateinit, so build() without view(...) throws here. A View can have only
        // one parent, so one builder view cannot go into two popups at once.
        root.addView(builder.view)


        // 0 stands for "not set" and becomes WRAP_CONTENT. Other values, MATCH_PARENT included,
        // pass through.
        width = if (builder.width == 0) ViewGroup.LayoutParams.WRAP_CONTENT else builder.width
        height = if (builder.height == 0) ViewGroup.LayoutParams.WRAP_CONTENT else builder.height

        isOutsideTouchable = builder.cancelTouchable
        isFocusable = builder.isFocusable
        isTouchable = builder.isTouchable
        setBackgroundDrawable(ColorDrawable(0))
        vBackground = root.findViewById(R.id.v_background)
        // A tap on the dim area goes through the animated dismiss() below.
        vBackground.setOnClickListener { dismiss() }

        // This is the only reset of isDismissing. Calling setOnDismissListener from outside
        // replaces it.
        setOnDismissListener {
            isDismissing = false
            vBackground.setBackgroundColor(Color.parseColor("#00000000"))
        }
    }

    /**
     * 获取子view，用于操作数据
     *
     * @param viewId id
     * @return View
     */
    fun getChildView(viewId: Int): View {
        // Searches only the caller's view, not the wrapping root.
        return builder.view.findViewById(viewId)
    }

    /**
     * Both shorter overloads lead into the four-argument one, so the animation and dimming steps
     * live in one place.
     */
    override fun showAsDropDown(anchor: View) {
        showAsDropDown(anchor, 0, 0, 0)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        showAsDropDown(anchor, xoff, yoff, 0)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        // The listener is set before the animation starts, so its end callback triggers the
        // dimming. A shared Animation object keeps the latest listener.
        builder.inAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                dimBackground()
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        val inAnimation = builder.inAnimation
        if (inAnimation != null) {
            builder.view.startAnimation(inAnimation)
        } else {
            dimBackground()
        }
    }

    private fun dimBackground() {
        // A transparent popup keeps a clear background. Otherwise it uses black with alpha 0x7f,
        // about half opacity.
        vBackground.setBackgroundColor(Color.parseColor(if (builder.isTransparency) "#00000000" else "#7f000000"))
        vBackground.startAnimation(TextViewUtils.getAlphaAnimation(0f, 1f, 100))
    }

    override fun dismiss() {
        // Repeated calls, such as a background tap while the out-animation runs, are ignored until
        // the window has really closed.
        if (!isDismissing) {
            isDismissing = true
            builder.outAnimation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    // Closes the real window only after the out-animation has finished, so the
                    // content stays visible while it plays.
                    super@CommonPopupWindow.dismiss()
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })

            val outAnimation = builder.outAnimation
            if (outAnimation != null) {
                builder.view.startAnimation(outAnimation)
            } else {
                super.dismiss()
            }
            // The background fade runs beside the content animation, and also when there is no
            // out-animation.
            vBackground.startAnimation(TextViewUtils.getAlphaAnimation(1f, 0f, 100))
        }

    }

    /**
     * Builder
     */
    @SuppressLint("StaticFieldLeak")
    class Builder(var context: Context) {

        /**
         * Must be set through one of the view(...) overloads before build().
         */
        internal lateinit var view: View
        internal var height = 0
        internal var width = 0
        /**
         * By default the popup closes on outside touches, takes focus and accepts touches.
         */
        internal var cancelTouchable = true
        internal var isFocusable = true
        internal var isTouchable = true
        private var animationDuration: Long = 300
        internal var isTransparency = false
        internal var inAnimation: Animation? = null
        internal var outAnimation: Animation? = null

        /**
         * Inflated without a parent, so the root layout params in the resource are not applied
         * until the view is added to the popup's root.
         */
        fun view(resView: Int): Builder {
            view = LayoutInflater.from(context).inflate(resView, null)
            return this
        }

        fun view(view: View): Builder {
            this.view = view
            return this
        }

        // 设置宽高
        fun height(height: Int): Builder {
            this.height = height
            return this
        }

        fun width(width: Int): Builder {
            this.width = width
            return this
        }

        /**
         * 设置外部是否可点击
         *
         * @param cancelTouchable 是否可点击
         * @return Builder
         */
        fun cancelTouchable(cancelTouchable: Boolean): Builder {
            this.cancelTouchable = cancelTouchable
            return this
        }

        fun isFocusable(focusable: Boolean): Builder {
            isFocusable = focusable
            return this
        }

        fun isTouchable(touchable: Boolean): Builder {
            this.isTouchable = touchable
            return this
        }

        fun isTransparency(transparency: Boolean): Builder {
            this.isTransparency = transparency
            return this
        }

        /**
         * 设置动画时长
         *
         * @param duration 毫秒
         * @return Builder
         */
        fun animationDuration(duration: Long): Builder {
            animationDuration = duration
            return this
        }

        fun inAnimation(animation: Animation): Builder {
            inAnimation = animation
            return this
        }

        fun outAnimation(animation: Animation): Builder {
            outAnimation = animation
            return this
        }

        /**
         * All settings are read in the constructor's init, so changing the builder after build()
         * does not affect that popup.
         */
        fun build(): CommonPopupWindow {
            return CommonPopupWindow(context, this)
        }
    }


}
