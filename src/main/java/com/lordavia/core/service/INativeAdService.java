/*
 * Declares native ad handling keyed by AdParameter, with a listener that receives either a view
 * through a boolean-returning callback or a failure.
 */
package com.lordavia.core.service;

import android.view.View;

import com.lordavia.core.service.entiy.AdParameter;

public interface INativeAdService {

    void addInitAd(AdParameter adParameter);

    View getAdView(AdParameter ap, LordaviaNativeADListener listener);

    void removeLordaviaNativeADListener(AdParameter parameter);

    interface LordaviaNativeADListener{
        boolean onLoadAdView(View adView);

        void onLoadFaildAdView();
    }
}
