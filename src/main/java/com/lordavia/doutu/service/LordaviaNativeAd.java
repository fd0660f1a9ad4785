/*
 * Routes native ads between two implementations loaded by reflection: one for ads typed
 * TYPE_FACEBOOK_ALL or TYPE_FACEBOOK_SMALL, and a general one for all other types. initProxy loads
 * both, stores the context, then builds four shared static AdParameter objects sized from the
 * screen width and registers each through addInitAd. getAdView applies the same purchase and
 * ad-free-period checks as the other ad classes, except that LuckyAdParameter ignores the expiry.
 * The static parameters stay null until initProxy runs.
 */
package com.lordavia.doutu.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.lordavia.core.service.INativeAdService;
import com.lordavia.core.service.entiy.AdParameter;
import com.lordavia.doutu.R;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.ui.application.MyApp;

import java.lang.reflect.Constructor;

public class LordaviaNativeAd implements INativeAdService {

    public static boolean isUseFacebookNetWork = true;


    public static AdParameter splashAdParameter;
    public static AdParameter listAdParameter;
    public static AdParameter exitAdParamter;
    public static AdParameter LuckyAdParameter;

    private INativeAdService nativeAdService;
    private INativeAdService faceBooknativeAdService;


    private static LordaviaNativeAd proxy;

    public void initProxy(boolean Debug, Context context){
        this.context =context;
        try {
            String className = "com.lordavia.ad.service.NativeAdService";
            // Unlike the other ad classes, the choice here depends on MyApp.isXiaoMiVersion() at
            // runtime.
            if(MyApp.isXiaoMiVersion())
            {
                className = "com.lordavia.ad.service.xiaomi.NativeAdService";
            }

            Class<?> adServiceClass = Class.forName(className);
            Constructor adServiceConstructor = adServiceClass.getDeclaredConstructor(Boolean.class, Context.class);
            adServiceConstructor.setAccessible(true);
            nativeAdService = (INativeAdService) adServiceConstructor.newInstance(Debug,context);

        } catch (Exception e) {
            Log.w("LordaviaNativeAd","load NativeAdService failed!",e);
        }

        try {
            // The literals differ, so loading the second implementation is always attempted.
            if (!"version_google_play_free".equals("version_xiaomi_free")) {
                String className = "com.lordavia.ad.service.facebookad.NativeAdService";
                Class<?> adServiceClass = Class.forName(className);
                Constructor adServiceConstructor = adServiceClass.getDeclaredConstructor(Boolean.class, Context.class);
                adServiceConstructor.setAccessible(true);
                faceBooknativeAdService = (INativeAdService) adServiceConstructor.newInstance(Debug, context);
            }
        } catch (Exception e) {
            Log.w("LordaviaNativeAd","load FacebookNativeAdService failed!",e);
        }
        // Runs even if both loads failed; addInitAd then reaches neither implementation and does
        // nothing.
        initNativeAd(context);
    }

    public  static final synchronized LordaviaNativeAd getInstance() {
        if (proxy == null) {
            proxy = new LordaviaNativeAd();
        }
        return proxy;
    }

    private LordaviaNativeAd() {
    }

    @Override
    public void addInitAd(AdParameter adParameter) {
        // The two listed types go to faceBooknativeAdService and every other type goes to
        // nativeAdService. If the chosen target is null, the call is a no-op.
        if (adParameter.getAdType() == AdParameter.AdType.TYPE_FACEBOOK_ALL
                || adParameter.getAdType() == AdParameter.AdType.TYPE_FACEBOOK_SMALL) {

            if(faceBooknativeAdService != null) {
                faceBooknativeAdService.addInitAd(adParameter);
            }
        } else {
            if(nativeAdService != null) {
                nativeAdService.addInitAd(adParameter);
            }
        }
    }


    @Override
    public void removeLordaviaNativeADListener(AdParameter adParameter) {
        if (adParameter.getAdType() == AdParameter.AdType.TYPE_FACEBOOK_ALL
                || adParameter.getAdType() == AdParameter.AdType.TYPE_FACEBOOK_SMALL) {

            if(faceBooknativeAdService != null) {
                faceBooknativeAdService.removeLordaviaNativeADListener(adParameter);
            }
        } else {
            if(nativeAdService != null) {
                nativeAdService.removeLordaviaNativeADListener(adParameter);
            }
        }
    }

    @Override
    public View getAdView(AdParameter adParameter, LordaviaNativeADListener adListener) {
        // Reads preferences through the context stored by initProxy, so initProxy must have run
        // first.
        SharedPreferences mPreference = context.getSharedPreferences(PreferencesConstant.PRE_NAME, Context.MODE_PRIVATE);;
        boolean isBuyRemoveAd = mPreference.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (!isBuyRemoveAd){
            long noAdExpire = mPreference.getLong("KEY_NO_AD_EXPIRE", -1);
            // LuckyAdParameter is compared by reference, so only that exact instance ignores the
            // ad-free period; a purchase still blocks it.
            if (LuckyAdParameter == adParameter || noAdExpire == -1 || System.currentTimeMillis() >= noAdExpire) {
                if (adParameter.getAdType() == AdParameter.AdType.TYPE_FACEBOOK_ALL
                        || adParameter.getAdType() == AdParameter.AdType.TYPE_FACEBOOK_SMALL) {

                    if(faceBooknativeAdService != null)
                    {
                        return  faceBooknativeAdService.getAdView(adParameter,adListener);
                    }
                } else {
                    if(nativeAdService != null){
                        return   nativeAdService.getAdView(adParameter, adListener);
                    }
                }
            }
        }
        return null;
    }

    private Context context;

    private void initNativeAd(Context context) {
        // Xiaomi and HuaWei builds use the pixel width minus a margin. Other builds convert to dp
        // with rounding, clamp to 280..1200, then subtract 16. For example, 1080 px at density 3.0
        // gives 360 dp, so width becomes 344.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width;
        if (MyApp.isXiaoMiVersion() || MyApp.isHuaWeiVersion()) {
            width = dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.list_ad_margin);
        } else {
            width = (int)(dm.widthPixels / dm.density + 0.5);
            if (width < 280) {
                width = 280;
            }
            if (width > 1200) {
                width = 1200;
            }
            // 左右间距各8dp
            width = width - 8 * 2;
        }

        // Has zero size with a custom layout and a type that routes it to the
        // faceBooknativeAdService implementation.
        splashAdParameter = new AdParameter("YOUR_FACEBOOK_SPLASH_PLACEMENT_ID", 0, 0);
        splashAdParameter.setCustomAdViewId(R.layout.native_splash_facebook_ad, AdParameter.AdType.TYPE_FACEBOOK_ALL);
        addInitAd(splashAdParameter);

        // Uses a fixed 280 by 80 size regardless of screen width, and has no custom type, so it
        // goes to nativeAdService.
        LuckyAdParameter = new AdParameter("YOUR_ADMOB_NATIVE_AD_UNIT_ID", 280, 80);
        addInitAd(LuckyAdParameter);

        // Uses the computed width, a height of 80 and a small custom layout; its type sends it to
        // the faceBooknativeAdService implementation.
        exitAdParamter = new AdParameter("YOUR_FACEBOOK_EXIT_PLACEMENT_ID", width, 80);
        exitAdParamter.setCustomAdViewId(R.layout.list_ad_small_view, AdParameter.AdType.TYPE_FACEBOOK_SMALL);
        addInitAd(exitAdParamter);

        // Uses the computed width and a height of 132, and goes to nativeAdService.
        listAdParameter = new AdParameter("YOUR_ADMOB_NATIVE_AD_UNIT_ID", width, 132);
        addInitAd(listAdParameter);
    }


}
