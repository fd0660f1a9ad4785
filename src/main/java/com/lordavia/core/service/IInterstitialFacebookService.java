/*
 * Facebook interstitials reuse the AdMob interstitial contract unchanged, adding no methods.
 */
package com.lordavia.core.service;

public interface IInterstitialFacebookService  extends IInterstitialAdmobService{
}
