/*
 * Shows a splash ad inside a given layout, reporting presentation, dismissal, failure with a
 * message, and clicks to a listener.
 */
package com.lordavia.core.service;

import android.view.ViewGroup;

public interface ISplashAdService {
    void showSplashAd(ViewGroup adLayout, SplashAdListener splashAdListener);

    interface SplashAdListener {
        void onAdPresent();
        void onAdDismissed();
        void onAdFailed(String msg);
        void onAdClick();
    }
}
