/*
 * An ImageViewTouchBase whose scale switch is accepted but changes nothing.
 */
package com.lordavia.doutu.ui.widget.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 以矩阵显示的图片
 */
public class ImageViewTouch extends ImageViewTouchBase {
    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleEnabled(boolean enabled) {
        // 不提供双指缩放, 调用方都将其关闭
    }
}
