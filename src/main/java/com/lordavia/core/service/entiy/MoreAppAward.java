/*
 * A wheel prize that points at another app: besides the base fields it keeps the app's name and
 * description as string resource ids, an icon resource and a URL, all filled through setters after
 * construction.
 */
package com.lordavia.core.service.entiy;

import android.content.Context;

/**
 * 推荐应用
 */
public class MoreAppAward extends Award {

    private int mAppName;
    private int mAppDescription;
    private int mAppIconRes;
    private String mAppUrl;

    public MoreAppAward(int iconRes, int descRes, int rate) {
        super(iconRes, descRes, rate);
    }

    public void setAppName(int appName) {
        mAppName = appName;
    }

    public void setAppDescription(int appDescription) {
        mAppDescription = appDescription;
    }

    public void setAppIconRes(int appIconRes) {
        mAppIconRes = appIconRes;
    }

    public void setAppUrl(String appUrl) {
        mAppUrl = appUrl;
    }

    /**
     * Set the name first: while mAppName is still 0, getString finds no such resource and throws.
     */
    public String getAppName(Context context) {
        return context.getString(mAppName);
    }

    public String getAppDescription(Context context) {
        return context.getString(mAppDescription);
    }

    public int getAppIconRes() {
        return mAppIconRes;
    }

    public String getAppUrl() {
        return mAppUrl;
    }
}
