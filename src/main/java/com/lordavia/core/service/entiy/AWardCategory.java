/*
 * A wheel slot that holds several awards; LuckyRollerService.getAward picks one of them at random
 * when this slot is drawn, so it needs at least one award by then.
 */
package com.lordavia.core.service.entiy;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组奖项, 抽中时发出其中一个
 */
public class AWardCategory extends Award {

    private List<Award> mAwards = new ArrayList<>();

    public AWardCategory(int iconRes, int descRes, int rate) {
        super(iconRes, descRes, rate);
    }

    public void addAward(Award award) {
        mAwards.add(award);
    }

    public List<Award> getAwards() {
        return mAwards;
    }
}
