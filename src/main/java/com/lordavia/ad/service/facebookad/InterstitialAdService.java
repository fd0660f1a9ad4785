/*
 * Wraps one SDK interstitial ad for one unit id, and initInterstitialAd must run first to create
 * it and attach its listener. showAd either shows a ready ad or records a pending show and starts
 * a load. SDK callbacks update the shared flags isLoadAd and isLoading and call onAd, which tells
 * every registered listener whether an ad is ready. If a show is pending, onAd then shows the ad.
 * Display, click and dismiss events are passed on to the same listeners.
 */
package com.lordavia.ad.service.facebookad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.lordavia.core.service.IInterstitialFacebookService;
import com.lordavia.core.service.LogUtil;

import java.util.Vector;

/**
 * Facebook实现的插屏广告
 */
public class InterstitialAdService implements IInterstitialFacebookService {
    private final String adUnitId;
    private InterstitialAd interstitial;
    private Context mContext;
    /**
     * init checks this flag, so repeated initInterstitialAd calls keep the first SDK ad and its
     * listener.
     */
    private boolean isInit = false;

    private Handler mHanlder = new Handler(Looper.getMainLooper());

    public InterstitialAdService(Context ctx, String adUnitId) {

        this.mContext = ctx;
        this.adUnitId = adUnitId;
    }

    /**
     * 初始化插屏广告
     */
    private void init() {
        if (!isInit) {
            initFacebook();
        }

    }

    /**
     * 初始化插屏
     */
    private void initFacebook() {

        InterstitialAd interstitialAd = new InterstitialAd(mContext, adUnitId);

        // Maps SDK events to flag changes and listener calls. onAdClicked reports onAdShow just as
        // onInterstitialDisplayed does, so a click gives listeners a second onAdShow.
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                onAdShowClick();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                onAdClosedClick();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                //广告错误
                LogUtil.e("facebookad InterstitialAdService onError: \n" + "code:" + error.getErrorCode() + "\n message:" + error.getErrorMessage());
                isLoadAd = false;
                // Listeners hear false. A pending show stays pending and fires on a later
                // successful load.
                onAd();
                // With tryCount at 1, as loadAd sets it, the else branch runs: loading ends, and
                // the next loadAd call may request again.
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
            public void onAdLoaded(Ad ad) {
                //加载广告完成
                LogUtil.i("facebookad InterstitialAdService onAdLoaded");
                // Example: showAd with nothing loaded sets the pending flag and loads. Here
                // isLoadAd turns true and onAd tells listeners true. onAd then spends the pending
                // flag and calls showLoadedAd, which shows the ad, clears isLoadAd and tells
                // listeners false.
                isLoadAd = true;
                isLoading = false;
                onAd();

            }

            @Override
            public void onAdClicked(Ad ad) {
                onAdShowClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitial = interstitialAd;
        isInit = true;
    }


    /**
     * Vector iteration is fail-fast, so adding or removing a listener from inside a callback can
     * make the notify loops throw ConcurrentModificationException.
     */
    private Vector<com.lordavia.core.service.InterstitialAdService.InterstitialAdListener> mListeners = new Vector<>();
    /**
     * Local record of a ready ad. isAdLoaded returns this flag, not the SDK state, and
     * showLoadedAd clears it even when nothing was shown.
     */
    private boolean isLoadAd = false;


    private void onAd() {
        for (com.lordavia.core.service.InterstitialAdService.InterstitialAdListener listener : mListeners) {
            listener.onListner(isLoadAd);
        }

        // The pending flag is cleared before showing, so the onAd call inside showLoadedAd does
        // not try a second show.
        if (iShowLoadCompleteedAD) {//准备之后显示广告
            if (isLoadAd) {
                iShowLoadCompleteedAD = false;
                showLoadedAd();
            }

        }


    }

    private void onAdClosedClick() {
        for (com.lordavia.core.service.InterstitialAdService.InterstitialAdListener listener : mListeners) {
            listener.onAdCloseed();
        }
    }

    private void onAdShowClick() {
        for (com.lordavia.core.service.InterstitialAdService.InterstitialAdListener listener : mListeners) {
            listener.onAdShow();
        }
    }

    /**
     * 显示加载完成的广告
     */
    @Override
    public void showLoadedAd() {
        // instanceof is false while interstitial is null, so before init nothing is shown, but
        // listeners still hear false.
        if (interstitial instanceof InterstitialAd) {
            if (interstitial.isAdLoaded()) {
                interstitial.show();
            }

        }
        isLoadAd = false;
        onAd();
    }

    private boolean iShowLoadCompleteedAD = false;//加载完成之后是否显示内容的广告

    /**
     * 显示广告，如果广告没有加载，先加载
     */
    @Override
    public void showAd() {

        // If nothing is loaded, remember to show it and start a load. Before initInterstitialAd
        // only the request is remembered.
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

    private boolean isLoading = false;
    /**
     * loadAd sets this to 1 for each new request; onError retries only when it is 0 or less.
     */
    private int tryCount = 1;

    /**
     * 加载广告
     */
    private void loadAd() {

        // A second call while a request is in flight only leaves the show request pending. Before
        // initInterstitialAd there is nothing to load, so isLoading is not set.
        if (!isLoading && interstitial != null) {//防止多次调用加载广告，如果正在加载，就不加载了
            isLoading = true;
            tryCount = 1;
            load();
        }
    }

    private void load() {
        // An ad the SDK still holds is reused as a finished load: it ends loading and shows the ad
        // if showAd is waiting.
        if (interstitial.isAdLoaded()) {
            isLoadAd = true;
            isLoading = false;
            onAd();
        }else {
            interstitial.loadAd();
        }
    }

    @Override
    public boolean isAdLoaded() {
        return isLoadAd;
    }

    @Override
    public void registerInterstitialAdListener(com.lordavia.core.service.InterstitialAdService.InterstitialAdListener listener) {
        // Duplicates are kept, so a listener added twice hears each event twice, and one remove
        // takes out only one copy.
        mListeners.add(listener);

    }


    @Override
    public void removeInterstitialAdListener(com.lordavia.core.service.InterstitialAdService.InterstitialAdListener listener) {
        mListeners.remove(listener);


    }

}
