/*
 * Decides when interstitial ads may appear, using stored purchase and expiry preferences, and
 * forwards calls to an implementation that initProxy loads by reflection. Each forwarding call
 * checks whether that implementation is an InterstitialXiaomiAdService, which takes the Activity,
 * and otherwise casts it to IInterstitialAdmobService. showPageAd counts page switches in
 * preferences and shows an ad every SHOW_PAGE_AD_RATE calls. It takes the loaded-ad path when
 * AdService reports isPrestrain. showBuyPro counts calls in memory and shows a purchase dialog on
 * the first call and then periodically. initProxy must run on the singleton before any ad call
 * does anything.
 */
package com.lordavia.doutu.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.lordavia.core.service.IInterstitialAdmobService;
import com.lordavia.core.service.InterstitialAdService;
import com.lordavia.core.service.InterstitialXiaomiAdService;
import com.lordavia.core.service.LogUtil;
import com.lordavia.doutu.R;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.ui.activity.BaseActivity;
import com.lordavia.doutu.ui.application.MyApp;
import com.lordavia.doutu.ui.view.DefaultDialog;
import com.lordavia.doutu.utils.MarketUtils;

import java.lang.reflect.Constructor;

public class InterstitialAd implements InterstitialAdService {


    private static InterstitialAd proxy;
    private InterstitialAdService interstitialAdService;
    /**
     * Public and non-final, so other code can change the page-switch interval; showPageAd reads it
     * on every call.
     */
    public static int SHOW_PAGE_AD_RATE = 5;

    /**
     * 显示BuyProDialog频率
     */
    public static final int SHOW_BUY_PRO_DIALG_RATE = 6;

    private InterstitialAd() {
    }

    /**
     * Initialized when the singleton is constructed, so MyApp.getContext() must already return a
     * context at the first getInstance call.
     */
    private SharedPreferences mPreference = MyApp.getContext().getSharedPreferences(PreferencesConstant.PRE_NAME, Context.MODE_PRIVATE);

    public void initProxy(Context context,String Ad_UNIT_ID){
        try {
            ctx = context;
            String className = "com.lordavia.ad.service.InterstitialAdService";
            if ("version_google_play_free".equals("version_xiaomi_free")) {
                className = "com.lordavia.ad.service.xiaomi.InterstitialAdService";
            }
            Class<?> adServiceClass = Class.forName(className);
            Constructor adServiceConstructor = adServiceClass.getDeclaredConstructor(Context.class,String.class);
            adServiceConstructor.setAccessible(true);
            // The loaded class must declare a (Context, String) constructor. On any failure
            // interstitialAdService stays null, and every forwarding method then does nothing or
            // returns false.
            interstitialAdService = (InterstitialAdService) adServiceConstructor.newInstance(context,Ad_UNIT_ID);
        } catch (Exception e) {
            LogUtil.w("InterstitialAd","load InterstitialAdServiceImpl failed!",e);
        }
    }

    public  static final synchronized InterstitialAd getInstance() {
        if (proxy == null) {
            proxy = new InterstitialAd();
        }
        return proxy;
    }

    private Context ctx;
    private boolean isShowingBuyPro;
    /**
     * -1 means showBuyPro has not run yet in this process; after that it counts calls since the
     * last dialog.
     */
    private int showAdTime = -1;



    @Override
    public void initInterstitialAd() {
        if(interstitialAdService != null){
            interstitialAdService.initInterstitialAd();
        }
    }

    public void initAd(Activity Act) {
        // Only the InterstitialXiaomiAdService implementation needs an Activity-bound setup; for
        // any other implementation this call does nothing.
        if(interstitialAdService instanceof InterstitialXiaomiAdService) {
            ((InterstitialXiaomiAdService)interstitialAdService).initAd(Act);
        }
    }


    /**
     * @function 显示广告
     */
    public void showAd(Activity Act) {
        // 安装后，超过指定时间，如果是未购买广告去除，则显示广告
        boolean isBuyRemoveAd = mPreference.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (!isBuyRemoveAd) {
            long noAdExpire = mPreference.getLong("KEY_NO_AD_EXPIRE", -1);
            // A stored -1 means no ad-free period was ever set. Otherwise ads resume once the
            // current time in milliseconds reaches the stored timestamp.
            if (noAdExpire == -1 || System.currentTimeMillis() >= noAdExpire) {
                if (interstitialAdService != null) {
                    if(interstitialAdService instanceof InterstitialXiaomiAdService) {
                        ((InterstitialXiaomiAdService)interstitialAdService).showAd(Act);
                    }else {
                        ((IInterstitialAdmobService) interstitialAdService).showAd();
                    }
                }
            }
        }
    }


    /**
     * 强制显示广告，忽略免广告期限
     */
    public void forceShowInterstitialAd(Activity Act) {
        // Unlike showAd, only a purchase suppresses the ad here; KEY_NO_AD_EXPIRE is not checked.
        boolean isBuyRemoveAd = mPreference.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (!isBuyRemoveAd) {
            if (interstitialAdService != null) {
                if(interstitialAdService instanceof InterstitialXiaomiAdService) {
                    ((InterstitialXiaomiAdService)interstitialAdService).showAd(Act);
                }else {
                    ((IInterstitialAdmobService) interstitialAdService).showAd();
                }
            }
        }
    }

    /**
     *@function此处在加载完成后查询后再使用
     */
    private void showLoadCompletedAD(Activity Act) {
        // 安装后，超过指定时间，如果是未购买广告去除，则显示广告
        boolean isBuyRemoveAd = mPreference.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (!isBuyRemoveAd) {
            long noAdExpire = mPreference.getLong("KEY_NO_AD_EXPIRE", -1);
            if (noAdExpire == -1 || System.currentTimeMillis() >= noAdExpire) {
                if (interstitialAdService != null) {
                    if(interstitialAdService instanceof InterstitialXiaomiAdService) {
                        Activity activity = Act;
                        if (activity != null) {
                            ((InterstitialXiaomiAdService) interstitialAdService).showLoadedAd(activity);
                        }
                    }else {
                        SharedPreferences.Editor editor = mPreference.edit();
                        // For the non-Xiaomi backend the ad is shown only while
                        // KEY_IS_SHOW_ADMOB_AD is true, and the flag is cleared after showing, so
                        // one stored true permits one show.
                        boolean isShowAdmob = mPreference.getBoolean("KEY_IS_SHOW_ADMOB_AD", false);
                        if (isShowAdmob) {
                            ((IInterstitialAdmobService) interstitialAdService).showLoadedAd();
                            editor.putBoolean("KEY_IS_SHOW_ADMOB_AD", false);
                        }
                        editor.apply();
                    }
                }
            }
        }
    }

    /**
     * 广告是否加载
     */
    public boolean isAdLoaded(Activity Act) {
        if (interstitialAdService != null) {
            if(interstitialAdService instanceof InterstitialXiaomiAdService) {
                return ((InterstitialXiaomiAdService)interstitialAdService).isAdLoaded(Act);
            }else {
                return ((IInterstitialAdmobService) interstitialAdService).isAdLoaded();
            }
        }
        return false;
    }

    public void registerInterstitialAdListener(Activity activity,InterstitialAdService.InterstitialAdListener adListener) {
        if (interstitialAdService != null) {
            if (interstitialAdService instanceof InterstitialXiaomiAdService) {
                ((InterstitialXiaomiAdService) interstitialAdService).registerInterstitialAdListener(activity,adListener);
            } else {
                ((IInterstitialAdmobService) interstitialAdService).registerInterstitialAdListener(adListener);
            }
        }
    }

    /**
     * The Xiaomi implementation releases its per-Activity state. The other implementation only
     * removes the listener, so pass the same listener that was given to
     * registerInterstitialAdListener.
     */
    public void activityDestroy(Activity activity, InterstitialAdService.InterstitialAdListener interstitialAdListener) {
        if (interstitialAdService != null) {
            if(interstitialAdService instanceof InterstitialXiaomiAdService) {
                ((InterstitialXiaomiAdService)interstitialAdService).activityDestroy(activity);
            }else {
                ((IInterstitialAdmobService) interstitialAdService).removeInterstitialAdListener(interstitialAdListener);
            }
        }
    }



    /**
     * 去购买PRO
     */
    public void showBuyPro(BaseActivity act) {
        // No dialog is shown and nothing is counted in the Xiaomi build or while a dialog is open.
        // Trace: call 1 shows the dialog and sets 0, then increments to 1. Calls 2 to 6 raise the
        // counter to 6. Call 7 sees 6, shows the dialog and resets to 1. The dialog therefore
        // appears on calls 1, 7, 13 and so on.
        if (!MyApp.isXiaoMiVersion() && !isShowingBuyPro) {
            if (showAdTime == -1) {
                showBuyProDialog(act);
                showAdTime = 0;
            }
            if (showAdTime >= SHOW_BUY_PRO_DIALG_RATE) {
                showBuyProDialog(act);
                showAdTime = 1;
            } else {
                showAdTime++;
            }
        }
    }

    public boolean isShowingBuyPro() {
        return isShowingBuyPro;
    }

    /**
     * 显示页面广告
     */
    public void showPageAd(BaseActivity act) {
        // The two literals differ, so the body always runs.
        if(!"version_google_play_free".equals("version_xiaomi_free"))
        {   int showTime = mPreference.getInt(PreferencesConstant.KEY_SHOW_PAGE_SWITCH_AD, 1);
            SharedPreferences.Editor editor = mPreference.edit();
            if (showTime >= SHOW_PAGE_AD_RATE) {

                // Both paths still apply the purchase and ad-free-period checks before anything is
                // shown.
                if (AdService.getInstance().isPrestrain()){
                    showLoadCompletedAD(act);
                }else{
                    showAd(act);
                }

                editor.putInt(PreferencesConstant.KEY_SHOW_PAGE_SWITCH_AD, 1);
            } else {
                showTime++;
                editor.putInt(PreferencesConstant.KEY_SHOW_PAGE_SWITCH_AD, showTime);
            }
            editor.apply();
        }
    }


    /**
     * 购买PRO
     */
    private void showBuyProDialog(final BaseActivity act) {
        // The dialog is skipped once the activity reports it is destroyed, because a dialog needs
        // a live window to attach to.
        if (!act.mBaseActivityIsDestroy) {
            DefaultDialog dialog = new DefaultDialog(act);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(R.string.go_buy_pro_tip);
            dialog.setButOK(R.string.buy_pro ,new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MarketUtils.gotoProDetail(act);
                }
            });
            dialog.setButCancel(R.string.no_thanks, null);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Cleared on every dismissal, whether by OK or Cancel, so showBuyPro resumes
                    // counting afterwards.
                    isShowingBuyPro = false;
                }
            });
            dialog.show();
            // Set right after show(). The dismiss callback runs later, so the flag stays true for
            // as long as the dialog is visible.
            isShowingBuyPro = true;
        }
    }
}
