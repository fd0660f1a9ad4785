/*
 * Shows a dialog with three tag fields, each capped at 15 characters, and a save button. Each
 * field's text watcher stores the trimmed text in the public fields text1 to text3. On every edit,
 * including edits made through setEditText, it also forwards that text to an optional
 * OnEditTextChangeListener. Tapping save calls the listener given to setPositiveButton with which
 * value 0, then hides the soft keyboard and dismisses the dialog, so setPositiveButton is expected
 * to be called before the user can tap save.
 */
package com.lordavia.doutu.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.doutu.R;

public class AddTagsDialog extends Dialog implements View.OnClickListener {
    private TextView mTitle;
    private Button mPositiveBtn;
    private DialogInterface.OnClickListener mPositiveBtnListener;
    private EditText et1,et2,et3;
    private ImageView iv1,iv2,iv3;
    /**
     * Trimmed contents of the three fields, kept current by the watchers and null until the
     * matching field first changes; for example typing "  cat " into the first field sets text1 to
     * "cat".
     */
    public String text1,text2,text3;
    private ImageView mImageView;
    private TextView mMessage;
    private Button mNegativeBtn;
    private DialogInterface.OnClickListener mNegativeBtnListener;
    private OnEditTextChangeListener mOnEditTextChangeListener;
    /**
     * Kept so hideSoftInput can look up the input method service.
     */
    private Context mContext;
    public AddTagsDialog(Context context, int theme) {
        super(context, R.style.FullHeightDialog);
        mContext = context;
        // initUI runs inside the constructor, so every view field is bound before any setter such
        // as setEditText or setPositiveButton can be called.
        initUI();
    }

    public AddTagsDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        mContext = context;
        initUI();
    }

    protected void initUI() {
        setContentView(R.layout.view_add_tags_pop);
        mPositiveBtn = (Button) findViewById(R.id.btn_save_tags);
        et1 = (EditText) findViewById(R.id.et_tag1);
        // LengthFilter limits the field to 15 characters; a longer typed or pasted insertion is
        // cut so the total stays at 15.
        et1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        et2 = (EditText) findViewById(R.id.et_tag2);
        et2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        et3 = (EditText) findViewById(R.id.et_tag3);
        et3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        iv1 = (ImageView) findViewById(R.id.iv_delete_tag1);
        iv2 = (ImageView) findViewById(R.id.iv_delete_tag2);
        iv3 = (ImageView) findViewById(R.id.iv_delete_tag3);
        mPositiveBtn.setOnClickListener(this);
        et1.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means a field holding only spaces yields an empty string, not null.
                text1 = s.toString().trim();
                // Moves the cursor to the end after each change, which also covers text placed by
                // setEditText.
                et1.setSelection(s.length());

                // The change listener is optional; without one only text1 is updated.
                if(mOnEditTextChangeListener!=null){
                    // The text is read back from the field and trimmed again, so the listener gets
                    // the same value just stored in text1.
                    mOnEditTextChangeListener.setEditTextContent1(et1.getText().toString().trim());

                }
            }
        });
        et2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same handling as the first field: stores trimmed text in text2 and moves the
                // cursor to the end.
                text2 = s.toString().trim();
                et2.setSelection(s.length());
                if(mOnEditTextChangeListener!=null){
                    mOnEditTextChangeListener.setEditTextContent2(et2.getText().toString().trim());

                }

            }
        });
        et3.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same handling for the third field, feeding text3 and setEditTextContent3.
                text3 = s.toString().trim();
                et3.setSelection(s.length());
                if(mOnEditTextChangeListener!=null){
                    mOnEditTextChangeListener.setEditTextContent3(et3.getText().toString().trim());

                }

            }
        });
    }

    /**
     * 设置确定按钮
     *
     * @param resId
     * @param listener
     */
    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        // The label is resolved from a string resource; the listener is only stored here and is
        // called later from onClick.
        mPositiveBtn.setText(getContext().getString(resId));
        mPositiveBtnListener = listener;
    }
    /**
     * Registering this before setEditText lets the listener receive the initial values, because
     * setting text fires the watchers.
     */
    public void setOnEditTextChangeListener(OnEditTextChangeListener listener){
        this.mOnEditTextChangeListener=listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save_tags) {
            // The listener runs first, while the dialog and its fields are still showing, and
            // receives which value 0.
            mPositiveBtnListener.onClick(this, 0);
            // The keyboard is hidden before dismiss, while the focused view is still attached and
            // getCurrentFocus can return it.
            hideSoftInput();
            dismiss();
        }
    }
    /**
     * Each setText fires that field's watcher, so text1 to text3 and the change listener are
     * updated as if the user had typed.
     */
    public void setEditText(String text1,String text2,String text3){
        et1.setText(text1);
        et2.setText(text2);
        et3.setText(text3);
    }

    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        super.setOnCancelListener(listener);
        // hideSoftInput runs at the moment the listener is registered, not when a later cancel
        // happens.
        hideSoftInput();

    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // As with the cancel listener, the keyboard is hidden at registration time.
        hideSoftInput();
    }

    /**
     * One callback per field, each called with that field's trimmed text after every change.
     */
    public interface OnEditTextChangeListener{
        void setEditTextContent1(String str);
        void setEditTextContent2(String str);
        void setEditTextContent3(String str);
    }
    private void hideSoftInput(){
        InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // getCurrentFocus is null when no view in the dialog has focus, and in that case nothing
        // is hidden.
        if (getCurrentFocus() != null ){
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it to show.
            im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
}
