/*
 * A dialog with a title and two buttons, built from the default_dialog layout in the
 * FullHeightDialog style; the layout's message view is hidden.
 */
package com.lordavia.doutu.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordavia.doutu.R;

/**
 * 标题加两个按钮的对话框，用default_dialog的布局；按钮先执行监听（可为null）再关闭
 */
public class DefaultDialog extends Dialog {
    private TextView mTitle;
    private Button mOkBtn;
    private Button mCancelBtn;

    public DefaultDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        setContentView(R.layout.default_dialog);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mOkBtn = (Button) findViewById(R.id.btn_positive);
        mCancelBtn = (Button) findViewById(R.id.btn_negative);
        findViewById(R.id.tv_message).setVisibility(View.GONE);
    }

    @Override
    public void setTitle(int resId) {
        // Writes into the layout's own title view rather than the window title.
        mTitle.setText(resId);
    }

    public void setButOK(int resId, View.OnClickListener listener) {
        setButton(mOkBtn, resId, listener);
    }

    public void setButCancel(int resId, View.OnClickListener listener) {
        setButton(mCancelBtn, resId, listener);
    }

    /**
     * Each call replaces the button's earlier click listener.
     */
    private void setButton(Button button, int resId, final View.OnClickListener listener) {
        button.setText(resId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }
}
