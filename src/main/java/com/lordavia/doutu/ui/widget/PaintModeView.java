/*
 * A preview dot for the brush: its color lives in the paint and its width in a field, each setter
 * redraws, and the getters return the same values back.
 */
package com.lordavia.doutu.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画笔预览: 居中画一个直径为笔宽、颜色为笔色的圆点
 */
public class PaintModeView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mStokenWidth;

    public PaintModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintStrokeColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setPaintStrokeWidth(float width) {
        mStokenWidth = width;
        invalidate();
    }

    public int getStokenColor() {
        return mPaint.getColor();
    }

    public float getStokenWidth() {
        return mStokenWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the width, so a width of 20 draws a dot 20 pixels across; the default
        // width of 0 gives radius 0.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mStokenWidth / 2, mPaint);
    }
}
