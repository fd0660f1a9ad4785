/*
 * Wraps a splash ad implementation that initProxy loads by reflection only when the two compared
 * build literals match. Because they differ, splashAdService stays null. showSplashAd then reports
 * failure through the listener's onAdFailed instead of showing anything.
 */
package com.lordavia.doutu.service;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.lordavia.core.service.ISplashAdService;

import java.lang.reflect.Constructor;

public class SplashAd implements ISplashAdService {

    private static SplashAd proxy;
    private ISplashAdService splashAdService;

    private SplashAd() {
    }


    public void initProxy(Context context,String Ad_UNIT_ID){
        try {
            ctx = context;
            if("version_google_play_free".equals("version_xiaomi_free") ) {
                String className = "com.lordavia.ad.service.xiaomi.SplashAdService";
                Class<?> adServiceClass = Class.forName(className);
                Constructor adServiceConstructor = adServiceClass.getDeclaredConstructor(Context.class, String.class);
                adServiceConstructor.setAccessible(true);
                splashAdService = (ISplashAdService) adServiceConstructor.newInstance(context,Ad_UNIT_ID);
            }
        } catch (Exception e) {
            Log.w("InterstitialAd","load InterstitialAdServiceImpl failed!",e);

        }
    }

    /**
     * Synchronized lazy creation; the instance has no implementation until initProxy runs.
     */
    public  static final synchronized SplashAd getInstance() {
        if (proxy == null) {
            proxy = new SplashAd();
        }
        return proxy;
    }

    private Context ctx;



    @Override
    public void showSplashAd(ViewGroup viewGroup, SplashAdListener listener) {
        // With no implementation, a non-null listener gets onAdFailed immediately, and a null
        // listener means the call does nothing.
        if (splashAdService == null) {
            if (listener != null) {
                listener.onAdFailed("no splash ad service");
            }
        } else {
            splashAdService.showSplashAd(viewGroup, listener);
        }
    }


}
