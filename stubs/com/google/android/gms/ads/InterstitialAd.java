// Plain stand-in for Google Mobile Ads (AdMob) so the project's code runs; no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import adstub.FullScreenPlaceholder;

/**
 * Loaded from a load until show(). show() opens a full-screen placeholder dialog over the context
 * if it is an Activity, else over the last resumed Activity; its "Close" button (or back) closes it.
 */
public class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
        FullScreenPlaceholder.watch(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAdUnitId)) {
                    mAdListener.onAdFailedToLoad(1); // ERROR_CODE_INVALID_REQUEST
                    return;
                }
                mLoaded = true;
                mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded && FullScreenPlaceholder.show(mContext, "Ad\n" + mAdUnitId, new Runnable() {
            @Override
            public void run() {
                mAdListener.onAdClosed();
            }
        })) {
            mLoaded = false;
            mAdListener.onAdOpened();
        }
    }
}
