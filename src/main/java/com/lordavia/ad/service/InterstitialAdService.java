/*
 * Lazily creates one AdMob interstitial and keeps flags for its state: whether an ad is ready,
 * whether a request is in flight, and whether showAd is waiting to show the next loaded ad.
 * initInterstitialAd must run first; until then loadAd does nothing and showAd only records the
 * wish. Load results flow from the AdMob listener through onAd, which tells every registered
 * listener the ready state and shows a pending ad. Open and close events are passed straight to
 * the listeners.
 */
package com.lordavia.ad.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lordavia.core.service.IInterstitialAdmobService;
import com.lordavia.core.service.InterstitialAdService.InterstitialAdListener;
import com.lordavia.core.service.LogUtil;

import java.util.Vector;

public class InterstitialAdService implements IInterstitialAdmobService {
    private boolean isInit = false;
    private Object interstitial;
    private final String adUnitId;
    private AdRequest adMobRequest;
    private Handler mHanlder = new Handler(Looper.getMainLooper());
    private Vector<InterstitialAdListener> mListeners = new Vector<>();
    private Context mContext;
    private boolean isLoadAd = false;
    private boolean iShowLoadCompleteedAD = false;
    private int tryCount = 1;
    private boolean isLoading = false;


    public InterstitialAdService(Context ctx, String adUnitId) {
        mContext = ctx;
        this.adUnitId = adUnitId;
    }

    private void init() {
        if (!isInit) {
            initAdmob();
        }
    }

    /**
     * Runs at most once: isInit is set only after the interstitial, its listener and the shared
     * request exist.
     */
    private void initAdmob() {

        InterstitialAd admobInterstitial = new InterstitialAd(mContext);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("InterstitialAdService", "onAdLoaded");
                isLoadAd = true;
                isLoading = false;
                onAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                String message = String.format("InterstitialAd onAdFailedToLoad (%s)", "errorCode:" + errorCode);
                Log.i("InterstitialAdService", message);
                // A failed load clears readiness and notifies listeners before the retry decision.
                // loadAd sets tryCount to 1, so this takes the else branch and ends loading; the
                // retry branch runs only while tryCount is zero or below.
                isLoadAd = false;
                onAd();
                if (tryCount <= 0) {
                    LogUtil.d("InterstitialAdService 加载重试");
                    tryCount++;
                    load();
                } else {
                    LogUtil.d("InterstitialAdService 重试完成");
                    isLoading = false;
                }

            }

            @Override
            public void onAdClosed() {
                onAdClosedClick();
            }

            @Override
            public void onAdOpened() {
                onAdShowClick();
            }
        });
        admobInterstitial.setAdUnitId(adUnitId);
        adMobRequest = new AdRequest.Builder().build();

        interstitial = admobInterstitial;

        isInit = true;
    }

    /**
     * Listeners hear the current ready state first. The pending flag is cleared before
     * showLoadedAd because showLoadedAd calls back into onAd; by then isLoadAd is false, so the
     * second pass only notifies.
     */
    private void onAd() {
        for (InterstitialAdListener listener : mListeners) {
            listener.onListner(isLoadAd);
        }
        if (iShowLoadCompleteedAD && isLoadAd) {
            iShowLoadCompleteedAD = false;
            showLoadedAd();
        }
    }

    private void onAdClosedClick() {
        for (InterstitialAdListener listener : mListeners) {
            listener.onAdCloseed();
        }
    }

    private void onAdShowClick() {
        for (InterstitialAdListener listener : mListeners) {
            listener.onAdShow();
        }
    }

    @Override
    public void showLoadedAd() {
        if (interstitial instanceof InterstitialAd) {
            InterstitialAd admobInterstitial = (InterstitialAd) interstitial;
            if (admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            }
        }
        // After a show attempt the ad counts as used: readiness drops to false whether or not
        // AdMob had it loaded, and listeners are told.
        isLoadAd = false;
        onAd();
    }

    @Override
    public void showAd() {
        // With no ready ad the show is deferred: the flag makes onAd show the ad as soon as a load
        // succeeds.
        if (isLoadAd) {
            showLoadedAd();
        } else {
            iShowLoadCompleteedAD = true;
            loadAd();
        }
    }

    @Override
    public void initInterstitialAd() {
        init();
    }

    private void loadAd() {
        // isLoading blocks overlapping requests. It clears on success, or on a failure that is not
        // retried. Before initInterstitialAd there is nothing to load, so it is not set.
        if (!isLoading && interstitial != null) {
            isLoading = true;
            tryCount = 1;
            load();
        }
    }

    private void load() {
        if (interstitial instanceof InterstitialAd) {
            InterstitialAd admobInterstitial = (InterstitialAd) interstitial;
            // An ad AdMob already holds is reported at once, without a new request, as a finished
            // load: it ends loading and shows the ad if showAd is waiting.
            if (admobInterstitial.isLoaded()) {
                isLoadAd = true;
                isLoading = false;
                onAd();
            } else {
                admobInterstitial.loadAd(adMobRequest);
            }
        }
    }

    @Override
    public boolean isAdLoaded() {
        return isLoadAd;
    }

    @Override
    public void registerInterstitialAdListener(InterstitialAdListener listener) {
        // Listeners live in a Vector and are not deduplicated, so a listener added twice is called
        // twice per event.
        mListeners.add(listener);
    }

    @Override
    public void removeInterstitialAdListener(InterstitialAdListener listener) {
        mListeners.remove(listener);
    }


}
