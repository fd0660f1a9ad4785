/*
 * Holds one lazily created AdService that loads an ad implementation by reflection in initProxy
 * and keeps it as a delegate. initService and isPrestrain forward to that delegate, and do nothing
 * or return false until initProxy has succeeded. The class-name check compares two fixed literals
 * that differ, so the default class is the one loaded.
 */
package com.lordavia.doutu.service;

import android.app.Application;

import com.lordavia.core.service.IAdService;
import com.lordavia.core.service.LogUtil;

import java.lang.reflect.Constructor;

public class AdService implements IAdService {

    private static AdService adService;
    private IAdService proxy;

    /**
     * The implementation is built through its no-argument constructor, made accessible so a
     * non-public constructor also works; any failure, such as the class being absent, is caught
     * and logged and leaves proxy unchanged.
     */
    public void initProxy(){
        try {
            String className = "com.lordavia.ad.service.AdService";
            if ("version_google_play_free".equals("version_xiaomi_free")) {
                className = "com.lordavia.ad.service.xiaomi.AdService";
            }

            Class<?> adServiceClass = Class.forName(className);
            Constructor adServiceConstructor = adServiceClass.getDeclaredConstructor();
            adServiceConstructor.setAccessible(true);
            proxy = (IAdService) adServiceConstructor.newInstance();
        } catch (Exception e) {
            LogUtil.w("AdService","load InterstitialAdServiceImpl failed!",e);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The new instance has
     * no proxy yet, so initProxy must still be called on it.
     */
    public  static final synchronized AdService getInstance() {
        if (adService == null) {
            adService = new AdService();
        }
        return adService;
    }

    @Override
    public void initService(Application app, String applovinKey, Boolean debug) {
        if(proxy != null){
            proxy.initService(app,applovinKey,debug);
        }
    }

    @Override
    public boolean isPrestrain() {
        // InterstitialAd.showPageAd uses this to choose between showing an already loaded ad and a
        // normal show; with no proxy it reports false.
        if(proxy != null){
            return proxy.isPrestrain();
        }
        return false;
}}
