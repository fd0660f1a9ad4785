/*
 * An ImageView in matrix mode whose matrix is rebuilt from the drawable, the view size and the
 * display type whenever one of them may change: on a new drawable, a new type or each layout.
 */
package com.lordavia.doutu.ui.widget.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 以矩阵显示图片: 矩阵按显示方式摆放图片
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** 原尺寸, 左上角对齐 */
        NONE,
        /** 等比缩放到视图内并居中 */
        FIT_TO_SCREEN
    }

    private Matrix mBaseMatrix = new Matrix();
    private DisplayType mDisplayType = DisplayType.NONE;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        mDisplayType = type;
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        // Before layout the width is 0, so the matrix stays identity until onLayout rebuilds it.
        if (d != null && mDisplayType == DisplayType.FIT_TO_SCREEN && getWidth() > 0) {
            float w = d.getIntrinsicWidth();
            float h = d.getIntrinsicHeight();
            // The smaller ratio makes the whole image fit; a 200 by 200 image in a 1000 by 500
            // view scales by 2.5 and is moved right by 250 to center it.
            float scale = Math.min(getWidth() / w, getHeight() / h);
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        }
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * 图片像素到视图坐标的矩阵
     */
    public Matrix getImageViewMatrix() {
        // Returns a copy, so callers changing it do not alter the base matrix.
        return new Matrix(mBaseMatrix);
    }
}
