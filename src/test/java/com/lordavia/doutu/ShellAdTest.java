/*
 * Robolectric tests of the ad rules: ad-free time and bought removal, which interstitial calls
 * actually show, the spacing of the pro-purchase prompt, how long the splash waits, and the events
 * of the ad service classes. Before each test, ShellTest.freshApp resets the interstitial
 * singleton and runs the application's onCreate again. Shown interstitials are counted by a
 * ShellTest.Shows registered on a main screen. Preferences are changed through ShellTest.prefs
 * with commit, and time is advanced with ShellTest.idle, which counts in milliseconds.
 */
package com.lordavia.doutu;

import android.app.Activity;
import android.app.Dialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lordavia.ad.service.BannerAdView;
import com.lordavia.core.service.IBannerAdService;
import com.lordavia.core.service.INativeAdService;
import com.lordavia.core.service.InterstitialAdService;
import com.lordavia.core.service.entiy.AdParameter;
import com.lordavia.doutu.service.InterstitialAd;
import com.lordavia.doutu.service.LordaViaBannerAd;
import com.lordavia.doutu.service.LordaviaNativeAd;
import com.lordavia.doutu.ui.activity.MainActivity;
import com.lordavia.doutu.ui.activity.SplashActivity;
import com.lordavia.doutu.ui.view.DefaultDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lordavia.doutu.ShellTest.idle;
import static com.lordavia.doutu.ShellTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the ads rest on: ad-free time, bought removal, counters, splash timing. */
@RunWith(RobolectricTestRunner.class)
public class ShellAdTest {
    /**
     * One hour in milliseconds, used as the offset for expiry times.
     */
    private static final long HOUR = 3600 * 1000;

    @Before
    public void freshApp() throws Exception {
        new ShellTest().freshApp();
    }

    /** Loads a native ad and tells whether it arrived. */
    private static boolean nativeAdArrives(AdParameter parameter) {
        // A one-element array, so the anonymous listener can set the flag.
        final boolean[] arrived = {false};
        View view = LordaviaNativeAd.getInstance().getAdView(parameter, new INativeAdService.LordaviaNativeADListener() {
            @Override
            public boolean onLoadAdView(View adView) {
                arrived[0] = true;
                return true;
            }

            @Override
            public void onLoadFaildAdView() {
            }
        });
        // The ad counts as arrived if a view came back at once or the listener was called within
        // 100 ms of looper time.
        idle(100);
        return view != null || arrived[0];
    }

    @Test
    public void adFreeTimeAndBoughtRemoval() {
        // An expiry one hour ahead means ad-free time. The banner layout stays gone, showAd shows
        // nothing and the exit native ad does not arrive. The lucky native ad still arrives, and
        // forceShowInterstitialAd still shows.
        prefs().edit().putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() + HOUR).commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        assertEquals(View.GONE, a.findViewById(R.id.layout_ad).getVisibility());
        ShellTest.Shows shows = ShellTest.shows(a);
        InterstitialAd.getInstance().showAd(a);
        idle(100);
        assertEquals(0, shows.shown);
        assertFalse(nativeAdArrives(LordaviaNativeAd.exitAdParamter));
        assertTrue(nativeAdArrives(LordaviaNativeAd.LuckyAdParameter));
        InterstitialAd.getInstance().forceShowInterstitialAd(a);
        idle(100);
        assertEquals(1, shows.shown);

        // An expiry one millisecond in the past ends ad-free time. showAd shows again, bringing
        // the count to 2, and the exit ad and a banner view come back.
        prefs().edit().putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() - 1).commit();
        InterstitialAd.getInstance().showAd(a);
        idle(100);
        assertEquals(2, shows.shown);
        assertTrue(nativeAdArrives(LordaviaNativeAd.exitAdParamter));
        assertNotNull(LordaViaBannerAd.getInstance().createBannerAdView(a, IBannerAdService.BannerAdSize.BANNER, "unit"));

        // With removal bought, even forced shows are blocked and the count stays at 2. Neither the
        // lucky native ad nor a banner is produced.
        prefs().edit().putBoolean("KEY_IS_BUY_REMOVE_AD", true).commit();
        InterstitialAd.getInstance().showAd(a);
        InterstitialAd.getInstance().forceShowInterstitialAd(a);
        idle(100);
        assertEquals(2, shows.shown);
        assertFalse(nativeAdArrives(LordaviaNativeAd.LuckyAdParameter));
        assertNull(LordaViaBannerAd.getInstance().createBannerAdView(a, IBannerAdService.BannerAdSize.BANNER, "unit"));
    }

    @Test
    public void pageAdBuyProAndLoadedAnswer() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShellTest.Shows shows = ShellTest.shows(a);
        assertFalse(InterstitialAd.getInstance().isAdLoaded(a));
        List<Integer> at = new ArrayList<>();
        // Records which of ten showPageAd calls actually show an ad; calls 5 and 10 are expected
        // to.
        for (int call = 1; call <= 10; call++) {
            int before = shows.shown;
            InterstitialAd.getInstance().showPageAd(a);
            idle(100);
            if (shows.shown > before) at.add(call);
        }
        assertEquals(Arrays.asList(5, 10), at);
        // Shows stored the answer of isAdLoaded at the moment the ad loaded, and that answer must
        // be true.
        assertEquals(Boolean.TRUE, shows.loadedAnswer);

        at.clear();
        Dialog dialog = null;
        // Thirteen showBuyPro calls, with the prompt expected on calls 1, 7 and 13.
        // getLatestDialog keeps returning a prompt already closed, so isShowing tells a new prompt
        // from an old one. Each prompt is closed with the negative button except the last, which
        // stays open for the positive button.
        for (int call = 1; call <= 13; call++) {
            InterstitialAd.getInstance().showBuyPro(a);
            dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof DefaultDialog && dialog.isShowing()) {
                at.add(call);
                if (call < 13) dialog.findViewById(R.id.btn_negative).performClick();
                idle(0);
            }
        }
        assertEquals(Arrays.asList(1, 7, 13), at);
        // The positive button closes the prompt and opens the store page of the pro app.
        dialog.findViewById(R.id.btn_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ShellTest.PLAY + "com.lordavia.pro.chatemoticons", ShellTest.opened(a));
    }

    @Test
    public void splashWaitsForItsAdOrThreeSeconds() {
        // With ads, the splash has started nothing at 5400 ms but has by 5600 ms.
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(5400);
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(200);
        assertNotNull(shadowOf(a).getNextStartedActivity());

        // With removal bought, the ad area is gone and the next screen starts between 3400 and
        // 3600 ms.
        prefs().edit().putBoolean("KEY_IS_BUY_REMOVE_AD", true).commit();
        a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3400);
        assertEquals(View.GONE, a.findViewById(R.id.ll_ad).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(200);
        assertNotNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void facebookInterstitialAndBannerFromLayout() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        com.lordavia.ad.service.facebookad.InterstitialAdService fb =
                new com.lordavia.ad.service.facebookad.InterstitialAdService(a, "fb-unit");
        fb.initInterstitialAd();
        fb.registerInterstitialAdListener(record(events));
        // showAd is called right after init. The expected sequence is loaded true, show, loaded
        // false, and closed once the ad's dialog is dismissed; afterwards isAdLoaded is false.
        fb.showAd();
        idle(100);
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        assertEquals(Arrays.asList("loaded true", "show", "loaded false", "closed"), events);
        assertFalse(fb.isAdLoaded());

        // mAdSize is private, so it is read by reflection; the adMobSize attribute LARGE_BANNER
        // must turn into the enum value of the same name.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.adMobSize, "LARGE_BANNER").build();
        Field size = BannerAdView.class.getDeclaredField("mAdSize");
        size.setAccessible(true);
        assertEquals(IBannerAdService.BannerAdSize.LARGE_BANNER, size.get(new BannerAdView(a, attrs)));
    }

    /**
     * Appends one string per callback, so a test can compare the whole sequence of events.
     */
    private static InterstitialAdService.InterstitialAdListener record(final List<String> events) {
        return new InterstitialAdService.InterstitialAdListener() {
            @Override
            public void onListner(boolean isSuccess) {
                events.add("loaded " + isSuccess);
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdCloseed() {
                events.add("closed");
            }
        };
    }

    /** A show asked for before init, or one whose loaded ad found no screen, still shows later. */
    @Test
    public void interstitialShowsAfterEarlyRequestOrUnshownLoad() {
        List<String> events = new ArrayList<>();
        // This one is built with the application instead of an Activity. The ad loads but is not
        // shown, so loaded false follows loaded true with no show in between.
        com.lordavia.ad.service.facebookad.InterstitialAdService fb =
                new com.lordavia.ad.service.facebookad.InterstitialAdService(RuntimeEnvironment.getApplication(), "fb-unit");
        fb.initInterstitialAd();
        fb.registerInterstitialAdListener(record(events));
        fb.showAd();
        idle(100);
        assertEquals(Arrays.asList("loaded true", "loaded false"), events);
        // Once an Activity exists, a second showAd is expected to show the ad.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        fb.showAd();
        idle(100);
        assertTrue(events.toString(), events.contains("show"));
        ShadowDialog.getLatestDialog().dismiss();

        events.clear();
        com.lordavia.ad.service.InterstitialAdService admob = new com.lordavia.ad.service.InterstitialAdService(a, "unit");
        admob.registerInterstitialAdListener(record(events));
        // Here showAd comes before initInterstitialAd, and again after it; a show must still
        // follow.
        admob.showAd();
        admob.initInterstitialAd();
        admob.showAd();
        idle(100);
        assertTrue(events.toString(), events.contains("show"));
    }

    /** An equal parameter reaches the stored one's listener; overlapping loads keep their own ads. */
    @Test
    public void nativeAdsReachTheirOwnListenerAndView() {
        AdParameter list = LordaviaNativeAd.listAdParameter;
        // A new AdParameter with the same unit id, width and height as the stored listAdParameter
        // must still reach this listener.
        assertTrue(nativeAdArrives(new AdParameter(list.getAdUintId(), list.getWidth(), list.getHeight())));

        // Two loads start back to back before any idling. Each listener writes its own slot
        // through the copy at, and the titles show that the splash view went to the first and the
        // exit view to the second.
        final View[] views = new View[2];
        AdParameter[] both = {LordaviaNativeAd.splashAdParameter, LordaviaNativeAd.exitAdParamter};
        for (int i = 0; i < 2; i++) {
            final int at = i;
            LordaviaNativeAd.getInstance().getAdView(both[i], new INativeAdService.LordaviaNativeADListener() {
                @Override
                public boolean onLoadAdView(View adView) {
                    views[at] = adView;
                    return true;
                }

                @Override
                public void onLoadFaildAdView() {
                }
            });
        }
        idle(100);
        assertTrue(((TextView) views[0].findViewById(R.id.facebook_ad_title)).getText().toString().contains("SPLASH"));
        assertTrue(((TextView) views[1].findViewById(R.id.facebook_ad_title)).getText().toString().contains("EXIT"));
    }
}
