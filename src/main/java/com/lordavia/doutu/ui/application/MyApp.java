/*
 * Sets up process-wide state when the app starts. onCreate stores the application as a static
 * Context and a main-thread Handler, initializes the ad services, then builds the lucky-wheel
 * awards and hands them to LuckyRollerService. Static helpers expose that Context, post work
 * through that Handler, and decide from fixed version strings and a stored purchase flag whether
 * ads are shown. getContext, postToUIThread and isShowAd rely on statics that only onCreate sets,
 * so they cannot be used before it runs. A background flag starts as true and is changed only by
 * callers of entryForeground and entryBackground.
 */
package com.lordavia.doutu.ui.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.lordavia.core.service.LogUtil;
import com.lordavia.core.service.entiy.AWardCategory;
import com.lordavia.core.service.entiy.Award;
import com.lordavia.core.service.entiy.MoreAppAward;
import com.lordavia.core.service.entiy.NativeAdAward;
import com.lordavia.core.service.entiy.NoAdAward;
import com.lordavia.core.service.impl.LuckyRollerService;
import com.lordavia.doutu.R;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.service.AdService;
import com.lordavia.doutu.service.InterstitialAd;
import com.lordavia.doutu.service.LordaViaBannerAd;
import com.lordavia.doutu.service.LordaviaNativeAd;
import com.lordavia.doutu.service.SplashAd;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.sketch.Sketch;

public class MyApp extends Application {

	public static int MAX_APPBACKGROUND_ENTRY = 10;
	public static int CURRENT_APPBACKGROUND_ENTRY = 0;
	/**
	 * Starts as true, so isEntryBackground reports background until entryForeground is first
	 * called.
	 */
	private boolean isAppBackground = true;
    /**
     * Set in onCreate to the Application instance and null before then; getContext simply returns
     * it.
     */
    private static Context context;
    /**
     * Created in onCreate, which runs on the main thread, so runnables posted through it run on
     * the main thread.
     */
    private static Handler mHandler;

    public static int countShowAdTime = 1;
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // The trim level is forwarded to the Sketch image loader only below API level 14; on newer
        // levels this override just calls super.
        if(Build.VERSION.SDK_INT < 14){
            Sketch.with(getBaseContext()).onTrimMemory(level);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Same API-level gate as onTrimMemory: Sketch is told about low memory here only below
        // level 14.
        if(Build.VERSION.SDK_INT < 14){
            Sketch.with(getBaseContext()).onLowMemory();
        }
    }

    @Override
	public void onCreate() {
		super.onCreate();

		// Called first, so the services initialized after it start with LogUtil debug output
		// turned off.
		LogUtil.setDebug(false);

        mHandler = new Handler();

		// Must be set before initLucky, which reads it back through MyApp.getContext() when
		// registering the awards.
		context = this;


        AdService.getInstance().initProxy();

		AdService.getInstance().initService(this, "", false);

        SplashAd.getInstance().initProxy(this, "");
        InterstitialAd.getInstance().initProxy(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Runs after initProxy has been given the ad unit id on the previous line.
        InterstitialAd.getInstance().initInterstitialAd();

		LordaviaNativeAd.getInstance().initProxy(false, this);
		LordaViaBannerAd.getInstance().initProxy(false, this);

        getAppNameFromVersion();

		initLucky();

	}

	/**
	 * Builds the awards in wheel order and registers them with LuckyRollerService. The version
	 * check compares two different string constants, so with the values shown it is false and the
	 * else branch runs: one category holding the other-app entries, then a native-ad entry,
	 * followed in every case by three no-ad entries of one day, one week and 30 days.
	 */
	private void initLucky() {
		List<Award> awards = new ArrayList<>();
        if("version_google_play_free".equals("version_xiaomi_free")){
            // AdAward
            awards.add(new NativeAdAward(0, R.string.label_thank_you_in, 0));
        }else{
            // AppCategory
            AWardCategory appsCategory = new AWardCategory(0, R.string.label_thank_you_in, 0);
            // The category joins the list before it is filled; each MoreAppAward below is added to
            // the category, not to awards, so the whole group adds one element to the top-level
            // list.
            awards.add(appsCategory);
            MoreAppAward appAward = new MoreAppAward(R.drawable.ic_action_achievement, R.string.app_currency_exchange, 0);
            appAward.setAppName(R.string.app_currency_exchange);
            appAward.setAppDescription(R.string.des_currency_exchange);
            appAward.setAppIconRes(R.drawable.ic_currency_exchange);
            // These entries use a package name as the app URL; the last two read theirs from
            // string resources instead.
            appAward.setAppUrl("lordavia.calculator.currencyexchange");
            appsCategory.addAward(appAward);
            appAward = new MoreAppAward(R.drawable.ic_action_achievement, R.string.app_unit_converter, 0);
            appAward.setAppName(R.string.app_unit_converter);
            appAward.setAppDescription(R.string.des_unit_converter);
            appAward.setAppIconRes(R.drawable.ic_unit_converter);
            appAward.setAppUrl("lordavia.calculator.unitconverter");
            appsCategory.addAward(appAward);
            appAward = new MoreAppAward(R.drawable.ic_action_achievement, R.string.app_voice_recorder, 0);
            appAward.setAppName(R.string.app_voice_recorder);
            appAward.setAppDescription(R.string.des_voice_recorder);
            appAward.setAppIconRes(R.drawable.ic_recorder);
            appAward.setAppUrl("com.lordavia.soundrecorder");
            appsCategory.addAward(appAward);
            appAward = new MoreAppAward(R.drawable.ic_action_achievement, R.string.app_free_music, 0);
            appAward.setAppName(R.string.app_free_music);
            appAward.setAppDescription(R.string.des_free_music);
            appAward.setAppIconRes(R.drawable.ic_free_music);
            appAward.setAppUrl("com.lordavia.musictracker");
            appsCategory.addAward(appAward);
            appAward = new MoreAppAward(R.drawable.ic_action_achievement, R.string.app_distance_meter, 0);
            appAward.setAppName(R.string.app_distance_meter);
            appAward.setAppDescription(R.string.des_distance_meter);
            appAward.setAppIconRes(R.drawable.ic_distance_meter);
            appAward.setAppUrl("com.lordavia.distancemeter");
            appsCategory.addAward(appAward);
            appAward = new MoreAppAward(R.drawable.ic_action_achievement, R.string.app_photo_watermark, 0);
            appAward.setAppName(R.string.app_photo_watermark);
            appAward.setAppDescription(R.string.des_photo_watermark);
            appAward.setAppIconRes(R.drawable.ic_photo_watermark);
            appAward.setAppUrl("com.lordavia.photo.watermark");
            appsCategory.addAward(appAward);
            appAward = new MoreAppAward(R.drawable.ic_action_achievement, R.string.app_whitenoise, 0);
            appAward.setAppName(R.string.app_whitenoise);
            appAward.setAppDescription(R.string.des_whitenoise);
            appAward.setAppIconRes(R.drawable.ic_whitenoise);
            appAward.setAppUrl("com.lordavia.whitenoise");
            appsCategory.addAward(appAward);
            appAward = new MoreAppAward(R.drawable.ic_action_achievement, R.string.app_night_light, 0);
            appAward.setAppName(R.string.app_night_light);
            appAward.setAppDescription(R.string.des_night_light);
            appAward.setAppIconRes(R.drawable.ic_night_light);
            appAward.setAppUrl("com.lordavia.nightlight");
            appsCategory.addAward(appAward);
            appAward = new MoreAppAward(R.drawable.ic_action_achievement, R.string.app_cattoy, 0);
            appAward.setAppName(R.string.app_cattoy);
            appAward.setAppDescription(R.string.des_cattoy);
            appAward.setAppIconRes(R.drawable.ic_cattoy);
            appAward.setAppUrl("com.lordavia.cattoys");
            appsCategory.addAward(appAward);
            appAward = new MoreAppAward(R.drawable.ic_action_achievement, R.string.app_qrcode, 0);
            appAward.setAppName(R.string.app_qrcode);
            appAward.setAppDescription(R.string.des_qrcode);
            appAward.setAppIconRes(R.drawable.ic_qrcode);
            appAward.setAppUrl(getString(R.string.apk_qrcode));
            appsCategory.addAward(appAward);
            appAward = new MoreAppAward(R.drawable.ic_action_achievement, R.string.app_emojiphotomaker, 0);
            appAward.setAppName(R.string.app_emojiphotomaker);
            appAward.setAppDescription(R.string.des_emojiphotomaker);
            appAward.setAppIconRes(R.drawable.ic_emojiphotomaker);
            appAward.setAppUrl(getString(R.string.apk_emojiphotomaker));
            appsCategory.addAward(appAward);


            // AdAward
            awards.add(new NativeAdAward(0, R.string.label_thank_you_in, 5));
        }

        // add NoAdAward
        NoAdAward noAdAward;
        noAdAward = new NoAdAward(R.drawable.ic_action_achievement, R.string.label_no_ad_one_day, 100);
        // One day: 24 * 60 * 60 * 1000 = 86,400,000 ms.
        noAdAward.setDuration(24 * 60 * 60 * 1000);
        awards.add(noAdAward);
        noAdAward = new NoAdAward(R.drawable.ic_action_achievement, R.string.label_no_ad_one_week, 300);
        // One week: 604,800,000 ms, still below the int maximum of 2,147,483,647, so plain int
        // arithmetic is enough here.
        noAdAward.setDuration(7 * 24 * 60 * 60 * 1000);
        awards.add(noAdAward);
        noAdAward = new NoAdAward(R.drawable.ic_action_achievement, R.string.label_no_ad_one_month, 1000);
        // 30 days; the long literal keeps 2,592,000,000 ms from overflowing an int.
        noAdAward.setDuration(30L * 24 * 60 * 60 * 1000);
        awards.add(noAdAward);


        // Passes the preferences file name, a preference key, the draw URL prefix that ends in
        // userId=, and the award list built above; it depends on context having been set earlier
        // in onCreate.
        LuckyRollerService.getInstance()
                .init(MyApp.getContext(),
                        PreferencesConstant.PRE_NAME,
                        "KEY_COUPON_CODE",
                        "http://coupon.example//coupon/draw?userId=",
                        awards);
	}

	private String getAppNameFromVersion() {
        return getString(R.string.app_name);
    }

    /**
     * Like the other version checks, this compares two string constants, so the answer is fixed
     * for the build; with the values shown it is false.
     */
    public static boolean isPro(){
        return "version_google_play_free".equals("version_google_play_pro");
    }

	/**
	 * True only when the first constant equals the Xiaomi value; initLucky makes the same
	 * comparison inline, and the exit dialog calls this to choose its layout.
	 */
	public static boolean isXiaoMiVersion(){
		return "version_google_play_free".equals("version_xiaomi_free");
	}

    public static boolean isHuaWeiVersion(){
        return "version_google_play_free".equals("version_huawei_free");
    }

	public void entryBackground() {
		isAppBackground = true;
	}

	/**
	 * Reads the flag that entryBackground sets and entryForeground clears; no lifecycle callback
	 * in this class changes it.
	 */
	public boolean isEntryBackground() {
		return isAppBackground;
	}

	public void entryForeground() {
		isAppBackground = false;
	}

    /**
     * 获取全局Context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 提交任务到UI线程
     * @param runnable 任务
     */
    public static void postToUIThread(Runnable runnable) {
        // Requires onCreate to have run; before that mHandler is null and this call throws a
        // NullPointerException.
        mHandler.post(runnable);
    }

    /**
     * Ads are shown unless the two package-name constants match or KEY_IS_BUY_REMOVE_AD is true; a
     * missing flag reads as false, so a fresh install shows ads.
     */
    public static boolean isShowAd() {
        SharedPreferences sp = MyApp.getContext().getSharedPreferences( PreferencesConstant.PRE_NAME, MODE_PRIVATE );
        return !"com.lordavia.chatemoticons".equals("com.lordavia.pro.chatemoticons") && !sp.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
    }
}
