/*
 * Base interstitial contract: an init call, a try-count constant, and a listener for success, show
 * and close.
 */
package com.lordavia.core.service;

public interface InterstitialAdService {

    interface InterstitialAdListener {
        void onListner(boolean isSuccess);

        void onAdShow();

        void onAdCloseed();
    }

     int MAX_TRY_COUNT = 0;

    void initInterstitialAd();
}
