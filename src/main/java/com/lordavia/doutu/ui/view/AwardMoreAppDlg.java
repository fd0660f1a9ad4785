/*
 * Shows a dialog promoting another app, with its name, description, icon, an install button and an
 * OK button. The install button opens the store detail page through MarketUtils. show copies the
 * award's fields into the fragment arguments and replaces any dialog registered under TAG.
 * onCreateDialog reads the arguments back, so the values survive fragment re-creation. A dialog
 * from newInstance therefore needs setArguments before it is created, because getArguments is read
 * without a check.
 */
package com.lordavia.doutu.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.core.service.entiy.MoreAppAward;
import com.lordavia.doutu.R;
import com.lordavia.doutu.utils.MarketUtils;

public class AwardMoreAppDlg extends DialogFragment {

    private String mAppName;
    private String mAppDesc;
    /**
     * Holds the value stored under ARG_APP_URL; it is the identifier handed to
     * MarketUtils.gotoAppDetail.
     */
    private String mAppId;

    private int mAppIconRes;
    private TextView mTxAppName;
    private TextView mTxAppDesc;
    private ImageView mImgAppIcon;
    private Button mBtnInstall;
    private Button mBtnOK;

    /**
     * Argument keys shared by show, which writes them, and onCreateDialog, which reads them.
     */
    public static final String ARG_APP_NAME="ARG_APP_NAME";
    public static final String ARG_APP_DESC="ARG_APP_DESC";
    public static final String ARG_APP_ICON="ARG_APP_ICON";
    public static final String ARG_APP_URL="ARG_APP_URL";

    public static final String TAG = "AwardMoreAppDlg";


    public static AwardMoreAppDlg newInstance() {
        AwardMoreAppDlg dlg = new AwardMoreAppDlg();
        dlg.setStyle(R.style.ContextMenuDialog, 0);
        return dlg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are read on every dialog creation, so the fields are refilled after the
        // fragment is re-created.
        mAppName = getArguments().getString(ARG_APP_NAME);
        mAppDesc = getArguments().getString(ARG_APP_DESC);
        // getInt yields 0 when the icon key is missing.
        mAppIconRes = getArguments().getInt(ARG_APP_ICON);
        mAppId = getArguments().getString(ARG_APP_URL);

        View contentView = View.inflate(getContext(), R.layout.dlg_award_more_app, null);
        mTxAppName = (TextView) contentView.findViewById(R.id.app_name);
        mTxAppName.setText(mAppName);
        mTxAppDesc = (TextView) contentView.findViewById(R.id.app_desc);
        mTxAppDesc.setText(mAppDesc);
        mImgAppIcon = (ImageView) contentView.findViewById(R.id.app_icon);
        mImgAppIcon.setImageResource(mAppIconRes);
        mBtnInstall = (Button) contentView.findViewById(R.id.btn_install);
        mBtnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for mAppId but leaves the dialog open; only OK dismisses
                // it.
                MarketUtils.gotoAppDetail(getContext(), mAppId);
            }
        });
        mBtnOK = (Button) contentView.findViewById(R.id.btn_ok);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The returned Dialog uses its own style and the inflated content view.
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
    public static AwardMoreAppDlg show(Context context, FragmentManager fragmentManager, MoreAppAward award) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        AwardMoreAppDlg oldDlg = (AwardMoreAppDlg) fragmentManager.findFragmentByTag(TAG);
        if (oldDlg != null) {
            ft.remove(oldDlg);
        }
        AwardMoreAppDlg dlg = AwardMoreAppDlg.newInstance();
        Bundle args = new Bundle();
        // The context is needed to resolve the award's name and description into text before they
        // are stored in the arguments.
        args.putCharSequence(ARG_APP_NAME, award.getAppName(context));
        args.putInt(ARG_APP_ICON, award.getAppIconRes());
        args.putString(ARG_APP_URL, award.getAppUrl());
        args.putString(ARG_APP_DESC, award.getAppDescription(context));
        dlg.setArguments(args);
        // The old dialog's removal and this show go through the same transaction, so a repeated
        // call replaces the earlier dialog.
        dlg.show(ft, TAG);
        return dlg;
    }
}
