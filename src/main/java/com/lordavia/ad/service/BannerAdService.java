/*
 * Factory that returns a new AdMob-backed BannerAdView for each createBannerAdView call; the
 * stored debug flag and context are kept, but the view is built with the caller's context.
 */
package com.lordavia.ad.service;

import android.content.Context;

import com.lordavia.core.service.IBannerAdService;
import com.lordavia.core.service.ILordaViaBannerAdView;

public class BannerAdService implements IBannerAdService {

    private Context mContext;
    private boolean mIsDebug;

    public BannerAdService(Boolean isDebug, Context context) {
        mContext = context;
        mIsDebug = isDebug;
    }

    @Override
    public ILordaViaBannerAdView createBannerAdView(Context context, BannerAdSize adSize,String unitId) {
        return new BannerAdView(context, adSize, unitId);
    }
}
