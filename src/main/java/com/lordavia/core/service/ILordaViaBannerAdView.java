/*
 * Banner view base on LinearLayout; its load, lifecycle and sizing methods are empty here, so
 * calling them on this class itself does nothing.
 */
package com.lordavia.core.service;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ILordaViaBannerAdView extends LinearLayout {
    public ILordaViaBannerAdView(Context context) {
        super(context);
    }

    public ILordaViaBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ILordaViaBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAd() {
    }

    public void resume() {
    }


    public void pause() {
    }

    public void destroy() {
    }


    /**
     * Empty here, so the size is neither stored nor applied by this class.
     */
    public void setAdSize(IBannerAdService.BannerAdSize adSize) {
    }
}
