// Plain stand-in for the Facebook Audience Network SDK so the project's code runs; no network.
package com.facebook.ads;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * loadAd answers later on the main thread: onError without a placement id, else onAdLoaded.
 * Loaded until show(), which opens a full-screen placeholder dialog over the context if it is an
 * Activity, else over the last resumed Activity; its "Close" button (or back) closes it.
 */
public class InterstitialAd implements Ad {
    private static Application sApp;
    private static Activity sFront;

    private final Context mContext;
    private final String mPlacementId;
    private InterstitialAdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
        Application app = (Application) context.getApplicationContext();
        if (app != sApp) {
            sApp = app;
            sFront = null;
            app.registerActivityLifecycleCallbacks(new FrontActivity());
        }
    }

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPlacementId)) {
                    mAdListener.onError(InterstitialAd.this, new AdError(1001, "No placement id"));
                    return;
                }
                mLoaded = true;
                mAdListener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public void show() {
        Activity activity = mContext instanceof Activity ? (Activity) mContext : sFront;
        if (!mLoaded || activity == null) {
            return;
        }
        mLoaded = false;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        TextView label = new TextView(activity);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setText("Ad: " + mPlacementId);
        box.addView(label);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        box.addView(close);
        dialog.setContentView(box);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mAdListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        dialog.show();
        mAdListener.onInterstitialDisplayed(InterstitialAd.this);
    }

    /** Keeps the last resumed Activity, the window a Dialog needs. */
    private static class FrontActivity implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            sFront = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (sFront == activity) {
                sFront = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
