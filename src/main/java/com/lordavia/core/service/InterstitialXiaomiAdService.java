/*
 * Xiaomi interstitial contract in which every call takes the Activity, including setup through
 * initAd and an activityDestroy hook.
 */
package com.lordavia.core.service;

import android.app.Activity;

public interface InterstitialXiaomiAdService extends  InterstitialAdService{
    void showLoadedAd(Activity activity);

    void registerInterstitialAdListener(Activity activity, InterstitialAdListener listener);

    boolean isAdLoaded(Activity activity);

    void initAd(Activity activity);

    void activityDestroy(Activity activity);

    void showAd(Activity activity);
}
