/*
 * A drawing layer: strokes go into an offscreen bitmap the size of the view, and onDraw only
 * copies that bitmap to the screen. Each move or up event draws a straight segment from the
 * previous touch point with the current paint, so color, width and eraser changes affect only
 * later strokes. getPaintBit hands out that bitmap, which is null until the view first gets a
 * nonzero size.
 */
package com.lordavia.doutu.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 涂鸦层: 手指轨迹画进与视图同大的透明位图, 橡皮擦模式下清除
 */
public class CustomPaintView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mPaintBit;
    private Canvas mPaintCanvas;
    private float mLastX, mLastY;

    public CustomPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setWidth(float width) {
        mPaint.setStrokeWidth(width);
    }

    public void setEraser(boolean eraser) {
        // CLEAR turns the touched pixels of the bitmap transparent; null switches back to plain
        // drawing.
        mPaint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public Bitmap getPaintBit() {
        return mPaintBit;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Made once: a later size change keeps the first bitmap, and strokes beyond its edges are
        // lost.
        if (mPaintBit == null && w > 0 && h > 0) {
            mPaintBit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mPaintCanvas = new Canvas(mPaintBit);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPaintBit != null) {
            canvas.drawBitmap(mPaintBit, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down only sets the start point; the first segment is drawn on the next event.
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Before the bitmap exists, touches still move the start point but draw nothing.
                if (mPaintCanvas != null) {
                    mPaintCanvas.drawLine(mLastX, mLastY, x, y, mPaint);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                break;
        }
        return true;
    }
}
