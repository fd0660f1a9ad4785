// Plain stand-in for Google Mobile Ads (AdMob) so the project's code runs; no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Answers loadAd later on the main thread: onAdFailedToLoad(1) without a unit id, else onAdLoaded
 * and a grey box of the ad size showing "Ad" and the unit id. Takes no room until loaded.
 */
class BaseAdView extends TextView {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    BaseAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setTextSize(12);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
        setText("Ad\n" + adUnitId);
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
                setBackgroundColor(Color.LTGRAY);
                requestLayout();
                mAdListener.onAdLoaded();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (mLoaded) {
            float density = getResources().getDisplayMetrics().density;
            width = mAdSize.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : Math.round(mAdSize.width * density);
            height = Math.round(mAdSize.height * density);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
