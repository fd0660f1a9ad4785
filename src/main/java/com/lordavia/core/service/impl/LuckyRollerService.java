package com.lordavia.core.service.impl;

import android.content.Context;

import com.lordavia.core.service.entiy.AWardCategory;
import com.lordavia.core.service.entiy.Award;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 幸运转盘: 奖项列表和抽奖
 */
public class LuckyRollerService {

    private static final int LAPS = 3;

    private static LuckyRollerService instance;

    private final Random mRandom = new Random();
    private List<Award> mAwards = new ArrayList<>();

    public static synchronized LuckyRollerService getInstance() {
        if (instance == null) {
            instance = new LuckyRollerService();
        }
        return instance;
    }

    private LuckyRollerService() {
    }

    /**
     * The coupon key and url serve a CouponAward, which this app's wheel does not hold.
     */
    public void init(Context context, String prefName, String couponKey, String couponUrl, List<Award> awards) {
        mAwards = awards;
    }

    public List<Award> getAllAwards() {
        return mAwards;
    }

    /** 停下前转的整圈数 */
    public int getLaps() {
        return LAPS;
    }

    /**
     * 抽奖: a slot of rate r is drawn with odds 1 in r; the slot of rate 0 when none is.
     *
     * @return the index of the drawn slot
     */
    public int startRoll() {
        double x = mRandom.nextDouble();
        int fallback = 0;
        for (int i = 0; i < mAwards.size(); i++) {
            int rate = mAwards.get(i).getRate();
            if (rate == 0) {
                fallback = i;
                continue;
            }
            x -= 1.0 / rate;
            if (x < 0) {
                return i;
            }
        }
        return fallback;
    }

    /**
     * The award of a slot; a category hands out one of its own awards.
     */
    public Award getAward(int index) {
        Award award = mAwards.get(index);
        if (award instanceof AWardCategory) {
            List<Award> awards = ((AWardCategory) award).getAwards();
            return awards.get(mRandom.nextInt(awards.size()));
        }
        return award;
    }
}
