/*
 * Wheel adapter for choosing a font: row i shows the i-th string of the adapter's list in the i-th
 * typeface passed in, so both lists must line up and fonts must be at least as long.
 */
package com.lordavia.doutu.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.doutu.utils.ScreenUtils;
import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * 字体滚轮: 每行文字用同一位置的字体显示
 */
public class MyWheelAdapter extends BaseWheelAdapter<String> {
    private Context mContext;
    private List<Typeface> mFonts;

    public MyWheelAdapter(Context context, List<Typeface> fonts) {
        mContext = context;
        mFonts = fonts;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        // Gravity, size and padding are set only when a new TextView is built; a recycled one
        // already has them.
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(20);
            int padding = ScreenUtils.dp2px(mContext, 8);
            textView.setPadding(padding, padding, padding, padding);
        }
        // Text and typeface are set on every bind because a recycled view may still show another
        // row.
        textView.setText(mList.get(position));
        textView.setTypeface(mFonts.get(position));
        return textView;
    }
}
