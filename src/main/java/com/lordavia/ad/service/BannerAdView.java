/*
 * Wraps one AdMob AdView inside an ILordaViaBannerAdView so callers drive it through the core
 * interface. Either constructor sets the size and then calls initView, which builds the AdView
 * with a listener that only logs, and adds it as the child view. loadAd, pause, resume and destroy
 * forward to that child. setAdSize tears the child down and builds a fresh one, and loadAd must
 * then be called again to fill it.
 */
package com.lordavia.ad.service;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lordavia.ad.R;
import com.lordavia.core.service.IBannerAdService;
import com.lordavia.core.service.ILordaViaBannerAdView;

public class BannerAdView extends ILordaViaBannerAdView {

    private View adView;
    private String adUnitId;
    private AdRequest adRequest;
    private IBannerAdService.BannerAdSize mAdSize;

    public BannerAdView(Context context, IBannerAdService.BannerAdSize adSize, String unitId) {
        super(context);
        this.mAdSize = adSize;
        this.adUnitId = unitId;
        initView();
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a
                = context.obtainStyledAttributes(attrs, R.styleable.BannerAdView);

        // When the XML omits adMobSize, the default is BANNER's int value, which fromValue maps
        // back to the enum.
        int adMobSize = a.getInt(R.styleable.BannerAdView_adMobSize, IBannerAdService.BannerAdSize.BANNER.getValue());
        this.mAdSize = IBannerAdService.BannerAdSize.fromValue(adMobSize);
        // The TypedArray is returned to the pool only after the value is read, and it must not be
        // used afterwards.
        a.recycle();
        initView();
    }

    private void initView() {
        createAdMobView();
        addView(adView);
    }

    private void createAdMobView() {
        AdView adMobView = new AdView(getContext());
        adMobView.setAdSize(getAdMobSize());
        adMobView.setAdUnitId(adUnitId);
        // One request is built per AdView and reused by each loadAd call on it.
        adRequest = new AdRequest.Builder().build();
        adMobView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Lordavia", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String message = String.format("onAdFailedToLoad (%s)", "errorCode:" + errorCode);
                Log.i("Lordavia", message);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        adMobView.setLayoutParams(lp);
        adMobView.setBackgroundResource(android.R.color.transparent);

        adView = adMobView;
    }

    @Override
    public void loadAd() {
        // The instanceof check guards the cast; after either constructor adView holds an AdView,
        // so the call is forwarded.
        if (adView instanceof AdView) {
            AdView adMobView = (AdView) adView;
            adMobView.loadAd(adRequest);
        }
    }

    @Override
    public void destroy() {
        if (adView instanceof AdView) {
            AdView adMobView = (AdView) adView;
            adMobView.destroy();
        }
    }

    @Override
    public void pause() {
        if (adView instanceof AdView) {
            AdView adMobView = (AdView) adView;
            adMobView.pause();
        }
    }

    @Override
    public void resume() {
        if (adView instanceof AdView) {
            AdView adMobView = (AdView) adView;
            adMobView.resume();
        }
    }

    @Override
    public void setAdSize(IBannerAdService.BannerAdSize adSize) {
        this.mAdSize = adSize;
        // AdMob takes the size only when its view is built, so the view is built anew.
        destroy();
        // The old child is removed before initView adds the new one, so the view holds one ad at a
        // time; the new AdView has not loaded anything yet.
        removeView(adView);
        initView();
    }

    /**
     * Maps the core enum to AdMob's size, e.g. LEADERBOARD gives AdSize.LEADERBOARD; any value
     * without a case keeps the BANNER default.
     */
    private com.google.android.gms.ads.AdSize getAdMobSize() {
        com.google.android.gms.ads.AdSize adSize = AdSize.BANNER;
        switch (mAdSize) {
            case BANNER:
                adSize = AdSize.BANNER;
                break;
            case LARGE_BANNER:
                adSize = AdSize.LARGE_BANNER;
                break;
            case MEDIUM_RECTANGLE:
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
            case FULL_BANNER:
                adSize = AdSize.FULL_BANNER;
                break;
            case LEADERBOARD:
                adSize = AdSize.LEADERBOARD;
                break;
            case SMART_BANNER:
                adSize = AdSize.SMART_BANNER;
                break;
            default:
                break;
        }
        return adSize;
    }

}
