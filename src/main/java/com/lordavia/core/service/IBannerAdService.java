/*
 * Declares a factory for banner ad views sized by a BannerAdSize, whose constants carry a fixed
 * numeric value plus mutable width and height.
 */
package com.lordavia.core.service;

import android.content.Context;

public interface IBannerAdService {

    ILordaViaBannerAdView createBannerAdView(Context context, BannerAdSize adSize, String adUnitId);

    enum BannerAdSize {
        BANNER(0),
        LARGE_BANNER(1),
        MEDIUM_RECTANGLE(2),
        FULL_BANNER(3),
        LEADERBOARD(4),
        SMART_BANNER(5);

        /**
         * Width and height start at zero and change only through the setters; since each constant
         * is a single shared instance, a size set once is seen by every caller.
         */
        private int width;
        private int height;
        private int value;

        BannerAdSize(int value) {
            this.value = value;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps a numeric value back to its constant; any unknown value, such as 9 or -1, falls
         * back to BANNER.
         */
        public static BannerAdSize fromValue(int value) {
            switch (value) {
                case 0:
                    return BannerAdSize.BANNER;
                case 1:
                    return BannerAdSize.LARGE_BANNER;
                case 2:
                    return BannerAdSize.MEDIUM_RECTANGLE;
                case 3:
                    return BannerAdSize.FULL_BANNER;
                case 4:
                    return BannerAdSize.LEADERBOARD;
                case 5:
                    return BannerAdSize.SMART_BANNER;
                default:
                    return BannerAdSize.BANNER;
            }
        }
    }
}
