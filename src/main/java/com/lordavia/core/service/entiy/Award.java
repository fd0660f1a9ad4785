/*
 * Base for every wheel prize: it keeps an icon resource, a description string resource and a rate,
 * and resolves the resources through a Context only when asked.
 */
package com.lordavia.core.service.entiy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 转盘上的一个奖项: 图标、描述和几率 (rate 越大越难中, 0 为未中其它奖项时的奖项)
 */
public abstract class Award {

    private int mIconRes;
    private int mDescRes;
    private int mRate;

    public Award(int iconRes, int descRes, int rate) {
        mIconRes = iconRes;
        mDescRes = descRes;
        mRate = rate;
    }

    public Drawable getIcon(Context context) {
        // An icon resource of 0 means no icon, so null is returned instead of looking anything up.
        return mIconRes == 0 ? null : ContextCompat.getDrawable(context, mIconRes);
    }

    public String getDescription(Context context) {
        return context.getString(mDescRes);
    }

    public int getRate() {
        return mRate;
    }
}
