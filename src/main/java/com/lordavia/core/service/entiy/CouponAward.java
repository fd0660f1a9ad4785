/*
 * A wheel prize of the coupon kind, carrying only the base fields.
 */
package com.lordavia.core.service.entiy;

/**
 * 优惠码
 */
public class CouponAward extends Award {

    public CouponAward(int iconRes, int descRes, int rate) {
        super(iconRes, descRes, rate);
    }
}
