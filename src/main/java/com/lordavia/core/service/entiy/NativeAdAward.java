/*
 * A wheel prize of the native ad kind, carrying only the base fields.
 */
package com.lordavia.core.service.entiy;

/**
 * 原生广告
 */
public class NativeAdAward extends Award {

    public NativeAdAward(int iconRes, int descRes, int rate) {
        super(iconRes, descRes, rate);
    }
}
