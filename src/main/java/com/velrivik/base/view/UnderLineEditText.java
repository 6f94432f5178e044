/*
 * EditText that draws a horizontal line under each text line, plus enough extra lines to fill the
 * view's height, and then lets the normal text drawing run on top of them.
 */
package com.velrivik.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.velrivik.base.R;
import com.velrivik.base.utils.DensityUtil;

/**
 * 下划线输入框
 */
public class UnderLineEditText extends AppCompatEditText {

    private Paint linePaint;

    private int paperColor;

    public UnderLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化画笔
        linePaint = new Paint();
        linePaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        linePaint.setStyle(Paint.Style.STROKE);
        // The colour is picked once from the activated state at construction, so later changes to
        // that state do not recolour the line.
        if (isActivated()) {
            // 下划线颜色
            linePaint.setColor(context.getResources().getColor(R.color.color_divider_line_4c88ff));
        } else {
            linePaint.setColor(context.getResources().getColor(R.color.color_divider_line_585e62));
        }
    }

    /** 在内容下方绘制每一行的下划线 */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(paperColor);
        int viewHeight = getHeight(); //view总高度

        int lineHeight = getLineHeight();  //一行的行高
        int lines = getLineCount();   //计算行数
        // Draws at least as many lines as fit in the height: for example, a height of 200 and a
        // line height of 50 give 200/50+1 = 5 lines.
        if (lines < viewHeight / lineHeight + 1) {// 如果 lines 数小于线的总数，取总数
            lines = viewHeight / lineHeight + 1;
        }
        // 获取view在y轴的开始位置  
        int firstLineY = getCompoundPaddingTop();  //第一行的y轴上位置

        // Raises each line above the next line's top: a line height of 50 and a text size of 40
        // give 50-40-3 = 7, so the first line sits at top padding + 43.
        int y2 = (int) (getLineHeight() - getTextSize()) - 3;  // -3 为了适当向上偏移y坐标
        int saveCount = canvas.getSaveCount();
        for (int i = 0; i < lines; i++) {
            // y轴坐标+行高=竖直高度
            // 绘制线  
            canvas.drawLine(0, firstLineY + lineHeight - y2, getRight(), firstLineY + lineHeight - y2, linePaint);
            canvas.save();
            firstLineY = firstLineY + lineHeight;
        }
        // The text is drawn after the lines so it appears above them; restoreToCount then undoes
        // every save made in the loop.
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }


}
