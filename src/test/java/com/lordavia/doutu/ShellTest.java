/*
 * Robolectric tests of the app shell, each starting from the screen the user opens: the splash,
 * the main screen's banner, drawer, header carousel and menu, the settings entries, the back-key
 * sheet, and returns from the background or the home key. Before each test, freshApp clears the
 * interstitial singleton and runs MyApp.onCreate again on the new application. The tests and
 * ShellAdTest then count shown interstitials with a Shows listener, advance the main looper in
 * milliseconds, and read each screen the app started as a uri or a class name.
 */
package com.lordavia.doutu;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.core.service.InterstitialAdService;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.service.InterstitialAd;
import com.lordavia.doutu.ui.activity.LuckyRollerAct;
import com.lordavia.doutu.ui.activity.MainActivity;
import com.lordavia.doutu.ui.activity.PicListActivity;
import com.lordavia.doutu.ui.activity.PicModelActivity;
import com.lordavia.doutu.ui.activity.SearchActivity;
import com.lordavia.doutu.ui.activity.SettingActivity;
import com.lordavia.doutu.ui.activity.SplashActivity;
import com.lordavia.doutu.ui.application.MyApp;
import com.lordavia.doutu.ui.view.CommentDialog;
import com.lordavia.doutu.ui.view.CustomDialog;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shell's jobs, each from the screen the user opens. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * Prefix of a store details link; adding a package name gives that app's page.
     */
    static final String PLAY = "https://play.google.com/store/apps/details?id=";

    /** Counts the interstitials shown and what isAdLoaded answers once one has loaded. */
    static class Shows implements InterstitialAdService.InterstitialAdListener {
        /**
         * Increased by onAdShow once for each interstitial shown.
         */
        int shown;
        /**
         * Stays null until a load succeeds, then holds what isAdLoaded(null) answered at that
         * moment.
         */
        Boolean loadedAnswer;

        @Override
        public void onListner(boolean isSuccess) {
            if (isSuccess) loadedAnswer = InterstitialAd.getInstance().isAdLoaded(null);
        }

        @Override
        public void onAdShow() {
            shown++;
        }

        @Override
        public void onAdCloseed() {
        }
    }

    /** The singletons outlive each test's application, so MyApp starts them afresh on this one. */
    @Before
    public void freshApp() throws Exception {
        Field proxy = InterstitialAd.class.getDeclaredField("proxy");
        proxy.setAccessible(true);
        proxy.set(null, null);
        ((MyApp) RuntimeEnvironment.getApplication()).onCreate();
    }

    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PreferencesConstant.PRE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only shows that happen after registration are counted, so call this just before the action
     * being measured.
     */
    static Shows shows(MainActivity a) {
        Shows shows = new Shows();
        InterstitialAd.getInstance().registerInterstitialAdListener(a, shows);
        return shows;
    }

    /**
     * A null data uri means one of the app's screens was started, so its class name is returned;
     * otherwise the uri itself, such as a store page, is returned. Something must have been
     * started, or intent is null and the call fails.
     */
    static String opened(android.app.Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent.getData() != null ? intent.getData().toString() : intent.getComponent().getClassName();
    }

    @Test
    public void splashShowsNameIconAdThenMainOnce() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 100 ms the splash shows its name, its icon and the splash native ad in its
        // placeholder.
        idle(100);
        assertEquals("Meme Maker", ((TextView) a.findViewById(R.id.app_name)).getText().toString());
        assertNotNull(((ImageView) a.findViewById(R.id.icon)).getDrawable());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_ad).getVisibility());
        TextView title = (TextView) a.findViewById(R.id.fl_adplaceholder).findViewById(R.id.facebook_ad_title);
        assertTrue(title.getText().toString().contains("SPLASH"));

        // Skip is pressed twice, yet after ten seconds exactly one start is expected, to the main
        // screen, and the splash is finishing.
        a.findViewById(R.id.tv_skip).performClick();
        a.findViewById(R.id.tv_skip).performClick();
        idle(10000);
        assertEquals(MainActivity.class.getName(), opened(a));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void mainScreenBannerDrawerHeaderAndMenu() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        ViewGroup ad = (ViewGroup) a.findViewById(R.id.layout_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The banner's first inner view is expected to be a text whose label starts with Ad.
        TextView adMob = (TextView) ((ViewGroup) ad.getChildAt(0)).getChildAt(0);
        assertTrue(adMob.getText().toString().startsWith("Ad"));

        NavigationView nav = (NavigationView) a.findViewById(R.id.nav_view);
        int[] entries = {R.id.nav_make_pic, R.id.nav_my_pic, R.id.nav_my_favorite, R.id.nav_recent_send};
        // The expected activity_flag for each entry. -9 is also the default given to getIntExtra,
        // so for make-picture the check passes only if the extra is missing or equals -9; the list
        // entries carry 2, 0 and 1.
        int[] flags = {-9, 2, 0, 1};
        for (int i = 0; i < entries.length; i++) {
            a.onNavigationItemSelected(nav.getMenu().findItem(entries[i]));
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals((i == 0 ? PicModelActivity.class : PicListActivity.class).getName(),
                    intent.getComponent().getClassName());
            assertEquals(flags[i], intent.getIntExtra("activity_flag", -9));
        }

        // The header carousel has five pages and is expected to have moved to item 1 after three
        // seconds.
        Banner banner = (Banner) nav.getHeaderView(0).findViewById(R.id.my_banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(5, pager.getAdapter().getCount());
        idle(3000);
        assertEquals(1, pager.getCurrentItem());
        // Clicking its first child must open a store details page whose package name is listed in
        // apk_names.
        pager.getChildAt(0).performClick();
        String page = opened(a);
        assertTrue(page, page.startsWith(PLAY)
                && Arrays.asList(a.getResources().getStringArray(R.array.apk_names)).contains(page.substring(PLAY.length())));

        shadowOf(a).clickMenuItem(R.id.menu_search);
        assertEquals(SearchActivity.class.getName(), opened(a));
        shadowOf(a).clickMenuItem(R.id.menu_setting);
        assertEquals(SettingActivity.class.getName(), opened(a));
        // The counter is registered just before the ad menu item is clicked, so only that show is
        // counted.
        Shows shows = shows(a);
        shadowOf(a).clickMenuItem(R.id.menu_ad);
        idle(100);
        assertEquals(1, shows.shown);
    }

    @Test
    public void settingsEntriesAndDisclaimer() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle(100);
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.layout_ad)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_ad).getVisibility());

        // Each entry opens a store link or the lucky roller screen; rating also turns
        // KEY_IS_COMMENTED from false to true.
        a.findViewById(R.id.tv_down_pro).performClick();
        assertEquals(PLAY + "com.lordavia.pro.chatemoticons", opened(a));
        a.findViewById(R.id.tv_more_apps).performClick();
        assertEquals("https://play.google.com/store/search?q=pub:Sample Studio", opened(a));
        assertFalse(prefs().getBoolean("KEY_IS_COMMENTED", false));
        a.findViewById(R.id.tv_rate).performClick();
        assertEquals(PLAY + "com.lordavia.doutu", opened(a));
        assertTrue(prefs().getBoolean("KEY_IS_COMMENTED", false));
        a.findViewById(R.id.tv_award).performClick();
        assertEquals(LuckyRollerAct.class.getName(), opened(a));

        a.findViewById(R.id.tv_disclaimer).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CustomDialog && d.isShowing());
        assertEquals(a.getString(R.string.disclaimer_content), ((TextView) d.findViewById(R.id.tv_message)).getText().toString());
        d.findViewById(R.id.btn_positive).performClick();
        assertFalse(d.isShowing());
    }

    /**
     * Sends a back key down to the main screen, waits 100 ms, and returns the newest dialog, which
     * is expected to be the sheet the key opened.
     */
    private static Dialog back(MainActivity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backSheetOffersRatingThenExitWithAd() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        // First back: the sheet offers rating and hides the ad list. btn_sure opens the app's
        // store page, and the screen keeps running.
        Dialog sheet = back(a);
        assertEquals(View.GONE, sheet.findViewById(R.id.lvAds).getVisibility());
        sheet.findViewById(R.id.btn_sure).performClick();
        assertEquals(PLAY + "com.lordavia.doutu", opened(a));
        assertFalse(a.isFinishing());

        // Second back: the rating controls are gone and the exit native ad fills the list; the
        // cancel button, labelled sure_exit_app, finishes the screen.
        sheet = back(a);
        assertEquals(View.GONE, sheet.findViewById(R.id.btn_sure).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.rate_prompt_layout).getVisibility());
        ViewGroup ads = (ViewGroup) sheet.findViewById(R.id.lvAds);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(((TextView) ads.findViewById(R.id.facebook_ad_title)).getText().toString().contains("EXIT"));
        TextView exit = (TextView) sheet.findViewById(R.id.btn_cancel);
        assertEquals(a.getString(R.string.sure_exit_app), exit.getText().toString());
        exit.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void returnFromBackgroundAndHome() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        Shows shows = shows(a);
        // The task list shows another app on top while the screen stops and is emptied before it
        // restarts; the screen is expected to treat this as a return from the background.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("other.app", "other.app.Main");
        ActivityManager am = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);

        shadowOf(am).setTasks(Collections.singletonList(other));
        c.pause().stop();
        shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        c.restart().resume();
        // After that return, one interstitial shows and the rating dialog opens; its positive
        // button opens the app's store page.
        idle(1000);
        assertEquals(1, shows.shown);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof CommentDialog && rate.isShowing());
        rate.findViewById(R.id.btn_positive).performClick();
        assertEquals(PLAY + "com.lordavia.doutu", opened(a));

        // rated: the next return shows only the interstitial
        shadowOf(am).setTasks(Collections.singletonList(other));
        c.pause().stop();
        shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        c.restart().resume();
        idle(1000);
        assertEquals(2, shows.shown);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommentDialog);

        // A pause and resume without leaving shows nothing. After the home-key broadcast, the next
        // resume shows one ad, and a further pause and resume keeps the count at 3.
        c.pause().resume();
        idle(100);
        assertEquals(2, shows.shown);
        a.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(100);
        c.pause().resume();
        idle(100);
        assertEquals(3, shows.shown);
        c.pause().resume();
        idle(100);
        assertEquals(3, shows.shown);
    }
}
