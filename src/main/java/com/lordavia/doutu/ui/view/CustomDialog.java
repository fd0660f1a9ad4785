/*
 * A single-button variant of the same dialog pattern, built on the dialog_custom layout. It has a
 * title, a message, an optional image and one confirm button. setPositiveButton stores the label
 * and listener. onClick calls that listener with which value 0 and then dismisses the dialog, so
 * the listener must be set before the button is tapped.
 */
package com.lordavia.doutu.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.doutu.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
    private TextView mTitle;
    private Button mPositiveBtn;
    private DialogInterface.OnClickListener mPositiveBtnListener;
    private ImageView mImageView;
    private TextView mMessage;


    public CustomDialog(Context context, int theme) {
        super(context, R.style.FullHeightDialog);
        // initUI binds every view during construction, so the setters are safe to call right after
        // new.
        initUI();
    }

    public CustomDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        initUI();
    }

    protected void initUI() {
        setContentView(R.layout.dialog_custom);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mMessage = (TextView) findViewById(R.id.tv_message);
        mPositiveBtn = (Button) findViewById(R.id.btn_positive);
        mImageView = (ImageView) findViewById(R.id.image);
        mPositiveBtn.setOnClickListener(this);
    }

    /**
     * 设置确定按钮
     *
     * @param resId
     * @param listener
     */
    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        // The listener is only stored here and is called from onClick.
        mPositiveBtn.setText(getContext().getString(resId));
        mPositiveBtnListener = listener;
    }

    public void setMessage(int resId) {
        mMessage.setText(getContext().getString(resId));
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setImage(int resId) {
        mImageView.setImageResource(resId);
        // The image becomes visible only once an image is set.
        mImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int resId) {
        mTitle.setText(getContext().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitleVisible(int visibility) {
        // Accepts View visibility constants, for example View.GONE to drop the title.
        mTitle.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            // The listener runs before dismiss and receives which value 0.
            mPositiveBtnListener.onClick(this, 0);
            dismiss();
        }
    }
}
