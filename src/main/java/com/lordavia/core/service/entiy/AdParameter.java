/*
 * Holds one native ad slot's settings and a loaded view; equality and hashing use only the unit
 * id, width and height, and getAdView hands out the held view once, and only within an hour of
 * setAdView.
 */
package com.lordavia.core.service.entiy;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.lordavia.core.service.INativeAdService;

public class AdParameter {

    public static final int NATIVEADTYPE_LARGE = 1; //大图
    public static final int NATIVEADTYPE_MIDDLE = 2; //中图

    public static final int NATIVEADTYPE_SMALL = 3; //小图


    private String adUintId;
    private int width;
    private int height;
    private int type;
    private AdNetWork adNetWork;

    private View adView;
    private INativeAdService.LordaviaNativeADListener mADListener;
    private boolean isLoadIng = false;

    /**
     * -1 means no view is held; setAdView stamps the current time and getAdView resets it.
     */
    private long loadAdTime = -1;

    @LayoutRes
    private int customAdViewId = -1;

    /**
     * Defaults to the Xiaomi small-picture type and changes only together with the layout id in
     * setCustomAdViewId.
     */
    private AdType adType = AdType.TYPE_XIAOMI_SMALL_PIC;

    public enum AdType {
        TYPE_XIAOMI_BIG_PIC,
        TYPE_XIAOMI_SMALL_PIC,
        TYPE_XIAOMI_GROUP_PIC,
        TYPE_FACEBOOK_ALL,
        TYPE_FACEBOOK_SMALL
    }



    public AdParameter(String adUintId, int width, int height) {
        this.adUintId = adUintId;
        this.width = width;
        this.height = height;
    }


    /**
     * Type, network, view, listener and loading flag are ignored, so two parameters for the same
     * unit and size compare equal; changing unit id, width or height while the object is a hash
     * key changes its hash.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AdParameter) {
            AdParameter adp = ((AdParameter) o);
            if (!adUintId.equals(adp.adUintId)) return false;
            if (width != adp.width) return false;
            if (height != adp.height) return false;
            return true;
        }
        return false;
    }

    /**
     * Built from the same fields as equals, so equal parameters find each other in hash maps.
     */
    @Override
    public int hashCode() {
        return (adUintId.hashCode() * 31 + width) * 31 + height;
    }

    public String getAdUintId() {
        return adUintId;
    }

    public void setAdUintId(String adUintId) {
        this.adUintId = adUintId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Expires after 3,600,000 ms: a view set at time t is returned at t plus 30 minutes but null
     * at t plus 61 minutes. Either way the view and time are cleared, so a second call returns
     * null.
     */
    public View getAdView() {
        View nativeAd = adView;
        if (loadAdTime == -1) nativeAd = null;
        else if (System.currentTimeMillis() - loadAdTime > 1 * 60 * 60 * 1000) {
            nativeAd = null;
        }
        loadAdTime = -1;
        adView = null;
        return nativeAd;
    }

    /**
     * Replacing an unread view discards it and restarts the hour.
     */
    public void setAdView(View adView) {
        this.adView = adView;
        loadAdTime = System.currentTimeMillis();
    }


    public long getLoadAdTime() {
        return loadAdTime;
    }

    public void setLoadAdTime(long loadAdTime) {
        this.loadAdTime = loadAdTime;
    }

    public INativeAdService.LordaviaNativeADListener getmADListener() {
        return mADListener;
    }

    public void setmADListener(INativeAdService.LordaviaNativeADListener adListener) {
        this.mADListener = adListener;
    }

    public boolean isLoadIng() {
        return isLoadIng;
    }

    public void setLoadIng(boolean loadIng) {
        isLoadIng = loadIng;
    }

    public AdNetWork getAdNetWork() {
        return adNetWork;
    }

    public void setAdNetWork(AdNetWork adNetWork) {
        this.adNetWork = adNetWork;
    }

    @LayoutRes
    public int getCustomAdViewId() {
        return customAdViewId;
    }

    public AdType getAdType() {
        return adType;
    }

    /**
     * Sets the layout id and ad type together; until then the id stays -1.
     */
    public void setCustomAdViewId(@LayoutRes int customAdViewId, AdType adType) {
        this.customAdViewId = customAdViewId;
        this.adType = adType;
    }


    public enum AdNetWork {
        FACEBOOK, ADMOB, XIAOMI

    }
}
