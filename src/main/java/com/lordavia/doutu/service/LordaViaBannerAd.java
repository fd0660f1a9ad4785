/*
 * Returns banner views from an implementation that initProxy loads by reflection, or null when ad
 * removal was bought, an ad-free period is still running, or loading failed. The two literals in
 * the class-name check differ, so the default class is used. Preferences are read on every
 * createBannerAdView call, so a purchase takes effect from the next banner.
 */
package com.lordavia.doutu.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lordavia.core.service.IBannerAdService;
import com.lordavia.core.service.ILordaViaBannerAdView;
import com.lordavia.doutu.constant.PreferencesConstant;

import java.lang.reflect.Constructor;

public class LordaViaBannerAd implements IBannerAdService {

    private static LordaViaBannerAd proxy;
    private IBannerAdService bannerAdService;

    public void initProxy(boolean Debug, Context context){
        try {
            String className = "com.lordavia.ad.service.BannerAdService";
            if("version_google_play_free".equals("version_xiaomi_free")){
                className = "com.lordavia.ad.service.xiaomi.BannerAdService";
            }

            Class<?> adServiceClass = Class.forName(className);
            // Boolean.class matches only a boxed Boolean parameter, not a primitive boolean;
            // newInstance autoboxes Debug to fit.
            Constructor adServiceConstructor = adServiceClass.getDeclaredConstructor(Boolean.class, Context.class);
            adServiceConstructor.setAccessible(true);
            bannerAdService = (IBannerAdService) adServiceConstructor.newInstance(Debug,context);
        } catch (Exception e) {
            // On failure bannerAdService stays null, and createBannerAdView then returns null.
            Log.w("FaceBookNativeAd","load FacebookNativeAdService failed!",e);

        }
    }

    public  static final synchronized LordaViaBannerAd getInstance() {
        if (proxy == null) {
            proxy = new LordaViaBannerAd();
        }
        return proxy;
    }

    private LordaViaBannerAd() {
    }


    @Override
    public ILordaViaBannerAdView createBannerAdView(Context context, BannerAdSize bannerAdSize, String adUnitId) {
        SharedPreferences mPreference = context.getSharedPreferences(PreferencesConstant.PRE_NAME, Context.MODE_PRIVATE);
        boolean isBuyRemoveAd = mPreference.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (!isBuyRemoveAd) {
            // 安装后，超过指定时间，如果是未购买广告去除，则显示广告
            long noAdExpire = mPreference.getLong("KEY_NO_AD_EXPIRE", -1);
            if (noAdExpire == -1 || System.currentTimeMillis() >= noAdExpire) {
                if (!"version_google_play_free".equals("version_xiaomi_free")) {
                }
                if(bannerAdService != null){
                 return    bannerAdService.createBannerAdView(context,bannerAdSize,adUnitId);
                }
            }
        }
        // Callers must handle null; it is the result for every suppressed or unavailable banner.
        return null;
    };

}
