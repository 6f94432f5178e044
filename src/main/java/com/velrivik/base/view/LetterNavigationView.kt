/*
 * Draws a vertical strip of the letters A to Z plus "#" and turns touches on it into letter picks.
 * A down or move sets eventActionState, maps the finger's y to a row, reports that row's letter to
 * the listener and redraws. An up or cancel clears the flag and redraws. onDraw reads the flag to
 * pick the background and letter colours, so the pressed and idle strips look different.
 * onItemScrollUpdateText moves the highlight from outside without calling the listener back.
 */
package com.velrivik.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.velrivik.base.R

class LetterNavigationView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * True from a down or move until the next up or cancel; the background fill and every letter's
     * colour in onDraw depend on it.
     */
    private var eventActionState = false
    private var mClickListener: OnIndexChangedListener? = null
    private var paint = Paint()
    private var bgPaint = Paint()
    private var unSelectTextColor = 0
    private var selectTextColor = 0
    private var downTextColor = 0
    private var selectTextSize = 0f
    private var unSelectTextSize = 0f
    /**
     * Row of list that is highlighted while pressed; both touches and onItemScrollUpdateText set
     * it.
     */
    private var selectIndex = 0

    //背景颜色
    private var bgColor = 0

    //圆角弧
    private var bgAngle = 0

    companion object {
        /**
         * Its size (27) divides the view height in both onDraw and onTouchEvent, so adding or
         * removing entries shifts every row.
         */
        private val list = arrayOf(
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z",
            "#"
        )
    }

    init {
        // Without attributes every colour stays 0 (transparent) and every text size stays 0.
        if (attrs != null) {
            val typeArray =
                context.obtainStyledAttributes(attrs, R.styleable.LetterNavigationView)
            unSelectTextColor = typeArray.getColor(
                R.styleable.LetterNavigationView_lUnSelectTextColor,
                Color.parseColor("#333333")
            )
            selectTextColor = typeArray.getColor(
                R.styleable.LetterNavigationView_lSelectTextColor,
                Color.parseColor("#4c88ff")
            )
            downTextColor = typeArray.getColor(
                R.styleable.LetterNavigationView_lDownTextColor,
                Color.WHITE
            )
            selectTextSize = typeArray.getDimension(
                R.styleable.LetterNavigationView_lSelectTextSize, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 13f, resources.displayMetrics
                )
            )
            unSelectTextSize = typeArray.getDimension(
                R.styleable.LetterNavigationView_lUnSelectTextSize, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 11f, resources.displayMetrics
                )
            )
            bgColor =
                typeArray.getColor(R.styleable.LetterNavigationView_lBackgroundColor, Color.parseColor("#d7d7d7"))
            bgAngle = typeArray.getInt(R.styleable.LetterNavigationView_lBackGroundAngle, 60)
            typeArray.recycle()
        }
        paint = TextPaint().apply {
            isAntiAlias = true
        }
        paint.textAlign = Paint.Align.LEFT

        bgPaint = Paint()
        bgPaint.isAntiAlias = true
        bgPaint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // While pressed, bgColor fills the strip; otherwise a plain ColorDrawable background's
        // colour is redrawn, and any other background leaves the fill transparent.
        if (eventActionState) {
            bgPaint.color = bgColor
        } else {
            bgPaint.color = Color.TRANSPARENT
            (background as? ColorDrawable)?.let {
                bgPaint.color = it.color
            }
        }
        val triangleRect = RectF(
            0f,
            0f,
            width.toFloat(),
            height.toFloat()
        )
        canvas.drawRoundRect(triangleRect, bgAngle.toFloat(), bgAngle.toFloat(), bgPaint)
        val height: Int = height
        // Integer division: a 550 px view gives 20 px rows, and the 10 px remainder stays blank at
        // the bottom.
        val singleHeight = height / list.size
        for (i in list.indices) {
            if (eventActionState) {
                if (i == selectIndex) {
                    paint.color = selectTextColor
                    paint.textSize = selectTextSize
                } else {
                    paint.color = downTextColor
                    paint.textSize = unSelectTextSize
                }
            } else {
                paint.color = unSelectTextColor
                paint.textSize = unSelectTextSize
            }
            // Every letter is centred by the width of "A", so wider or narrower glyphs sit
            // slightly off centre.
            val textWidth = (width - paint.measureText("A")) / 2
            // Baseline at the bottom of row i: with 20 px rows, "A" sits on y = 20 and "#" on y =
            // 540.
            val yPos = (singleHeight * i + singleHeight).toFloat()
            canvas.drawText(list[i], textWidth, yPos, paint)
            // reset() also clears anti-aliasing, so it is turned back on before the next letter
            // sets its own colour and size.
            paint.reset()
            paint.isAntiAlias = true
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                eventActionState = true
                /**
                 * getY()-获取触摸时触点相对于容器控件的坐标 ;
                 * getRawY()-获取触摸时触点的绝对坐标
                 */
                val y: Float = event.y
                //将y坐标分成27个点（0~26）
                val index = (y / height * list.size).toInt()
                // Example: height 540 and y = 300 give 300 / 540 * 27 = 15, the letter "P". A y at
                // or below the bottom gives 27 or more and is dropped; toInt truncates toward
                // zero, so a y just above the top still maps to 0.
                if (index in list.indices) {
                    mClickListener?.onSideBarScrollUpdateItem(list[index])
                    selectIndex = index
                    invalidate()
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                eventActionState = false
                invalidate()
            }
        }
        // Consuming every event keeps the rest of the gesture (moves, up, cancel) coming to this
        // view.
        return true
    }

    //对外开放接口
    fun setIndexChangedListener(listener: OnIndexChangedListener?) {
        this.mClickListener = listener
    }

    interface OnIndexChangedListener {
        fun onSideBarScrollUpdateItem(word: String)
    }

    //相应滚动事件替换index 刷新 invalidate()
    fun onItemScrollUpdateText(word: String) {
        // An unknown word leaves the highlight as it is; a match that is already selected returns
        // without a redraw.
        for (i in list.indices) {
            if (list[i] == word) {
                if (selectIndex == i) {
                    return
                } else {
                    selectIndex = i
                    invalidate()
                }
            }
        }
    }
}
