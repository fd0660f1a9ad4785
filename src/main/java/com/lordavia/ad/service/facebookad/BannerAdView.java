/*
 * A banner view that passes the context to ILordaViaBannerAdView and keeps the requested size and
 * ad unit id; it defines no other methods.
 */
package com.lordavia.ad.service.facebookad;

import android.content.Context;

import com.lordavia.core.service.IBannerAdService;
import com.lordavia.core.service.ILordaViaBannerAdView;

/**
 * Facebook的Banner广告实现
 */
public class BannerAdView extends ILordaViaBannerAdView {

    private IBannerAdService.BannerAdSize mAdSize;
    private String adUnitId;


    public BannerAdView(Context activity, IBannerAdService.BannerAdSize adSize, String adUnitId) {
        super(activity);
        this.mAdSize = adSize;
        this.adUnitId = adUnitId;
    }


}
