/*
 * Hands out banner ad views: each createBannerAdView call builds a new BannerAdView from the
 * context, size and unit id passed to that call.
 */
package com.lordavia.ad.service.facebookad;

import android.content.Context;

import com.lordavia.core.service.IBannerAdService;
import com.lordavia.core.service.ILordaViaBannerAdView;

/**
 * Facebook的Banner广告服务
 */
public class BannerAdService implements IBannerAdService {

    private Context mContext;
    private boolean mIsDebug;


    public BannerAdService(Boolean isDebug, Context context) {

        this.mContext = context;
        // isDebug is unboxed here, so a null Boolean throws NullPointerException.
        this.mIsDebug = isDebug;

    }


    /**
     * 创建Banner广告
     */

    @Override
    public ILordaViaBannerAdView createBannerAdView(Context activiy, BannerAdSize adSize, String adUnitId) {
        return new BannerAdView(activiy, adSize, adUnitId);
    }
}
