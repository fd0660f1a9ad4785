/*
 * Serves custom-layout native ads, one cached entry per AdParameter. getAdView returns an entry's
 * stored view at once. Otherwise it records the caller's listener, starts a load and returns null.
 * reloadAD creates a new SDK NativeAd for each load not already in progress. On success,
 * initAdView inflates the parameter's layout and binds the ad's icon, texts, media and choices
 * view to it. The result goes to the one-shot listener and stays stored on the entry. Failures
 * clear the entry so that the next request loads again.
 */
package com.lordavia.ad.service.facebookad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.lordavia.ad.R;
import com.lordavia.core.service.INativeAdService;
import com.lordavia.core.service.LogUtil;
import com.lordavia.core.service.entiy.AdParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生自定义的广告
 */
public class NativeAdService implements INativeAdService {
    private Context mContext;
    /**
     * Entries are matched with equals, so a parameter equal to a stored one uses the stored object
     * and its state.
     */
    private List<AdParameter> adParameterList = new ArrayList<>();
    private static final String LOG_TAG = "FacebookNativeAdService";
    private static final int MSG_WHAT_ERROR_RELOADAD = 1;
    private NativeAd nativeAd;
    private LinearLayout adView;
    private AdChoicesView adChoicesView;

    /**
     * isDebug is unboxed, so a null Boolean throws NullPointerException.
     */
    public NativeAdService(Boolean isDebug, Context context) {

        // 设置测试广告，如果申请测试广告的设备记录下来，广告就会是测试广告。
        if (isDebug) {
            AdSettings.addTestDevice("08a2bf11f649edf4d3a9cb89f7be7117");
            AdSettings.addTestDevice("ec67b461f303941f85962e7dd75ef9ac");
            AdSettings.addTestDevice("fe731160dd53931845694298c9db0eb1");
            AdSettings.addTestDevice("6aaf991d3776535b74b2fe8333a7987f");
        }

        this.mContext = context;

    }


    /**
     * 如果用户第一次加载就加载上了广告
     */

    @Override
    public void addInitAd(AdParameter adParameter) {
        // If an equal entry is already stored, it is kept as is and the new object is dropped
        // along with its view and listener.
        if (!adParameterList.contains(adParameter)) {
            adParameterList.add(adParameter);
        }
    }

    /**
     * 获取请求广告
     */

    @Override
    public View getAdView(AdParameter adParameter, LordaviaNativeADListener listener) {

        if (adParameterList.contains(adParameter)) {
            // The stored instance, not the argument, gets the listener and is loaded.
            AdParameter currentAdParameter = adParameterList.get(adParameterList.indexOf(adParameter));

            View adView = currentAdParameter.getAdView();

            // A cached view is returned without storing or calling the listener. The view stays
            // cached, so later calls return the same view again.
            if (adView != null) {
                return adView;
            } else {

                // Replaces any earlier listener. If a load is already running, reloadAD skips, and
                // the running load reports to this newest listener.
                currentAdParameter.setmADListener(listener);

                reloadAD(currentAdParameter);
            }
        } else {

            adParameter.setmADListener(listener);
            adParameterList.add(adParameter);
            reloadAD(adParameter);
        }


        // A null return means the view, or a failure, arrives later through the listener.
        return null;
    }

    @Override
    public void removeLordaviaNativeADListener(AdParameter adParameter) {
        // Clears only the passed object. If it is an equal but different instance from the stored
        // entry, the stored listener remains.
        adParameter.setmADListener(null);
    }


    /**
     * 加载原生广告，正在加载时不重复加载
     */
    private void reloadAD(final AdParameter adParameter) {
        // The per-parameter loading flag keeps a second request for the same entry from starting
        // another SDK load.
        if (!adParameter.isLoadIng()) {
            adParameter.setLoadIng(true);
            // The field holds the most recently created ad. onAdLoaded points it at the ad that
            // loaded before initAdView reads it, so overlapping loads each fill their own view.
            nativeAd = new NativeAd(mContext, adParameter.getAdUintId());
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.w(LOG_TAG, "onError error:" + adError.getErrorCode() + " " + adError.getErrorMessage());

                    // The listener hears the failure once. The view and loading flag are cleared,
                    // so the next getAdView starts a new load.
                    if (adParameter.getmADListener() != null) {
                        adParameter.getmADListener().onLoadFaildAdView();
                    }
                    adParameter.setmADListener(null);
                    adParameter.setLoadIng(false);
                    adParameter.setAdView(null);

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    Log.d(LOG_TAG, "onAdLoaded  adParameter:" + adParameter);
                    nativeAd = (NativeAd) ad;
                    View inflateAdView = initAdView(adParameter);
                    // When inflation fails, the listener is told and cleared. Execution then
                    // continues: the view is set to null and, with no listener left, the else
                    // branch ends loading.
                    if (inflateAdView == null) {
                        if (adParameter.getmADListener() != null) {
                            adParameter.getmADListener().onLoadFaildAdView();
                        }
                        adParameter.setmADListener(null);
                        adParameter.setLoadIng(false);
                        adParameter.setAdView(null);
                    }

                    adParameter.setAdView(inflateAdView);


                    if (adParameter.getmADListener() != null) {
                        // The listener's answer does not change storage: the view was already
                        // stored above and stays cached whether it was used or not.
                        boolean isUse = adParameter.getmADListener().onLoadAdView(adParameter.getAdView());
                        if (!isUse) {
                            adParameter.setAdView(inflateAdView);
                        }
                        // The listener is one-shot; a later load needs a new getAdView call to
                        // report anywhere.
                        adParameter.setmADListener(null);
                        adParameter.setLoadIng(false);
                    } else {
                        adParameter.setLoadIng(false);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d(LOG_TAG, "onAdClicked ");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
            nativeAd.loadAd();
        }
    }


    private long initAdViewTime = 0;
    private Handler mHanlder = new Handler(Looper.getMainLooper());


    /**
     * 初始化adview，布局缺少必需控件时返回null
     */
    private View initAdView(AdParameter adParameter) {
        View inflateAdView = null;
        //获取需要自定义的广告样式,没有定义，就不显示广告
        LayoutInflater myInflater = LayoutInflater.from(mContext);
        initAdViewTime = System.currentTimeMillis();

        // -1 means no layout id was set; null is returned, which onAdLoaded treats as a failure.
        if (adParameter.getCustomAdViewId() == -1) {//没有设置自定义广告样式
            LogUtil.w(LOG_TAG, "CustomAdView not set！");
        } else {//设置了自定义广告样式

            //自定义广告
            inflateAdView = myInflater.inflate(adParameter.getCustomAdViewId(), null, false);

            // Views are found by fixed ids. Icon, title, action button and choices container are
            // required; body, media and social context are optional. A view with one of these ids
            // but of another class makes its cast throw ClassCastException.
            ImageView nativeAdIcon;
            TextView nativeAdTitle;
            TextView nativeAdBody;
            com.facebook.ads.MediaView nativeAdMedia;
            TextView nativeAdSocialContext;
            Button nativeAdCallToAction;
            LinearLayout adChoicesContainer;
            //构建广告视图
            nativeAdIcon = (ImageView) inflateAdView.findViewById(R.id.facebook_ad_icon);

            nativeAdTitle = (TextView) inflateAdView.findViewById(R.id.facebook_ad_title);
            nativeAdBody = (TextView) inflateAdView.findViewById(R.id.facebook_ad_body);
            nativeAdMedia = (com.facebook.ads.MediaView) inflateAdView.findViewById(R.id.facebook_ad_media);
            nativeAdSocialContext = (TextView) inflateAdView.findViewById(R.id.facebook_ad_social_context);
            nativeAdCallToAction = (Button) inflateAdView.findViewById(R.id.facebook_ad_action_btn);
            adChoicesContainer = (LinearLayout) inflateAdView.findViewById(R.id.facebook_ad_choices_container);


            //验证布局中有一些必须的元素
            if (nativeAdIcon != null && nativeAdTitle != null && nativeAdCallToAction != null && adChoicesContainer != null) {

                // Create the AdChoicesView
                AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
                // Add it to your view hierarchy
                adChoicesContainer.removeAllViews();
                // The container was emptied first, so a reused container holds only this one
                // choices view.
                adChoicesContainer.addView(adChoicesView);


                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                // Setting the Text
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                // Optional views are filled only when the layout has them.
                if (nativeAdSocialContext != null) {
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                }

                if (nativeAdBody != null) {
                    nativeAdBody.setText(nativeAd.getAdBody());
                }
                //Setting the MediaView
                if (nativeAdMedia != null) {
                    nativeAdMedia.setNativeAd(nativeAd);
                }


                // The whole inflated layout is registered, so the SDK tracks interaction on the
                // entire view, not just the button.
                nativeAd.registerViewForInteraction(inflateAdView);

            } else {
                // A layout missing any required view yields null, which onAdLoaded reports as a
                // failed load.
                LogUtil.w(LOG_TAG, "CustomAdView 必须包含控件 facebook_ad_title，facebook_ad_action_btn，facebook_ad_choices_container,facebook_ad_icon");
                inflateAdView = null;
            }


        }

        return inflateAdView;
    }


}
