/*
 * A horizontal scroll strip that takes over touch gestures only when its content can scroll.
 */
package com.lordavia.doutu.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 底部选项条: 色块放不下时横向滚动; 放得下时 (如滑块) 不抢手势, 滑块才能拖动
 */
public class OptionStripView extends HorizontalScrollView {

    public OptionStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the content fits, neither direction can scroll, so it returns false and children
        // such as a seek bar keep the drag.
        return (canScrollHorizontally(1) || canScrollHorizontally(-1)) && super.onInterceptTouchEvent(ev);
    }
}
