/*
 * Shows a dialog congratulating the user on a no-ads award, with a single OK button. show resolves
 * the award's description with the given context and stores it in the arguments under ARG_TITLE.
 * It also replaces any dialog already registered under TAG. onCreateDialog later formats that
 * description into the congratulation text.
 */
package com.lordavia.doutu.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lordavia.core.service.entiy.NoAdAward;
import com.lordavia.doutu.R;

public class AwardNoAdDlg extends DialogFragment {
    public static final String TAG = "AwardNoAdDlg";

    public static final String ARG_TITLE = "ARG_TITLE";
    private TextView mTextView;

    public static AwardNoAdDlg show(Context context, FragmentManager fragmentManager, NoAdAward award) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        AwardNoAdDlg oldDlg = (AwardNoAdDlg) fragmentManager.findFragmentByTag(TAG);
        if (oldDlg != null) {
            ft.remove(oldDlg);
        }
        AwardNoAdDlg dlg = newInstance();
        Bundle args = new Bundle();
        // The description is resolved to a string here, so onCreateDialog needs no award object or
        // context to show it.
        args.putString(ARG_TITLE, award.getDescription(context));
        dlg.setArguments(args);
        // The old dialog's removal and this show go through the same transaction, so repeated
        // calls do not stack dialogs.
        dlg.show(ft, TAG);
        return dlg;
    }

    private static AwardNoAdDlg newInstance() {
        AwardNoAdDlg dlg = new AwardNoAdDlg();
        dlg.setStyle(R.style.ContextMenuDialog, 0);
        return dlg;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.dlg_award_no_ad, null);
        mTextView = (TextView) contentView.findViewById(R.id.desc);
        String title = getArguments().getString(ARG_TITLE);
        // For example, a stored description is placed into the note_congratulation template
        // through String.format.
        mTextView.setText(String.format(getString(R.string.note_congratulation), title));
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK is the only control; it dismisses the fragment.
                dismiss();
            }
        });
        Dialog dialog = new Dialog(getActivity(), R.style.LuckyRollerFragmentDialog);
        dialog.setContentView(contentView);
        return dialog;
    }
}
