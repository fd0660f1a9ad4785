/*
 * Base screen that pops up a store-rating dialog and interstitial ads when the user comes back to
 * the app. onCreate opens the app's private preferences, sets up the shared interstitial singleton
 * with this screen's listener and starts a HomeWatcher. onStop marks MyApp as backgrounded when
 * another package's activity is on top. The next onResume then may schedule the rating dialog and
 * show an interstitial. A Home press also arms an interstitial for the next resume unless the
 * rating dialog is up. mIsShowCommentDialog is shared by onResume, checkShowComment and the
 * dialog's dismiss listener, and onDestroy undoes the watcher and listener registration.
 */
package com.lordavia.doutu.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lordavia.core.service.InterstitialAdService;
import com.lordavia.doutu.R;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.service.InterstitialAd;
import com.lordavia.doutu.ui.application.MyApp;
import com.lordavia.doutu.ui.listener.HomeWatcher;
import com.lordavia.doutu.ui.view.CommentDialog;
import com.lordavia.doutu.utils.MarketUtils;

import java.util.List;

public class BaseActivity extends AppCompatActivity implements HomeWatcher.OnHomePressedListener {
    static final String TAG = "BaseActivity";

    /**
     * Milliseconds between deciding to show the rating dialog and posting it on the main looper.
     */
    private final int SHOW_GOTO_COMMENT_DELAY = 1000;
    /**
     * Threshold for the stored count in checkShowComment; with 1, the first qualifying return to
     * the foreground is skipped and each later one shows the dialog.
     */
    public static int MAX_REMAIN_TIMES_TO_SHOW_COMMENT_DLG = 1;

    /**
     * Set in onDestroy and read by the delayed dialog runnable, which may fire after this screen
     * has been destroyed.
     */
    public boolean mBaseActivityIsDestroy = false;
    protected boolean mIsShowCommentDialog;

    private SharedPreferences ps;
    /**
     * True from onCreate until the first onResume that finds MyApp backgrounded; that resume
     * clears it instead of showing an ad, so no interstitial comes right after creation.
     */
    private boolean isCreateActivity;
    private HomeWatcher mHomeWatcher;
    /**
     * Set by the HomeWatcher callback and consumed by the next onResume.
     */
    private boolean isHomePressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ps = getSharedPreferences(PreferencesConstant.PRE_NAME, Context.MODE_PRIVATE);

        isCreateActivity = true;

        // The ad is initialised before this screen's listener is registered; onDestroy later
        // unregisters the same listener instance.
        InterstitialAd.getInstance().initAd(this);
        InterstitialAd.getInstance().registerInterstitialAdListener(this, mInterstitalListener);
        mHomeWatcher = new HomeWatcher(this);

        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a stop that is judged to leave the app, not a switch between its own screens, marks
        // MyApp as backgrounded.
        if (isAppBackGround()) {
            ((MyApp) getApplication()).entryBackground();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on a return from the background, and entryForeground afterwards clears the
        // flag, so the block runs once per return.
        if (((MyApp) getApplication()).isEntryBackground()) {
            checkShowComment();
            // The two literals differ, so the negated comparison is true and the ad depends only
            // on isCreateActivity.
            if (!isCreateActivity && !"version_google_play_free".equals("version_xiaomi_free")) {
                InterstitialAd.getInstance().showAd(this);
            } else {
                isCreateActivity = false;
            }
            ((MyApp) getApplication()).entryForeground();
        }
        // A Home press does not show an ad while the rating dialog is up; the flag stays set until
        // a resume where the dialog is not showing.
        if (isHomePressed && !isShowCommentDialog()) {
            if (!"version_google_play_free".equals("version_xiaomi_free")) {
                InterstitialAd.getInstance().showAd(this);
            }
            isHomePressed = false;
        }

    }

    @Override
    public void onHomePressed() {
        Log.e(TAG, "==========onHomePressed");
        isHomePressed = true;
    }

    @Override
    public void onHomeLongPressed() {

    }

    @Override
    protected void onDestroy() {
        // Set before anything else so a still-pending rating runnable sees this screen as gone.
        mBaseActivityIsDestroy = true;
        super.onDestroy();
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }
        InterstitialAd.getInstance().activityDestroy(this, mInterstitalListener);
    }

    private boolean isShowCommentDialog() {
        return mIsShowCommentDialog;
    }

    private boolean isAppBackGround() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = null;
        try {
            // Asks for at most one task, the front one; a SecurityException leaves tasks null and
            // falls to the counter below.
            tasks = am.getRunningTasks(1);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        boolean isBackground = false;
        // With a maximum of N, the counter rises on N stops and the next stop resets it to 0 and
        // reports background, so one stop in N+1 counts.
        if (tasks == null) {
            // Without task info, treat every MAX_APPBACKGROUND_ENTRY-th stop as going to the background
            if (MyApp.CURRENT_APPBACKGROUND_ENTRY >= MyApp.MAX_APPBACKGROUND_ENTRY) {
                MyApp.CURRENT_APPBACKGROUND_ENTRY = 0;
                isBackground = true;
            } else {
                MyApp.CURRENT_APPBACKGROUND_ENTRY++;
                isBackground = false;
            }
        } else {
            // An empty task list reports foreground.
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(getPackageName())) {
                    isBackground = true;
                }
            }
        }
        return isBackground;
    }

    private void checkShowComment() {
        // Skipped while a rating dialog is already up and on XiaoMi builds.
        if (mIsShowCommentDialog || MyApp.isXiaoMiVersion()) {
            return;
        }
        boolean isCommented = ps.getBoolean("KEY_IS_COMMENTED", false);
        if (isCommented || InterstitialAd.getInstance().isShowingBuyPro()) {
            return;
        }
        SharedPreferences.Editor editor = ps.edit();
        // Trace with the maximum at 1: nothing stored gives 0, which is below 1, so 1 is stored
        // and no dialog appears; the next time 1 is read, 1 is written back and the dialog is
        // scheduled, and so on for each later return.
        int count = ps.getInt("KEY_REMAIN_NO_COMMENT_COUNT", MAX_REMAIN_TIMES_TO_SHOW_COMMENT_DLG - 1);

        if (count < MAX_REMAIN_TIMES_TO_SHOW_COMMENT_DLG) {
            count++;
            editor.putInt("KEY_REMAIN_NO_COMMENT_COUNT", count).apply();
            return;
        } else {
            editor.putInt("KEY_REMAIN_NO_COMMENT_COUNT", 1).apply();
        }

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                showCommentDialog(BaseActivity.this);
            }
        };
        // The delay lets the resumed screen settle; the runnable keeps a reference to this
        // activity until it runs.
        Handler myHandler = new Handler(Looper.getMainLooper());
        myHandler.postDelayed(myRunnable, SHOW_GOTO_COMMENT_DELAY);
    }

    private void showCommentDialog(Activity act) {
        // Checked again because the user may have rated or this screen may have been destroyed
        // during the delay.
        if (mBaseActivityIsDestroy || ps.getBoolean("KEY_IS_COMMENTED", false)) {
            return;
        }
        final Activity curAct = act;
        CommentDialog dialog = new CommentDialog(act);
        // Neither Back nor an outside tap closes it; only the two buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setImage(R.drawable.five_star);
        dialog.setTitle(R.string.title_goto_comment);
        dialog.setMessage(R.string.dlg_rate_notification);

        dialog.setPositiveButton(R.string.goto_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MarketUtils.gotoAppMarketDetailsForComment(curAct);
            }
        });
        dialog.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the flag on any dismissal lets later resumes schedule the dialog again.
                mIsShowCommentDialog = false;
            }
        });
        dialog.show();
        // Set after show() so onResume and checkShowComment stop new dialogs and Home-press ads
        // while this one is open.
        mIsShowCommentDialog = true;
    }

    /**
     * Every callback is empty; the object only exists so the ad service has a listener to register
     * and remove.
     */
    private InterstitialAdService.InterstitialAdListener mInterstitalListener = new InterstitialAdService.InterstitialAdListener() {
        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdCloseed() {

        }

        @Override
        public void onListner(boolean isLoaded) {

        }
    };

}
