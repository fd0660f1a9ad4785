// Stand-in for the outside library WheelView (com.wx.wheelview), written for this project.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * A list showing wheelSize rows, the middle one being the selected row: it snaps a row into the
 * middle when scrolling stops, colours TextView rows by the style and, with the Holo skin, draws
 * the style's border lines around the middle row. A tap, when clickable, reports that row.
 */
public class WheelView<T> extends ListView {
    /**
     * Only Holo exists in this stub; the library's WheelView also offers the Common and None
     * skins.
     */
    public enum Skin {Holo}

    /**
     * This stub's style has three colours only; the library's style also carries settings such as
     * text sizes and a background colour.
     */
    public static class WheelViewStyle {
        public int holoBorderColor = Color.LTGRAY;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
    }

    public interface OnWheelItemClickListener<T> {
        void onItemClick(int position, T t);
    }

    private final Paint linePaint = new Paint();
    private BaseWheelAdapter<T> mAdapter;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private Skin mSkin;
    private int mWheelSize = 3;
    private int mRowHeight;
    private int mSelection;
    private boolean mClickable;
    private OnWheelItemClickListener<T> mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setClipToPadding(false);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                View middle = middleChild();
                if (scrollState == SCROLL_STATE_IDLE && middle != null) {
                    int offset = (middle.getTop() + middle.getBottom() - getHeight()) / 2;
                    if (offset != 0) {
                        smoothScrollBy(offset, 150);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mClickable && mListener != null) {
                    setSelection(position);
                    mListener.onItemClick(position, mAdapter.getItem(position));
                }
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
    }

    public void setWheelSize(int wheelSize) {
        // Any size is taken here, unlike the library's WheelView, which throws for an even wheel
        // size.
        mWheelSize = wheelSize;
        mRowHeight = 0;
        requestLayout();
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public void setWheelData(List<T> list) {
        mAdapter.setData(list);
    }

    /** Puts the row in the middle. */
    @Override
    public void setSelection(int position) {
        mSelection = position;
        super.setSelection(position);
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        invalidate();
    }

    public void setWheelClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener<T> listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean padded = false;
        if (mRowHeight == 0 && mAdapter != null && mAdapter.getCount() > 0) {
            View row = mAdapter.getView(0, null, this);
            row.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mRowHeight = row.getMeasuredHeight();
            int pad = mRowHeight * (mWheelSize / 2);
            setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
            padded = true;
        }
        if (mRowHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mRowHeight * mWheelSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (padded) {
            // The selection was placed before the padding was known: place it again.
            super.setSelection(mSelection);
        }
    }

    private View middleChild() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() <= getHeight() / 2 && child.getBottom() > getHeight() / 2) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View middle = middleChild();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(child == middle ? mStyle.selectedTextColor : mStyle.textColor);
            }
        }
        super.dispatchDraw(canvas);
        if (mSkin == Skin.Holo && mRowHeight > 0) {
            linePaint.setColor(mStyle.holoBorderColor);
            float top = (getHeight() - mRowHeight) / 2f, bottom = top + mRowHeight;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
    }
}
