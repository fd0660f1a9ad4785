/*
 * A wheel prize granting an ad-free span; its duration stays 0 until setDuration is called.
 */
package com.lordavia.core.service.entiy;

/**
 * 一段免广告时间
 */
public class NoAdAward extends Award {

    private long mDuration;

    public NoAdAward(int iconRes, int descRes, int rate) {
        super(iconRes, descRes, rate);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }
}
