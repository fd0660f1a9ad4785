/*
 * Caches native express ads per AdParameter, matched by equals, and loads them on demand.
 * getAdView returns a stored view at once, or records the caller's listener, starts a load and
 * returns null; the result later arrives through that listener. Each load builds a new
 * NativeExpressAdView, and its callbacks write the view, loading flag and listener back onto the
 * AdParameter held in the list.
 */
package com.lordavia.ad.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.lordavia.core.service.INativeAdService;
import com.lordavia.core.service.Utils;
import com.lordavia.core.service.entiy.AdParameter;

import java.util.ArrayList;
import java.util.List;

public class NativeAdService implements INativeAdService {

    private final boolean mIsDebug;
    private Handler mHanlder = new Handler(Looper.getMainLooper());
    private List<AdParameter> adParameterList = new ArrayList<>();

    private Context mContext;

    public NativeAdService(Boolean isDebug, Context context) {
        mIsDebug = isDebug;
        mContext = context;
    }

    @Override
    public void addInitAd(AdParameter adParameter) {
        // Registers a parameter without loading it; if an equal one is already in the list, that
        // one is kept and the new one dropped.
        if (!adParameterList.contains(adParameter)) {
            adParameterList.add(adParameter);
        }
    }

    @Override
    public View getAdView(final AdParameter adParameter, LordaviaNativeADListener listener) {
        if (adParameterList.contains(adParameter)) {
            // State lives on the instance stored in the list, which may be a different object
            // equal to the argument.
            AdParameter currentAdParameter = adParameterList.get(adParameterList.indexOf(adParameter));
            View adView = currentAdParameter.getAdView();
            if (adView != null) {
                return adView;
            } else {
                currentAdParameter.setmADListener(listener);
                reloadAD(currentAdParameter);
            }
        } else {
            adParameter.setmADListener(listener);
            adParameterList.add(adParameter);
            reloadAD(adParameter);
        }
        return null;
    }

    @Override
    public void removeLordaviaNativeADListener(AdParameter adParameter) {
        adParameter.setmADListener(null);
    }

    private void reloadAD(final AdParameter adParameter) {
        // isLoadIng stops a second request for the same parameter while one is in flight; a
        // getAdView call during that load replaces the listener but starts no new request.
        if (!adParameter.isLoadIng()) {
            adParameter.setLoadIng(true);
            final NativeExpressAdView nativeExpressAdView = new NativeExpressAdView(mContext);
            nativeExpressAdView.setAdSize(new AdSize(adParameter.getWidth(), adParameter.getHeight()));
            nativeExpressAdView.setAdUnitId(adParameter.getAdUintId());

            AdRequest.Builder builder = new AdRequest.Builder();
            if (mIsDebug) {
                // Debug builds tag the request with this device's test id from Utils.
                builder.addTestDevice(Utils.getTestDeviceId(mContext));
            }

            nativeExpressAdView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (adParameter.getmADListener() != null) {
                        adParameter.getmADListener().onLoadFaildAdView();
                    }
                    // The listener is dropped and the view cleared, so the next getAdView for this
                    // parameter starts a fresh load.
                    adParameter.setmADListener(null);
                    adParameter.setLoadIng(false);
                    adParameter.setAdView(null);
                    Log.w("AdmobNativeAdService", "onAdFailedToLoad error:" + i);
                }

                @Override
                public void onAdLoaded() {
                    Log.d("AdmobNativeAdService", "onAdLoaded  adParameter:" + adParameter);
                    super.onAdLoaded();
                    // The view is stored before the listener runs, so it stays cached whether or
                    // not the listener uses it; with no listener, the next getAdView returns it
                    // directly.
                    adParameter.setAdView(nativeExpressAdView);
                    if (adParameter.getmADListener() != null) {
                        boolean isUse = adParameter.getmADListener().onLoadAdView(adParameter.getAdView());
                        if (!isUse) {
                            adParameter.setAdView(nativeExpressAdView);
                        }
                        adParameter.setmADListener(null);
                        adParameter.setLoadIng(false);
                    } else {
                        adParameter.setLoadIng(false);
                    }
                }

            });
            nativeExpressAdView.loadAd(builder.build());
        }
    }

}
