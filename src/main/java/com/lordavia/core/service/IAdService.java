/*
 * Declares ad-service setup from the application and an isPrestrain flag query.
 */
package com.lordavia.core.service;

import android.app.Application;

public interface IAdService {

    void initService(Application application, String adMobId, Boolean isTestDevice);


    boolean isPrestrain();
}
