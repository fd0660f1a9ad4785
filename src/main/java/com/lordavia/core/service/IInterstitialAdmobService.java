/*
 * Adds load checks, showing and listener registration to the base interstitial contract, with no
 * Activity argument.
 */
package com.lordavia.core.service;

public interface IInterstitialAdmobService extends InterstitialAdService {

    void showLoadedAd();

    void registerInterstitialAdListener(InterstitialAdListener listener);

    void removeInterstitialAdListener(InterstitialAdListener listener);

    void showAd();

    boolean isAdLoaded();
}
