package com.lordavia.doutu;

import android.content.Context;

import com.lordavia.core.service.entiy.AWardCategory;
import com.lordavia.core.service.entiy.Award;
import com.lordavia.core.service.entiy.NativeAdAward;
import com.lordavia.core.service.entiy.NoAdAward;
import com.lordavia.core.service.impl.LuckyRollerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The draw of LuckyRollerService: odds read from the rates, the fallback slot, categories.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelDrawTest {

    private final LuckyRollerService service = LuckyRollerService.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    /** MyApp's wheel: a rate r is drawn 1 in r times (bigger is rarer), the rest falls to rate 0. */
    @Test
    public void ratesAreOdds() {
        List<Award> awards = service.getAllAwards();
        int n = 400000;
        int[] count = new int[awards.size()];
        for (int i = 0; i < n; i++) {
            count[service.startRoll()]++;
        }
        double rest = 1;
        int fallback = -1;
        for (int i = 0; i < awards.size(); i++) {
            int rate = awards.get(i).getRate();
            if (rate == 0) {
                fallback = i;
            } else {
                rest -= 1.0 / rate;
                assertOdds(1.0 / rate, count[i], n);
            }
        }
        assertOdds(rest, count[fallback], n);
        // the month without ads (1000) is rarer than the week (300) and the day (100)
        assertTrue(count[2] > count[3] && count[3] > count[4] && count[4] > 0);
    }

    private static void assertOdds(double p, int hits, int n) {
        assertEquals(p * n, hits, 5 * Math.sqrt(n * p * (1 - p)) + 1);
    }

    /** The slot of rate 0 wins wherever it sits when no rated slot is drawn; a rate of 1 always wins. */
    @Test
    public void fallbackSlot() {
        Award never = new NoAdAward(0, R.string.label_no_ad_one_day, Integer.MAX_VALUE);
        init(never, never, new NativeAdAward(0, R.string.label_thank_you_in, 0), never);
        for (int i = 0; i < 1000; i++) {
            assertEquals(2, service.startRoll());
        }
        init(new NativeAdAward(0, R.string.label_thank_you_in, 0), never, new NoAdAward(0, R.string.label_no_ad_one_day, 1));
        for (int i = 0; i < 1000; i++) {
            assertEquals(2, service.startRoll());
        }
    }

    /** A drawn category hands out each of its own awards; any other slot hands out itself. */
    @Test
    public void categoryHandsOutItsAwards() {
        List<Award> awards = service.getAllAwards();
        AWardCategory apps = (AWardCategory) awards.get(0);
        Set<Award> handed = new HashSet<>();
        for (int i = 0; i < 2000; i++) {
            Award award = service.getAward(0);
            assertTrue(apps.getAwards().contains(award));
            handed.add(award);
        }
        assertEquals(apps.getAwards().size(), handed.size());
        for (int i = 1; i < awards.size(); i++) {
            assertSame(awards.get(i), service.getAward(i));
        }
    }

    private void init(Award... awards) {
        service.init(context, null, null, null, Arrays.asList(awards));
    }
}
