/*
 * Shows a non-cancelable dialog announcing a free coupon, with the coupon code read from the app's
 * shared preferences. The dialog offers a copy button and an OK button. The static show method
 * removes any dialog already registered under TAG and adds the new one in the same transaction.
 * onCreateDialog builds the view each time it runs, so the code shown is whatever is stored at
 * creation time.
 */
package com.lordavia.doutu.ui.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.core.service.entiy.CouponAward;
import com.lordavia.doutu.R;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.ui.application.MyApp;

/**
 *
 *
 * Files Description
 * 领取优惠码的提示对话框
 *
 */

public class AwardCouponDlg extends DialogFragment {
    private TextView mCouponView;
    private TextView mDescView;
    /**
     * Fragment tag that show uses to find and replace an earlier instance.
     */
    public static final String TAG = "AwardCouponDlg";

    /**
     * 显示提示框
     * @param fragmentManager
     * @param award
     * @return
     */
    public static AwardCouponDlg show(FragmentManager fragmentManager, CouponAward award) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Looking up the previous dialog by TAG and removing it in the same transaction makes a
        // repeated call replace the first dialog rather than stack a second one.
        AwardCouponDlg oldDlg = (AwardCouponDlg) fragmentManager.findFragmentByTag(TAG);
        if (oldDlg != null) {
            ft.remove(oldDlg);
        }
        AwardCouponDlg dlg = newInstance();
        dlg.show(ft, TAG);
        return dlg;
    }

    /**
     * 生成实例
     * @return
     */
    private static AwardCouponDlg newInstance() {
        return new AwardCouponDlg();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close this dialog; only the OK button dismisses
        // it.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.dlg_award_coupon, null);
        mCouponView = (TextView) contentView.findViewById(R.id.coupon_code);
        // Returns null when no code has been saved under KEY_COUPON_CODE.
        String code = MyApp.getContext().getSharedPreferences(PreferencesConstant.PRE_NAME, Context.MODE_PRIVATE).getString("KEY_COUPON_CODE", null);
        mCouponView.setText(code);
        mDescView = (TextView) contentView.findViewById(R.id.desc);
        // The congratulation template is filled with the free-coupon label.
        mDescView.setText(String.format(getString(R.string.note_congratulation), getString(R.string.label_free_coupon)));
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text currently displayed rather than reading preferences again, so
                // the clipboard matches what the user sees.
                ClipData data = ClipData.newPlainText("coupon code", mCouponView.getText());
                clipboard.setPrimaryClip(data);
                Toast.makeText(getContext(), R.string.note_copy_to_clipboard, Toast.LENGTH_SHORT).show();
            }
        });
        // The fragment builds its own Dialog with the LuckyRollerFragmentDialog style and returns
        // it as the window the fragment manages.
        Dialog dialog = new Dialog(getActivity(), R.style.LuckyRollerFragmentDialog);
        dialog.setContentView(contentView);
        return dialog;
    }
}
