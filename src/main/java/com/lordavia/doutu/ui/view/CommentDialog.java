/*
 * A two-button dialog with a title, a message and an optional image, using the default_dialog
 * layout. The setters fill the views. setPositiveButton and setNegativeButton set each button's
 * label and store a listener. onClick calls the matching listener, with which value 0 for positive
 * and 1 for negative, and then dismisses the dialog. Both buttons are expected to have listeners
 * set before they can be tapped.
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

public class CommentDialog extends Dialog implements View.OnClickListener {
    private TextView mTitle;
    private Button mPositiveBtn;
    private DialogInterface.OnClickListener mPositiveBtnListener;
    private ImageView mImageView;
    private TextView mMessage;
    private Button mNegativeBtn;
    private DialogInterface.OnClickListener mNegativeBtnListener;

    public CommentDialog(Context context, int theme) {
        super(context, R.style.FullHeightDialog);
        // Views are bound in the constructor so the setters can be called before show.
        initUI();
    }

    public CommentDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        initUI();
    }

    protected void initUI() {
        setContentView(R.layout.default_dialog);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mMessage = (TextView) findViewById(R.id.tv_message);
        mPositiveBtn = (Button) findViewById(R.id.btn_positive);
        mNegativeBtn = (Button) findViewById(R.id.btn_negative);
        mImageView = (ImageView) findViewById(R.id.image);
        mPositiveBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);
    }

    /**
     * 设置取消按钮
     *
     * @param resId
     * @param listener
     */
    public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        // Stores the listener that onClick calls with which value 1.
        mNegativeBtn.setText(getContext().getString(resId));
        mNegativeBtnListener = listener;
    }

    /**
     * 设置确定按钮
     *
     * @param resId
     * @param listener
     */
    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        mPositiveBtn.setText(getContext().getString(resId));
        mPositiveBtnListener = listener;
    }

    /**
     * Resolves the string resource before setting it, so resId must name a string.
     */
    public void setMessage(int resId) {
        mMessage.setText(getContext().getString(resId));
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setImage(int resId) {
        mImageView.setImageResource(resId);
        // Setting an image also makes the image view visible.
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

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setTitleVisible(int visibility) {
        mTitle.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_positive){
            // The listener runs before dismiss, so it sees the dialog still showing, and a dismiss
            // listener fires after it.
            mPositiveBtnListener.onClick(this, 0);
            dismiss();
        }else if (id == R.id.btn_negative){
            // The negative button passes which value 1, which lets a shared listener tell the two
            // buttons apart.
            mNegativeBtnListener.onClick(this, 1);
            dismiss();
        }
    }
}
