/*
 * Implements IAdService with an initService that does nothing and an isPrestrain that always
 * returns false.
 */
package com.lordavia.ad.service.facebookad;

import android.app.Application;

import com.lordavia.core.service.IAdService;

public class AdService implements IAdService {
    /**
     * Reported unchanged by isPrestrain.
     */
    public static final boolean IsPrestrain =false;

    @Override
    public void initService(Application application, String appId, Boolean isDebug) {

    }

    @Override
    public boolean isPrestrain() {
        return IsPrestrain;
    }
}
