/*
 * Drives the prize wheel through Robolectric the way a user reaches it, then checks what each spin
 * hands out. openWheel fills the shared fields controller, act, wheel and awards, so every test
 * calls it before anything else. spinUntil taps the pointer repeatedly and reads the wheel's final
 * rotation to find the slot it stopped on, which it keeps in stopped. It also checks that exactly
 * one award dialog of the matching kind opened. The tests cover the slot layout and the blinking
 * light, the more-app dialog and its store intent, the native ad against a bought removal, and the
 * ad-free period written to preferences.
 */
package com.lordavia.doutu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.core.service.IBannerAdService;
import com.lordavia.core.service.INativeAdService;
import com.lordavia.core.service.entiy.AWardCategory;
import com.lordavia.core.service.entiy.Award;
import com.lordavia.core.service.entiy.MoreAppAward;
import com.lordavia.core.service.entiy.NativeAdAward;
import com.lordavia.core.service.entiy.NoAdAward;
import com.lordavia.core.service.impl.LuckyRollerService;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.service.InterstitialAd;
import com.lordavia.doutu.service.LordaViaBannerAd;
import com.lordavia.doutu.service.LordaviaNativeAd;
import com.lordavia.doutu.ui.activity.LuckyRollerAct;
import com.lordavia.doutu.ui.activity.MainActivity;
import com.lordavia.doutu.ui.activity.SettingActivity;
import com.lordavia.doutu.ui.view.AwardMoreAppDlg;
import com.lordavia.doutu.ui.view.AwardNativeAdDlg;
import com.lordavia.doutu.ui.view.AwardNoAdDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The prize wheel from the app's start: main screen, menu Settings, prize wheel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WheelTest {

    /**
     * Lookup keys for the three award dialogs; spinUntil asks the fragment manager for each one to
     * learn which dialog a spin opened, so the order does not matter.
     */
    private static final String[] TAGS = {AwardMoreAppDlg.TAG, AwardNativeAdDlg.TAG, AwardNoAdDlg.TAG};

    private ActivityController<LuckyRollerAct> controller;
    private LuckyRollerAct act;
    private FrameLayout wheel;
    private List<Award> awards;
    /**
     * Award at the slot the last spin stopped on; spinUntil sets it and the tests read it after
     * that call returns.
     */
    private Award stopped;

    private void openWheel() {
        // Each screen is built from the intent the previous screen started, so the wheel is
        // reached as in the app rather than launched directly.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_setting));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.tv_award).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        controller = Robolectric.buildActivity(LuckyRollerAct.class, intent).setup();
        act = controller.get();
        wheel = act.findViewById(R.id.main_wheel);
        awards = LuckyRollerService.getInstance().getAllAwards();
    }

    /** Taps the pointer until the dialog under tag opens; each stop must face the slot whose dialog opened. */
    private Dialog spinUntil(String tag) {
        // Caps the spins at 3000; if the wanted dialog never appears, the loop ends and the test
        // fails at the end of this method.
        for (int spin = 0; spin < 3000; spin++) {
            act.findViewById(R.id.point).performClick();
            // Advances the main looper by three seconds so the spin can finish and its dialog can
            // appear before the wheel is read.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            Transformation t = new Transformation();
            // Samples the wheel's animation at the current clock time to get the rotation matrix
            // it holds now.
            wheel.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
            float[] v = new float[9];
            t.getMatrix().getValues(v);
            // atan2 of the sine term (skew Y) and the cosine term (scale X) gives the turned angle
            // in degrees, within -180 to 180.
            double turned = Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
            // Counts the slot against the turn, since turning the wheel by t brings the slot at -t
            // under the pointer; with 5 slots of 72 degrees, t = -144 gives (360 + 144) % 360 =
            // 144, and 144 / 72 = slot 2; t = 1 gives 359 / 72 = 4.99, which rounds to 5 and wraps
            // to slot 0.
            int slot = (int) Math.round((360 - turned) % 360 / (360.0 / awards.size())) % awards.size();
            stopped = awards.get(slot);
            // A category opens the more-app dialog, a native ad award opens the native ad dialog,
            // and any other award is expected to open the no-ad dialog.
            Class<?> kind = stopped instanceof AWardCategory ? AwardMoreAppDlg.class
                    : stopped instanceof NativeAdAward ? AwardNativeAdDlg.class : AwardNoAdDlg.class;
            DialogFragment shown = null;
            for (String each : TAGS) {
                DialogFragment dlg = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag(each);
                if (dlg != null) {
                    // Fails if a second tag also finds a dialog, since a spin must open only one.
                    assertNull("one dialog per spin", shown);
                    shown = dlg;
                }
            }
            assertNotNull(shown);
            assertEquals(kind, shown.getClass());
            if (shown.getTag().equals(tag)) {
                // Leaves the wanted dialog open so the caller can inspect and tap it.
                return shown.getDialog();
            }
            // Closes any other dialog with its OK button, then idles so the dismissal runs before
            // the next spin looks up the tags.
            shown.getDialog().findViewById(R.id.btn_ok).performClick();
            shadowOf(getMainLooper()).idle();
        }
        fail("never drawn: " + tag);
        return null;
    }

    @Test
    public void wheelShowsEverySlotAndBlinks() throws Exception {
        openWheel();
        assertEquals(5, awards.size());
        for (int i = 0; i < awards.size(); i++) {
            Award award = awards.get(i);
            // Slot i is drawn rotated by i times 360 / n degrees, 72 degrees apart for five slots;
            // views are matched to a slot by that rotation.
            float angle = i * 360f / awards.size();
            boolean text = false;
            boolean icon = false;
            for (int c = 0; c < wheel.getChildCount(); c++) {
                View child = wheel.getChildAt(c);
                if (child.getRotation() != angle) continue;
                if (child instanceof TextView) {
                    text |= ((TextView) child).getText().toString().equals(award.getDescription(act));
                } else {
                    icon |= ((ImageView) child).getDrawable() != null;
                }
            }
            assertTrue(text);
            // The slot must show an image only when its award has an icon.
            assertEquals(award.getIcon(act) != null, icon);
        }
        View light = act.findViewById(R.id.light);
        Set<Integer> seen = new HashSet<>();
        // Samples the light every 100 ms, up to 40 times, until both of its visibility states have
        // been seen, which shows that it blinks.
        for (int i = 0; i < 40 && seen.size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
            seen.add(light.getVisibility());
        }
        assertEquals(2, seen.size());

        // Closing the wheel stops the blinking.
        controller.pause().stop().destroy();
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
        int shown = light.getVisibility();
        // After destroy, the visibility must stay the same for twelve more samples, about 1.2
        // seconds.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
            assertEquals(shown, light.getVisibility());
        }
    }

    @Test
    public void spinHandsOutAnotherApp() {
        openWheel();
        Dialog dlg = spinUntil(AwardMoreAppDlg.TAG);
        String name = ((TextView) dlg.findViewById(R.id.app_name)).getText().toString();
        MoreAppAward app = null;
        // Finds the app inside the stopped category whose name matches the one the dialog shows.
        for (Award each : ((AWardCategory) stopped).getAwards()) {
            if (((MoreAppAward) each).getAppName(act).equals(name)) app = (MoreAppAward) each;
        }
        assertNotNull(name, app);
        assertEquals(app.getAppDescription(act), ((TextView) dlg.findViewById(R.id.app_desc)).getText().toString());
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) dlg.findViewById(R.id.app_icon)).getDrawable();
        // sameAs compares pixels, so the dialog must show the app's own icon resource.
        assertTrue(icon.getBitmap().sameAs(
                ((BitmapDrawable) ContextCompat.getDrawable(act, app.getAppIconRes())).getBitmap()));
        dlg.findViewById(R.id.btn_install).performClick();
        Intent market = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store intent's data must end in id= followed by the app's package, which ties the
        // install button to the shown app.
        assertTrue(market.getDataString(), market.getDataString().endsWith("id=" + app.getAppUrl()));
    }

    @Test
    public void spinShowsNativeAdUnlessRemovalBought() {
        openWheel();
        Dialog dlg = spinUntil(AwardNativeAdDlg.TAG);
        // Gives the native ad five seconds of main-looper time to load into the dialog's frame.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(((FrameLayout) dlg.findViewById(R.id.frame_ad)).getChildCount() > 0);
        dlg.findViewById(R.id.btn_ok).performClick();

        // With the removal flag set, the next native ad dialog must leave its frame empty.
        prefs().edit().putBoolean("KEY_IS_BUY_REMOVE_AD", true).commit();
        dlg = spinUntil(AwardNativeAdDlg.TAG);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, ((FrameLayout) dlg.findViewById(R.id.frame_ad)).getChildCount());
    }

    @Test
    public void spinGivesTimeWithoutAds() {
        openWheel();
        Dialog dlg = spinUntil(AwardNoAdDlg.TAG);
        NoAdAward award = (NoAdAward) stopped;
        for (Award each : awards) {
            if (each.getDescription(act).equals(act.getString(R.string.label_no_ad_one_month))) {
                // A month without ads is expected to be 30 days, which is 2,592,000,000 ms.
                assertEquals(30L * 24 * 3600 * 1000, ((NoAdAward) each).getDuration());
            }
        }
        assertEquals(String.format(act.getString(R.string.note_congratulation), award.getDescription(act)),
                ((TextView) dlg.findViewById(R.id.desc)).getText().toString());
        long expire = prefs().getLong("KEY_NO_AD_EXPIRE", -1);
        // The expiry stored at the spin must be now plus the award's duration, within a minute to
        // allow for test time.
        assertEquals(System.currentTimeMillis() + award.getDuration(), expire, 60000);

        // No banner or interstitial anywhere while it runs; the wheel's own native ad still comes.
        Dialog before = ShadowDialog.getLatestDialog();
        InterstitialAd.getInstance().showAd(act);
        // No new dialog means no interstitial was shown while the ad-free time runs.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(LordaViaBannerAd.getInstance().createBannerAdView(act, IBannerAdService.BannerAdSize.BANNER, "id"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.layout_ad).getVisibility());
        final View[] ad = new View[2];
        // The wheel's own native ad must still load, while the list ad must not.
        ad[0] = LordaviaNativeAd.getInstance().getAdView(LordaviaNativeAd.LuckyAdParameter, listener(ad, 0));
        ad[1] = LordaviaNativeAd.getInstance().getAdView(LordaviaNativeAd.listAdParameter, listener(ad, 1));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(ad[0]);
        assertNull(ad[1]);

        // Once it ends, ads come back.
        prefs().edit().putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() - 1).commit();
        InterstitialAd.getInstance().showAd(act);
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertNotNull(LordaViaBannerAd.getInstance().createBannerAdView(act, IBannerAdService.BannerAdSize.BANNER, "id"));
    }

    /**
     * Builds a listener that stores a loaded ad view into the given slot of the array, so the test
     * can check which requests delivered a view.
     */
    private static INativeAdService.LordaviaNativeADListener listener(final View[] into, final int at) {
        return new INativeAdService.LordaviaNativeADListener() {
            @Override
            public void onLoadFaildAdView() {
            }

            @Override
            public boolean onLoadAdView(View view) {
                into[at] = view;
                return true;
            }
        };
    }

    private SharedPreferences prefs() {
        // Same preferences file the app reads, so flags written here change the app's ad
        // behaviour.
        return act.getSharedPreferences(PreferencesConstant.PRE_NAME, Context.MODE_PRIVATE);
    }
}
