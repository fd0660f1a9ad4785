/*
 * Shows a non-cancelable dialog that hosts a native ad inside a frame, with an OK button to close
 * it. The ad view comes from the LordaviaNativeAd singleton. If getAdView returns a view at once,
 * that view is placed directly. A view that arrives later through onLoadAdView replaces the
 * frame's content, but only while the fragment is still added. show replaces any dialog already
 * registered under TAG.
 */
package com.lordavia.doutu.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lordavia.core.service.INativeAdService;
import com.lordavia.core.service.entiy.NativeAdAward;
import com.lordavia.doutu.R;
import com.lordavia.doutu.service.LordaviaNativeAd;

/**
 *
 *
 * Files Description
 * 展示原生广告的提示框
 *
 */

public class AwardNativeAdDlg extends DialogFragment{
    public static final String TAG = "AwardNativeAdDlg";
    private Button mBtnOK;

    /**
     * 生成实例
     * @return
     */
    private static AwardNativeAdDlg newInstance() {
        AwardNativeAdDlg dlg = new AwardNativeAdDlg();
        dlg.setStyle(R.style.LuckyRollerFragmentDialog, 0);
        return dlg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches are ignored, so only OK closes the dialog.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.dlg_award_native_ad, null);
        final FrameLayout parent = (FrameLayout) contentView.findViewById(R.id.frame_ad);
        // The listener lets an ad that is not ready yet be delivered later, after this method has
        // returned.
        View adView = LordaviaNativeAd.getInstance().getAdView(LordaviaNativeAd.LuckyAdParameter, new INativeAdService.LordaviaNativeADListener() {
            @Override
            public void onLoadFaildAdView() {

            }

            @Override
            public boolean onLoadAdView(View view) {
                // Once the fragment is removed or detached, the late view is not added and false is
                // reported.
                if (!isAdded()) {
                    return false;
                }
                // Clearing first keeps at most one ad view in the frame, even if an ad was already
                // placed directly below.
                parent.removeAllViews();
                parent.addView(view);
                return true;
            }
        });
        // A null result means no ad was available at once, and the frame waits for onLoadAdView.
        if (adView != null) {
            parent.removeAllViews();
            parent.addView(adView);
        }
        mBtnOK = (Button) contentView.findViewById(R.id.btn_ok);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The returned Dialog wraps the inflated content, including the frame the callback may
        // fill later.
        Dialog dialog = new Dialog(getActivity(), R.style.LuckyRollerFragmentDialog);
        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * 显示提示框
     * @param fragmentManager
     * @param award
     * @return
     */
    public static AwardNativeAdDlg show(FragmentManager fragmentManager, NativeAdAward award) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        AwardNativeAdDlg oldDlg = (AwardNativeAdDlg) fragmentManager.findFragmentByTag(TAG);
        if (oldDlg != null) {
            ft.remove(oldDlg);
        }
        AwardNativeAdDlg dlg = newInstance();
        // The new dialog is added in the same transaction that removes the old one.
        dlg.show(ft, TAG);
        return dlg;
    }

}
