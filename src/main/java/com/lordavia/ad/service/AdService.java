/*
 * Implements IAdService with an initService that does nothing and reports, through the constant
 * IsPrestrain, that preloading is off.
 */
package com.lordavia.ad.service;

import android.app.Application;

import com.lordavia.core.service.IAdService;

public class AdService implements IAdService {

    public AdService() {
    }

    @Override
    public void initService(Application application, String appId, Boolean isDebug) {

    }

    public static final boolean IsPrestrain = false;

    @Override
    public boolean isPrestrain() {
        return IsPrestrain;
    }
}
