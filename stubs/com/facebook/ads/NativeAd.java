// Plain stand-in for the Facebook Audience Network SDK so the project's code runs; no network.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * loadAd answers later on the main thread: onError without a placement id, else onAdLoaded with
 * placeholder content naming the placement. A tap on a registered view reports onAdClicked.
 */
public class NativeAd implements Ad {
    private final String mPlacementId;
    private AdListener mAdListener;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPlacementId)) {
                    mAdListener.onError(NativeAd.this, new AdError(1001, "No placement id"));
                } else {
                    mAdListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public Image getAdIcon() {
        return new Image(0xFF4267B2);
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(image.mColor);
        imageView.setImageBitmap(bitmap);
    }

    public String getAdTitle() {
        return "Ad: " + mPlacementId;
    }

    public String getAdBody() {
        return "Placeholder ad, nothing is loaded";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getAdSocialContext() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdListener.onAdClicked(NativeAd.this);
            }
        });
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                registerViewForInteraction(group.getChildAt(i));
            }
        }
    }

    /** A solid colour, drawn as the icon. */
    public static class Image {
        private final int mColor;

        private Image(int color) {
            mColor = color;
        }
    }
}
