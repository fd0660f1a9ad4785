// Part of the plain ad stand-ins in stubs/ (AdMob, Facebook Audience Network): the full-screen
// placeholder that their interstitials show. No network.
package adstub;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A full-screen dialog with a label and a "Close" button, over the given context if it is an
 * Activity, else over the application's last resumed Activity.
 */
public final class FullScreenPlaceholder {
    private static Application sApp;
    private static Activity sFront;

    /** Starts keeping the front Activity of the context's application, once per application. */
    public static void watch(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (app != sApp) {
            sApp = app;
            sFront = null;
            app.registerActivityLifecycleCallbacks(new FrontActivity());
        }
    }

    /** Shows the placeholder; closing it (Close or back) runs onClosed. False when no Activity. */
    public static boolean show(Context context, String label, final Runnable onClosed) {
        Activity activity = context instanceof Activity ? (Activity) context : sFront;
        if (activity == null) {
            return false;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        TextView text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setText(label);
        box.addView(text);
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
                onClosed.run();
            }
        });
        dialog.show();
        return true;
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
