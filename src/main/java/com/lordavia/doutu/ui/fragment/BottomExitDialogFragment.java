/*
 * Shows an exit sheet docked at the bottom of the screen, in one of two layouts chosen from a
 * stored flag. Once the user has commented, or in the Xiaomi version, it offers only an exit
 * button and requests a native ad for the ad area. Otherwise it offers a rate button that opens
 * the market page, plus an exit button, and hides the ad area. Either exit button dismisses the
 * dialog and finishes the hosting activity, and onStart then places and sizes the window.
 */
package com.lordavia.doutu.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lordavia.core.service.INativeAdService;
import com.lordavia.doutu.R;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.service.LordaviaNativeAd;
import com.lordavia.doutu.ui.application.MyApp;
import com.lordavia.doutu.utils.MarketUtils;

/**
 * 底部弹出式对话框
 */
public class BottomExitDialogFragment extends DialogFragment {

    /**
     * Container for the exit ad, filled either from the view getAdView returns or later from the
     * listener callback.
     */
    private LinearLayout lvAds;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_bottom_exit, container, false);
        Button btnComment = (Button) contentView.findViewById(R.id.btn_sure);
        Button btnExit = (Button) contentView.findViewById(R.id.btn_cancel);
        lvAds = (LinearLayout) contentView.findViewById(R.id.lvAds);

        // Back press dismisses the sheet; onStart applies the same setting to the Dialog and adds
        // dismissal on an outside tap.
        setCancelable(true);

        SharedPreferences sp = getActivity().getSharedPreferences(PreferencesConstant.PRE_NAME, Context.MODE_PRIVATE);
        // A missing value reads as false, so a user with nothing stored sees the rate layout.
        boolean hasComment = sp.getBoolean("KEY_IS_COMMENTED", false);
        if (hasComment || MyApp.isXiaoMiVersion()) {    // 已评论，则退出
            btnComment.setVisibility(View.GONE);

            btnExit.setText(R.string.sure_exit_app);

            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                }
            });

            contentView.findViewById(R.id.rate_prompt_layout).setVisibility(View.GONE);


            // A non-null return is added right away below; the listener covers a view that is
            // delivered later instead.
            View mView = LordaviaNativeAd.getInstance().getAdView(LordaviaNativeAd.exitAdParamter, new INativeAdService.LordaviaNativeADListener() {
                @Override
                public void onLoadFaildAdView() {
                }

                @Override
                public boolean onLoadAdView(View adView) {
                    boolean bLoaded = false;
                    // A late ad is added only while the fragment is still added. Returning
                    // false tells the ad service it was not shown.
                    if (isAdded()) {
                        lvAds.addView(adView);
                        lvAds.setVisibility(View.VISIBLE);
                        bLoaded = true;
                    }
                    return bLoaded;
                }
            });
            if (mView != null) {
                lvAds.setVisibility(View.VISIBLE);
                lvAds.addView(mView);
            }

        } else {        // 未评论，则显示评论
            btnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MarketUtils.gotoAppMarketDetailsForComment(getActivity());
                    // Only dismisses the dialog; unlike the exit button, it leaves the activity
                    // running.
                    dismiss();
                }
            });

            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                }
            });

            lvAds.setVisibility(View.GONE);
        }

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialog.getWindow();
            // Docks the window at the bottom centre, stretched to full width with its height
            // wrapping the content.
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }
}
