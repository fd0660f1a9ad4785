// Plain stand-in for the Facebook Audience Network SDK so the project's code runs; no network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import adstub.FullScreenPlaceholder;

/**
 * loadAd answers later on the main thread: onError without a placement id, else onAdLoaded.
 * Loaded until show(), which opens a full-screen placeholder dialog over the context if it is an
 * Activity, else over the last resumed Activity; its "Close" button (or back) closes it.
 */
public class InterstitialAd implements Ad {
    private final Context mContext;
    private final String mPlacementId;
    private InterstitialAdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
        FullScreenPlaceholder.watch(context);
    }

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPlacementId)) {
                    mAdListener.onError(InterstitialAd.this, new AdError(1001, "No placement id"));
                    return;
                }
                mLoaded = true;
                mAdListener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded && FullScreenPlaceholder.show(mContext, "Ad: " + mPlacementId, new Runnable() {
            @Override
            public void run() {
                mAdListener.onInterstitialDismissed(InterstitialAd.this);
            }
        })) {
            mLoaded = false;
            mAdListener.onInterstitialDisplayed(InterstitialAd.this);
        }
    }
}
