/*
 * Draws one block of possibly multi-line text around a center point and lets touch change its
 * place, size and angle. The three public fields hold that state; onDraw draws from them through
 * drawText, which callers can also run on another canvas. A down event is turned into the text's
 * unrotated frame to pick a mode, moves then shift the center or change scale and angle, and an up
 * with no mode is a click.
 */
package com.lordavia.doutu.ui.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 文字贴纸: 文字以 (layout_x, layout_y) 为中心, 按 mScale 缩放、mRotateAngle 旋转绘制.
 * 拖动文字移动; 拖动辅助框右下角的手柄缩放并旋转; 点在文字外为普通点击.
 */
public class TextStickerView extends View {
    /**
     * IDLE means the touch began outside both text and handle, so its up becomes a click.
     */
    private static final int MODE_IDLE = 0, MODE_MOVE = 1, MODE_ROTATE = 2;

    public float layout_x, layout_y;
    public float mScale = 1;
    public float mRotateAngle = 0;

    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mHelpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";
    private EditText mEditText;
    private boolean mShowHelpBox = true;
    private int mMode = MODE_IDLE;
    private float mLastX, mLastY;
    /**
     * Both come from dp values in the constructor, so the box margin and handle size follow screen
     * density.
     */
    private float mPadding, mHandleRadius;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPadding = 8 * density;
        mHandleRadius = 12 * density;
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(20 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mHelpPaint.setColor(Color.WHITE);
        mHelpPaint.setStrokeWidth(2 * density);
    }

    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setTextSize(float size) {
        mTextPaint.setTextSize(size);
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        invalidate();
    }

    public void setShowHelpBox(boolean show) {
        mShowHelpBox = show;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first real size centers the text; later resizes keep wherever the user moved
        // it.
        if (oldw == 0 && oldh == 0) {
            layout_x = w / 2f;
            layout_y = h / 2f;
        }
    }

    /**
     * 文字 (未缩放) 的外框, 以 0,0 为中心
     */
    private RectF textBounds() {
        // Java's split drops trailing empty strings, so a final newline adds no height, while an
        // empty text still counts as one line.
        String[] lines = mText.split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, mTextPaint.measureText(line));
        }
        // Example: two lines with a font spacing of 30 give a height of 60 and a box top of -30.
        float height = lines.length * mTextPaint.getFontSpacing();
        return new RectF(-width / 2, -height / 2, width / 2, height / 2);
    }

    /**
     * 以 (x, y) 为中心画文字, 预览保存时也用它
     */
    public void drawText(Canvas canvas, float x, float y, float scale, float angle) {
        if (mText.isEmpty()) {
            return;
        }
        RectF bounds = textBounds();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.save();
        // Translate, then rotate, then scale, so rotating and scaling both happen about the text
        // center and the center stays at (x, y).
        canvas.translate(x, y);
        canvas.rotate(angle);
        canvas.scale(scale, scale);
        // The first baseline sits one ascent below the box top; ascent is negative, so a top of
        // -30 and an ascent of -24 give a baseline of -6.
        float baseline = bounds.top - fm.ascent;
        for (String line : mText.split("\n")) {
            canvas.drawText(line, 0, baseline, mTextPaint);
            baseline += mTextPaint.getFontSpacing();
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawText(canvas, layout_x, layout_y, mScale, mRotateAngle);
        if (mShowHelpBox && !mText.isEmpty()) {
            RectF box = helpBox();
            canvas.save();
            // No scale here because helpBox already applies it, which keeps padding, stroke and
            // handle at a fixed size.
            canvas.translate(layout_x, layout_y);
            canvas.rotate(mRotateAngle);
            mHelpPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(box, mHelpPaint);
            mHelpPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(box.right, box.bottom, mHandleRadius, mHelpPaint);
            canvas.restore();
        }
    }

    /**
     * 缩放后的辅助框, 以文字中心为原点, 未旋转
     */
    private RectF helpBox() {
        RectF box = textBounds();
        // Scale first, then add padding, so the margin stays the same at any scale; width 100 at
        // scale 2 with padding 8 gives a right edge of 108.
        box.set(box.left * mScale - mPadding, box.top * mScale - mPadding,
                box.right * mScale + mPadding, box.bottom * mScale + mPadding);
        return box;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 触点转到文字的未旋转坐标系里判断
                double rad = Math.toRadians(-mRotateAngle);
                float dx = x - layout_x, dy = y - layout_y;
                // Example: at an angle of 90, a touch 10 below the center gives lx 10 and ly 0,
                // the right side of the text.
                float lx = (float) (dx * Math.cos(rad) - dy * Math.sin(rad));
                float ly = (float) (dx * Math.sin(rad) + dy * Math.cos(rad));
                RectF box = helpBox();
                // The handle is checked first with 1.5 times its radius as hit range, so a touch
                // near the corner rotates even when it also lies inside the box.
                if (mShowHelpBox && Math.hypot(lx - box.right, ly - box.bottom) <= mHandleRadius * 1.5) {
                    mMode = MODE_ROTATE;
                } else if (!mText.isEmpty() && box.contains(lx, ly)) {
                    mMode = MODE_MOVE;
                    mShowHelpBox = true;
                    if (mEditText != null) {
                        mEditText.requestFocus();
                    }
                } else {
                    mMode = MODE_IDLE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_MOVE) {
                    layout_x += x - mLastX;
                    layout_y += y - mLastY;
                } else if (mMode == MODE_ROTATE) {
                    // 手柄相对中心的距离之比为缩放, 角度之差为旋转
                    float ox = mLastX - layout_x, oy = mLastY - layout_y;
                    float nx = x - layout_x, ny = y - layout_y;
                    // Example: a finger moving from 50 to 100 pixels away from the center doubles
                    // the scale; the atan2 difference is how far the finger turned about the
                    // center in this move.
                    mScale *= (float) (Math.hypot(nx, ny) / Math.hypot(ox, oy));
                    mRotateAngle += (float) Math.toDegrees(Math.atan2(ny, nx) - Math.atan2(oy, ox));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mMode == MODE_IDLE) {
                    performClick();
                }
                mMode = MODE_IDLE;
                break;
        }
        // Stored after every event, so each move is measured from the previous event, the down
        // included.
        mLastX = x;
        mLastY = y;
        return true;
    }
}
