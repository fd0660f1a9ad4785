/*
 * Builds a meme-style image editor: a base picture is loaded, a movable text sticker and a
 * freehand paint layer are edited over it, and the three are flattened into one bitmap that can be
 * saved or shared. Intent extras pick the picture source, and initData flattens it onto white
 * before the zoom view shows it. Menu taps swap small control panels into editTextLayout and
 * contentLayout, and the controls push text, colour, font, size and stroke settings straight into
 * the sticker and paint views. The preview button runs SaveTextStickerTask, which draws both
 * overlays onto a copy of mOriginalBitmap through the inverse of the view matrix and keeps the
 * result in mStickerBit. The preview popup's save and share buttons only work from that
 * mStickerBit, so a render must finish before either can write a file.
 */
package com.lordavia.doutu.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.jaeger.library.StatusBarUtil;
import com.lordavia.doutu.R;
import com.lordavia.doutu.bean.PicBean;
import com.lordavia.doutu.constant.Constant;
import com.lordavia.doutu.db.DouTuDao;
import com.lordavia.doutu.ui.adapter.MyWheelAdapter;
import com.lordavia.doutu.ui.sticker.TextStickerView;
import com.lordavia.doutu.ui.widget.CustomPaintView;
import com.lordavia.doutu.ui.widget.PaintModeView;
import com.lordavia.doutu.ui.widget.imagezoom.ImageViewTouch;
import com.lordavia.doutu.ui.widget.imagezoom.ImageViewTouchBase;
import com.lordavia.doutu.utils.BitmapUtils;
import com.lordavia.doutu.utils.ImageUtils;
import com.lordavia.doutu.utils.Matrix3;
import com.lordavia.doutu.utils.ScreenUtils;
import com.wx.wheelview.widget.WheelView;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.xiaopan.sketch.SketchImageView;

public class MakePicActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    private String TAG = MakePicActivity.class.getSimpleName();
    private RelativeLayout topLayout;
    private LinearLayout bottomLayout;
    private LinearLayout menuLayout;
    private LinearLayout contentLayout;
    private TextStickerView mTextStickerView;
    private ImageViewTouch pic;
    private EditText mInputText;
    private TextView tvTextSize;
    private TextView tvTextColor;
    private TextView tvTextStyle;
    private TextView tvTextBgColor;
    private TextView tvTextBorderColor;
    TextView tvSave;
    public CustomPaintView mPaintView;
    private ImageView mEraserView;
    private PaintModeView mPaintModeView;
    private LinearLayout editTextLayout;
    private HorizontalScrollView mColorScrollView;
    private SeekBar mStokenWidthSeekBar;
    private PopupWindow mpopupWindow,mEditPop;
    /**
     * Swatch lists for the text and paint palettes; each swatch stores its index here as its view
     * tag, so the click handlers read the colour back by that index.
     */
    public int[] mTextColors = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN};
    public int[] mPaintColors = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN};
    private Typeface mTypeface = Typeface.DEFAULT;
    private WheelView myWheelView;
    /**
     * mType selects the picture source (0 asset, 1 file path, anything else the bundled example);
     * mPosition remembers the last chosen font index so the style wheel reopens on it.
     */
    private int mType, mPosition = 0;
    public boolean isEraser = false;
    private Bitmap mOriginalBitmap, mStickerBit;
    private int mTextColor = Color.BLACK;
    private int mPaintColor = Color.RED;
    private RelativeLayout mStickerLayout;
    private String mPath, mPhrase, mTextContent, mName;
    private SaveTextStickerTask mSaveTask;
    private BubbleSeekBar seekBar;
    /**
     * True when the text sticker sits above the paint layer; the render step uses it to draw the
     * two overlays in the same stacking order the user sees.
     */
    private boolean isStickerInFront = true;
    /**
     * Last text size chosen on the bubble seek bar, treated as dp, so reopening the size control
     * starts from it; 20 until the user changes it.
     */
    private int mProgress = 20;
    private GradientDrawable gradientDrawable;
    private InputMethodManager imm;
    private List<Typeface> fonts;
    /**
     * Half the screen size in pixels, used as the decode target for file pictures.
     */
    private int imageWidth, imageHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_pic);
        StatusBarUtil.setTransparent(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // On a 1080 x 1920 screen this gives a 540 x 960 sampling target, which keeps large photos
        // from being decoded at full size.
        imageWidth = dm.widthPixels / 2;
        imageHeight = dm.heightPixels / 2;
        // The extras must be read before initData, which uses mPath and mType; "pic_rId" carries a
        // path, not a resource id.
        mPath = getIntent().getStringExtra("pic_rId");
        mName = getIntent().getStringExtra("pic_name");
        mPhrase = getIntent().getStringExtra("pic_phrase");
        // The text starts as the phrase passed in and is later kept in step with the input box by
        // afterTextChanged.
        mTextContent = mPhrase;
        mType = getIntent().getIntExtra("pic_type", 2);
        // Views must be bound before initData sets the bitmap on pic, and listeners are added last
        // because they touch those views.
        initView();
        initData();
        addListener();
    }

    private void initView() {
        pic = (ImageViewTouch) findViewById(R.id.pic_model);
        mTextStickerView = (TextStickerView) findViewById(R.id.text_sticker_view);
        mTextStickerView.setVisibility(View.VISIBLE);
        mPaintView = (CustomPaintView) findViewById(R.id.custom_paint_view);
        mInputText = (EditText) findViewById(R.id.text_input);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_input);
        menuLayout = (LinearLayout) findViewById(R.id.text_menu);
        editTextLayout = (LinearLayout) findViewById(R.id.edit_text_layout);
    }

    private void initData() {
        fonts = new ArrayList<>();
        // Font loading runs in the background, so fonts stays empty until LoadFontTask finishes on
        // the main thread.
        loadFonts();
        if (mType == 0) {
            mOriginalBitmap = getImageFromAssetsFile(mPath);
        } else if (mType == 1) {
            // Type 1 is a file on disk: it is decoded downsampled toward half the screen, then
            // turned by the angle ImageUtils reads from that path.
            mOriginalBitmap = BitmapUtils.getSampledBitmap(mPath, imageWidth, imageHeight);
            int angle = ImageUtils.readPictureDegree(mPath);
            mOriginalBitmap = ImageUtils.rotateImage(mOriginalBitmap, angle);//旋转到正确的角度
        } else {
            mOriginalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.emotion_example);
        }
        // Flattening onto white means the later RGB_565 copy in the render, which has no alpha
        // channel, loses no visible information.
        mOriginalBitmap = getBitWithPrueBg(mOriginalBitmap, Color.WHITE);
        pic.setImageBitmap(mOriginalBitmap);
        // Zoom is turned off, so the view matrix only carries the fit-to-screen scale and offset
        // that the render later undoes.
        pic.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        pic.setScaleEnabled(false);
    }

    /**
     * Returns a new ARGB_8888 bitmap the same size as the source, filled with the given colour and
     * with the source drawn over it at the origin, so transparent pixels take that colour.
     */
    public static Bitmap getBitWithPrueBg(Bitmap bit, int color) {
        Bitmap newBit = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBit);
        canvas.drawColor(color);
        canvas.drawBitmap(bit, 0, 0, null);
        canvas.save();
        return newBit != null ? newBit : bit;
    }

    private void addListener() {
        // Tapping either overlay closes the keyboard and the side control panel so the picture can
        // be handled without controls in the way.
        mTextStickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInput();
                contentLayout.setVisibility(View.GONE);
                hideOrShowToolbar(false);
            }
        });
        mPaintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentLayout.setVisibility(View.GONE);
                hideOrShowToolbar(false);
            }
        });
    }

    private void showView(View view) {
        // Makes the view visible and attaches the slide-up animation to it.
        final Animation showAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_up);
        view.setVisibility(View.VISIBLE);
        view.setAnimation(showAnimation);
    }

    /**
     * 显示或隐藏菜单栏
     */
    private void hideOrShowToolbar(boolean mIsHidden) {
        // Despite the parameter name, true moves the panel to translationX 0 so it shows, and
        // false slides it left by its full width; for a 300-pixel-wide panel that is -300.
        contentLayout.animate()
                .translationX(mIsHidden ? 0 : -contentLayout.getWidth())
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }

    private void hideView(View view) {
        // Attaches the slide-down animation, then hides the view.
        final Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_down);
        view.setAnimation(hideAnimation);
        view.setVisibility(View.GONE);
    }

    public void hideInput() {
        if (MakePicActivity.this != null && MakePicActivity.this.getCurrentFocus() != null) {
            if (isInputMethodShow()) {
                // The soft keyboard is hidden through the window token of whichever view currently
                // has focus.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public boolean isInputMethodShow() {
        return imm.isActive();
    }

    /**
     * Opens the named asset and decodes it; on an IO error the stack trace is printed and null is
     * returned.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    private void loadFonts() {
        LoadFontTask loadFontTask = new LoadFontTask();
        // Constant.textFontNames is passed as the one array parameter, so doInBackground reads it
        // as params[0].
        loadFontTask.execute(Constant.textFontNames);
    }

    /**
     * Routes taps on the top bar and mode menu by view id; the text and paint cases each decide
     * which overlay sits on top before opening their panel.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_preview:
                saveTextImage();
                break;
            case R.id.tv_text:
                isStickerInFront = true;
                // Bringing the sticker forward and setting the flag together keeps the on-screen
                // order and the rendered order the same.
                mTextStickerView.bringToFront();
                mInputText.clearFocus();
                mTextStickerView.setEditText(mInputText);
                // With no text yet, the input's hint is used so the sticker never starts out
                // blank.
                if (mTextContent.isEmpty()) {
                    mTextContent = mInputText.getHint().toString();
                }
                mInputText.setText(mTextContent);
                // Places the cursor after the last character.
                mInputText.setSelection(mTextContent.length());
                mTextStickerView.setText(mTextContent);
                // From here on every edit of the input is mirrored into the sticker through
                // afterTextChanged.
                mInputText.addTextChangedListener(this);
                showView(bottomLayout);
                showTextPop();
                break;
            case R.id.tv_paint:
                isStickerInFront = false;
                // The sticker's help box is turned off while painting.
                mTextStickerView.setShowHelpBox(false);
                mPaintView.bringToFront();
                mPaintView.setVisibility(View.VISIBLE);
                showPaintPop();
                break;
        }

    }

    /**
     * Swaps the text tool panel into editTextLayout in place of the mode menu; the size, colour
     * and style buttons go to this activity's onClick.
     */
    private void showTextPop() {
        menuLayout.setVisibility(View.INVISIBLE);
        editTextLayout.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(this).inflate(R.layout.view_edit_text_pop, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(10, 10, 10, 10);
        // Old children are cleared first so repeated taps do not stack several panels.
        editTextLayout.removeAllViews();
        editTextLayout.addView(view, layoutParams);
        TextView tvTextSize = (TextView) view.findViewById(R.id.text_size);
        tvTextSize.setOnClickListener(this);
        TextView tvTextColor = (TextView) view.findViewById(R.id.text_color);
        tvTextColor.setOnClickListener(this);
        TextView tvTextStyle = (TextView) view.findViewById(R.id.text_style);
        tvTextStyle.setOnClickListener(this);
        // Back and apply do the same thing: edits were already applied live, so both just restore
        // the mode menu and close the input bar and side panel.
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.iv_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Swaps the paint tool panel into editTextLayout; each opening resets the stroke preview to
     * red at width 10 and pushes that to the canvas.
     */
    private void showPaintPop() {
        menuLayout.setVisibility(View.INVISIBLE);
        editTextLayout.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(this).inflate(R.layout.view_edit_paint_pop, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(10, 10, 10, 10);
        editTextLayout.removeAllViews();
        editTextLayout.addView(view, layoutParams);
        mPaintModeView = (PaintModeView) view.findViewById(R.id.paint_thumb);
        mEraserView = (ImageView) view.findViewById(R.id.paint_eraser);
        mPaintModeView.setPaintStrokeColor(Color.RED);//设置初始化颜色
        mPaintModeView.setPaintStrokeWidth(10);//设置画笔大小
        // Copies the preview's colour and width onto the paint canvas and turns the eraser off.
        updatePaintView();
        view.findViewById(R.id.paint_color).setOnClickListener(this);
        mEraserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentLayout.setVisibility(View.GONE);
                toggleEraserView();
            }
        });
        mPaintModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStokeWidth();
            }
        });
        // Leaving paint mode, by back or apply, puts the text sticker on top again and sets the
        // flag to match.
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                mTextStickerView.bringToFront();
                isStickerInFront = true;
            }
        });
        view.findViewById(R.id.iv_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                mTextStickerView.bringToFront();
                isStickerInFront = true;
            }
        });
    }

    /**
     * Resets the stroke preview to red at width 10 and pushes that to the canvas, like the start
     * of showPaintPop.
     */
    private void initStokeWidthView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_set_paint_width, null);
        mStokenWidthSeekBar = (SeekBar) view.findViewById(R.id.stoke_width_seekbar);
        mPaintModeView.setPaintStrokeColor(Color.RED);
        mPaintModeView.setPaintStrokeWidth(10);
        updatePaintView();
    }

    /**
     * Opens a stroke-width slider in the side panel, bound to the stroke preview view.
     */
    protected void setStokeWidth() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_set_paint_width, null);
        mStokenWidthSeekBar = (SeekBar) view.findViewById(R.id.stoke_width_seekbar);
        contentLayout.setVisibility(View.VISIBLE);
        hideOrShowToolbar(true);
        contentLayout.removeAllViews();
        contentLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The maximum is half the preview's measured height, so a stroke can be no thicker than
        // the preview; an 80-pixel-tall preview allows up to 40.
        mStokenWidthSeekBar.setMax(mPaintModeView.getMeasuredHeight() / 2);
        mStokenWidthSeekBar.setProgress((int) mPaintModeView.getStokenWidth());
        mStokenWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change is written to the preview first, and updatePaintView then copies it
                // to the canvas, which also turns the eraser off.
                mPaintModeView.setPaintStrokeWidth(progress);
                updatePaintView();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Shows the rendered mStickerBit in a centred popup and wires its save and share buttons to
     * onClick.
     */
    private void showImgPreviewPop() {
        String time = new SimpleDateFormat("HHmmss").format(new Date());
        // A time suffix gives each preview a new file name; if getFileNameNoEx returns "cat", a
        // preview at 14:03:09 gives "cat140309.jpg".
        mName = ImageUtils.getFileNameNoEx(mName) + time + ".jpg";
        View view = LayoutInflater.from(this).inflate(R.layout.view_img_preview, null);
        mpopupWindow = new PopupWindow(this);
        mpopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mpopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the focusable popup can be dismissed by touches outside
        // it.
        mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mpopupWindow.setFocusable(true);
        mpopupWindow.setOutsideTouchable(true);
        mpopupWindow.setContentView(view);
        mpopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        mpopupWindow.update();
        SketchImageView img = (SketchImageView) view.findViewById(R.id.img_preview);
        if (mStickerBit != null) {
            img.setImageBitmap(mStickerBit);
        }
        TextView tvCollect = (TextView) view.findViewById(R.id.tv_collect);
        tvCollect.setOnClickListener(this);
        // The collect button is hidden, so only save and share are offered.
        tvCollect.setVisibility(View.GONE);
        // tvSave is kept in a field so SaveBitmapTask can mark it as saved once writing ends.
        tvSave = (TextView) view.findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);
        TextView tvSend = (TextView) view.findViewById(R.id.tv_share);
        tvSend.setOnClickListener(this);
    }

    /**
     * Loads every stored record of the given type and checks for an exact name match, so the cost
     * grows with the number of stored records.
     */
    private boolean isExist(String name, int type) {
        List<PicBean> picBeens = DouTuDao.getInstance(this).queryAll(type);
        List<String> pathList = new ArrayList<>();
        for (int i = 0; i < picBeens.size(); i++) {
            pathList.add(picBeens.get(i).getPicName());
        }
        return pathList.contains(name);
    }

    @Override
    public void onClick(View view) {
        // Shared layout for the colour swatches: wrapped size, centred, 10-pixel margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(10, 10, 10, 10);
        switch (view.getId()) {
            case R.id.text_size:
                View seekBarView = LayoutInflater.from(this).inflate(R.layout.view_bubble_seek_bar, null);
                seekBar = (BubbleSeekBar) seekBarView.findViewById(R.id.seekBar);
                seekBar.setProgress(mProgress);
                contentLayout.setVisibility(View.VISIBLE);
                hideOrShowToolbar(true);
                contentLayout.removeAllViews();
                contentLayout.addView(seekBarView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Progress is treated as dp and converted to pixels before it reaches the sticker,
                // so the text size looks the same across screen densities.
                seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                    @Override
                    public void onProgressChanged(int progress, float progressFloat) {
                        mProgress = progress;
                        mTextStickerView.setTextSize(ScreenUtils.dp2px(MakePicActivity.this, progress));
                    }

                    @Override
                    public void getProgressOnActionUp(int progress, float progressFloat) {

                    }

                    @Override
                    public void getProgressOnFinally(int progress, float progressFloat) {

                    }
                });
                break;
            case R.id.text_color:
                contentLayout.setVisibility(View.VISIBLE);
                hideOrShowToolbar(true);
                contentLayout.removeAllViews();

                // One swatch per palette entry, each tagged with its index for SelectColor, then a
                // final button that opens the full colour picker.
                for (int i = 0; i < mTextColors.length; i++) {
                    ImageView iv = new ImageView(this);
                    iv.setImageResource(R.drawable.select_text_color_bg);
                    GradientDrawable gradientDrawable = (GradientDrawable) iv.getDrawable();
                    gradientDrawable.setColor(mTextColors[i]);
                    contentLayout.addView(iv, layoutParams);
                    iv.setTag(i);
                    iv.setOnClickListener(new SelectColor());
                }
                ImageView textColorPicker = new ImageView(this);
                textColorPicker.setImageResource(R.drawable.bg_btn_set_color);
                textColorPicker.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ColorPickerDialogBuilder
                                .with(MakePicActivity.this)
                                .initialColor(mTextColor)
                                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                .density(12)
                                .setOnColorSelectedListener(new OnColorSelectedListener() {
                                    @Override
                                    public void onColorSelected(int selectedColor) {
                                        changeTextColor(selectedColor);
                                    }
                                })
                                .build()
                                .show();
                    }
                });
                contentLayout.addView(textColorPicker, layoutParams);
                break;
            case R.id.text_style:
                // The side panel is closed first, and blank text stops here, so the font wheel
                // only opens when there is text to preview.
                contentLayout.setVisibility(View.GONE);
                hideOrShowToolbar(false);
                if (mInputText.getText().toString().trim().isEmpty()) {
                    return;
                }
                View outerView = LayoutInflater.from(this).inflate(R.layout.view_text_style_wheel, null);
                myWheelView = (WheelView) outerView.findViewById(R.id.wheel_view);
                myWheelView.setWheelAdapter(new MyWheelAdapter(this, fonts));
                myWheelView.setWheelSize(3);
                myWheelView.setSkin(WheelView.Skin.Holo);
                // The wheel gets one entry per loaded font, each holding the current text, so a
                // wheel position is also an index into fonts.
                myWheelView.setWheelData(createArrays());
                myWheelView.setSelection(mPosition);
                WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
                style.holoBorderColor = Color.parseColor("#fbe44d");
                style.textColor = Color.DKGRAY;
                style.selectedTextColor = Color.parseColor("#c1af36");
                myWheelView.setStyle(style);
                myWheelView.setWheelClickable(true);
                // The same mpopupWindow field also holds the preview popup; only the most recently
                // opened one is kept there.
                mpopupWindow = new PopupWindow(this);
                mpopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                mpopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mpopupWindow.setFocusable(true);
                mpopupWindow.setOutsideTouchable(true);
                mpopupWindow.setContentView(outerView);
                mpopupWindow.showAtLocation(outerView, Gravity.CENTER, 0, 0);
                mpopupWindow.update();
                myWheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object o) {
                        // The chosen font is applied to the sticker and remembered, and its
                        // position is kept so the wheel reopens on it.
                        Typeface typeFace = fonts.get(position);
                        mTextStickerView.setTypeface(typeFace);
                        mTypeface = typeFace;
                        mPosition = position;
                        mpopupWindow.dismiss();
                    }
                });
                break;
            case R.id.tv_save:
                // The request code must match the check in onRequestPermissionsResult. While
                // permission is pending, this returns false and the save is retried from that
                // callback.
                if (isStoragePermissionGranted(PicCommonActivity.REQUEST_SAVE_IMAGE)) {
                    saveImage();
                }
                break;
            case R.id.tv_share:
                // Sharing writes mStickerBit into a "Pictures" folder in the app's external cache,
                // using the name set in showImgPreviewPop.
                File outputFile = new File(getExternalCacheDir(), "Pictures");

                if (!outputFile.exists()) {
                    outputFile.mkdirs();
                }
                File file = new File(outputFile, mName);
                ImageUtils.saveBitmap(mStickerBit, file.getPath());
                // The file is shared as a file Uri with read permission granted to the receiver.
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(intent);
                // The shared image is recorded under type 1 only if no record of that type already
                // has this name.
                if (!isExist(mName, 1)) {
                    DouTuDao.getInstance(this).add(new PicBean(file.getPath(),mName, 1), 1);
                }
                break;
            case R.id.paint_color:
                contentLayout.setVisibility(View.VISIBLE);
                hideOrShowToolbar(true);
                contentLayout.removeAllViews();
                // Same swatch layout as the text colours, but tagged for SelectPaintColor and
                // ending with a picker that applies only on OK.
                for (int i = 0; i < mPaintColors.length; i++) {
                    ImageView iv = new ImageView(this);
                    iv.setImageResource(R.drawable.select_text_color_bg);
                    GradientDrawable gradientDrawable = (GradientDrawable) iv.getDrawable();
                    gradientDrawable.setColor(mPaintColors[i]);
                    contentLayout.addView(iv, layoutParams);
                    iv.setTag(i);
                    iv.setOnClickListener(new SelectPaintColor());
                }
                ImageView paintColorPicker = new ImageView(this);
                paintColorPicker.setImageResource(R.drawable.bg_btn_set_color);
                paintColorPicker.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ColorPickerDialogBuilder
                                .with(MakePicActivity.this)
                                .initialColor(mPaintColor)
                                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                .density(12)
                                .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                                    @Override
                                    public void onClick(DialogInterface d, int selectedColor, Integer[] allColors) {
                                        setPaintColor(selectedColor);
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();
                    }
                });
                contentLayout.addView(paintColorPicker, layoutParams);
                break;
        }
    }

    /**
     * Writing runs in SaveBitmapTask, which needs mStickerBit from an earlier render.
     */
    private void saveImage() {
        SaveBitmapTask task = new SaveBitmapTask();
        task.execute();
    }

    /**
     * A render still running is cancelled first so that only the newest result opens a preview;
     * the current image view matrix is handed over so the overlays can be mapped back to bitmap
     * pixels.
     */
    public void saveTextImage() {
        if (mSaveTask != null) {
            mSaveTask.cancel(true);
        }
        Matrix imgMatrix = pic.getImageViewMatrix();
        mSaveTask = new SaveTextStickerTask();
        mSaveTask.execute(imgMatrix);
    }

    /**
     * The colour is kept in mTextColor as well, so the full picker opens on the current text
     * colour.
     */
    private void changeTextColor(int color) {
        mTextColor = color;
        mTextStickerView.setTextColor(mTextColor);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Keeps mTextContent and the sticker in step with the input box after every edit.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String content = editable.toString();
        mTextContent = content;
        mTextStickerView.setText(content);
    }

    /**
     * Returns as many copies of the current input text as there are fonts; with seven fonts loaded
     * the wheel has seven rows.
     */
    private ArrayList<String> createArrays() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < fonts.size(); i++) {
            list.add(mInputText.getText().toString());
        }
        return list;
    }

    private final class LoadFontTask extends AsyncTask<String[], Void, List<Typeface>> {
        @Override
        protected List<Typeface> doInBackground(String[]... params) {
            String[] fontNames = params[0];
            // Filled off the main thread, then handed to the shared list on it.
            List<Typeface> loaded = new ArrayList<>();
            // Order fixes the wheel indexes: DEFAULT at 0, the asset fonts next, then bold, serif
            // and monospace, so three asset names give seven entries.
            loaded.add(Typeface.DEFAULT);
            for (int i = 0; i < fontNames.length; i++) {
                // Each name is loaded from the assets' font folder as a .ttf file.
                Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/" + fontNames[i] + ".ttf");
                loaded.add(typeFace);
            }
            loaded.add(Typeface.DEFAULT_BOLD);
            loaded.add(Typeface.SERIF);
            loaded.add(Typeface.MONOSPACE);
            return loaded;
        }

        @Override
        protected void onPostExecute(List<Typeface> loaded) {
            // Runs on the main thread, so the shared fonts list only changes there.
            fonts.addAll(loaded);
        }
    }

    private final class SelectColor implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The tag set when the swatch was built is the palette index.
            int position = (int) view.getTag();
            changeTextColor(mTextColors[position]);
        }
    }

    private final class SelectPaintColor implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            setPaintColor(mPaintColors[position]);
        }
    }

    /**
     * The stroke preview holds the paint colour; updatePaintView then copies it to the canvas and
     * turns the eraser off.
     */
    protected void setPaintColor(int tempColor) {
        mPaintModeView.setPaintStrokeColor(tempColor);
        updatePaintView();
    }

    private void updatePaintView() {
        // Any colour or width change drops eraser mode, and the canvas always takes its colour and
        // width from the stroke preview.
        isEraser = false;
        updateEraserView();
        mPaintView.setColor(mPaintModeView.getStokenColor());
        mPaintView.setWidth(mPaintModeView.getStokenWidth());
    }

    /**
     * 切换橡皮擦
     */
    private void toggleEraserView() {
        // Flips eraser mode; the icon and the canvas mode are updated together in
        // updateEraserView.
        isEraser = !isEraser;
        updateEraserView();
    }

    private void updateEraserView() {
        mEraserView.setImageResource(isEraser ? R.drawable.eraser_seleced : R.drawable.eraser_normal);
        mPaintView.setEraser(isEraser);
    }

    /**
     * Writes mStickerBit to the app's image folder behind a non-cancelable progress dialog; it
     * takes no parameters and reads mStickerBit and mName from the activity.
     */
    private class SaveBitmapTask extends AsyncTask<Bitmap, Void, String> {
        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = getLoadingDialog(MakePicActivity.this, getString(R.string.saving_image), false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            File saveFile = new File(ImageUtils.getFileDir(), mName);
            ImageUtils.saveBitmap(mStickerBit, saveFile.getPath());
            //发送广播，更新相册
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));
            return saveFile.getPath();
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            dialog.dismiss();
            ImageUtils.notifySystemGallery(MakePicActivity.this, path);
            // The saved file is recorded in the DAO under table 2.
            DouTuDao.getInstance(MakePicActivity.this).add(new PicBean(path, mName, 1), 2);
            // Once saved, the preview's save button shows the saved text and is disabled, so the
            // same preview cannot save twice.
            tvSave.setText(getString(R.string.saved));
            tvSave.setEnabled(false);
            Toast.makeText(MakePicActivity.this, getString(R.string.saved_in, path), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dialog.dismiss();
        }

    }

    /**
     * Renders the final picture: a copy of the base bitmap with the paint layer and text sticker
     * drawn onto it in bitmap coordinates.
     */
    private final class SaveTextStickerTask extends AsyncTask<Matrix, Void, Bitmap> {
        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                dialog = getLoadingDialog(MakePicActivity.this, getString(R.string.operating_image), false);
                dialog.show();
            }
        }

        @Override
        protected Bitmap doInBackground(Matrix... matrices) {
            // Copying to a mutable RGB_565 bitmap gives Canvas something it can draw into, at 2
            // bytes a pixel; a 540 x 960 image takes about 1 MB instead of 2 MB in ARGB_8888.
            Bitmap bmp = Bitmap.createBitmap(mOriginalBitmap);
            bmp = bmp.copy(Bitmap.Config.RGB_565, true);
            Canvas canvas = new Canvas(bmp);
            float[] values = new float[9];
            matrices[0].getValues(values);
            // The view matrix maps bitmap pixels to the screen; the matrix Matrix3.inverseMatrix
            // returns is used to map the overlays, drawn in view coordinates, back onto bitmap
            // pixels.
            Matrix3 cal = new Matrix3(values);
            Matrix3 inverseMatrix = cal.inverseMatrix();
            Matrix m = new Matrix();
            m.setValues(inverseMatrix.getValues());
            handleImage(canvas, m);
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // No dialog was made when the render started while finishing.
            if (dialog != null) {
                dialog.dismiss();
            }
            // The result is kept for the preview popup and for the later save and share steps.
            mStickerBit = bitmap;
            showImgPreviewPop();
        }

        /**
         * Only translation (values 2 and 5, cut to int) and scale (values 0 and 4) are applied;
         * skew terms are not used.
         */
        private void handleImage(Canvas canvas, Matrix m) {
            float[] values = new float[9];
            m.getValues(values);
            int dx = (int) values[2];
            int dy = (int) values[5];
            float scale_x = values[0];//获取水平缩放值
            float scale_y = values[4];//获取竖直缩放值
            canvas.save();
            // Translating before scaling maps a view point p to p*scale + d; with the inverse of
            // scale 2 and offset (100, 50), that is scale 0.5 and offset (-50, -25), the view
            // point (100, 50) lands on bitmap pixel (0, 0).
            canvas.translate(dx, dy);
            canvas.scale(scale_x, scale_y);
            // Whichever overlay was brought to the front is drawn last, so it ends up on top; a
            // missing paint bitmap is skipped.
            if (isStickerInFront) {
                if (mPaintView.getPaintBit() != null) {
                    canvas.drawBitmap(mPaintView.getPaintBit(), 0, 0, null);
                }
                mTextStickerView.drawText(canvas, mTextStickerView.layout_x, mTextStickerView.layout_y, mTextStickerView.mScale, mTextStickerView.mRotateAngle);
            } else {
                mTextStickerView.drawText(canvas, mTextStickerView.layout_x, mTextStickerView.layout_y, mTextStickerView.mScale, mTextStickerView.mRotateAngle);
                if (mPaintView.getPaintBit() != null) {
                    canvas.drawBitmap(mPaintView.getPaintBit(), 0, 0, null);
                }
            }
            canvas.restore();
        }


        /**
         * A cancelled task never reaches onPostExecute, so the dialog is closed here instead.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            dialog.dismiss();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
            dialog.dismiss();
        }
    }

    /**
     * Builds a ProgressDialog with the given message and cancel setting; the caller has to show
     * it.
     */
    public static Dialog getLoadingDialog(Context context, String text, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setMessage(text);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the pending render stops its onPostExecute from opening a preview on a
        // destroyed activity.
        if (mSaveTask != null && !mSaveTask.isCancelled()) {
            mSaveTask.cancel(true);
        }
    }

    //检查读写存储卡权限
    private boolean isStoragePermissionGranted(int permission_requestcode) {
        boolean results = false;
        // Below Android 6.0 the permission comes with the install, so only newer versions check at
        // runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                results = true;
            } else {
                Log.v(TAG, "Permission is revoked");
                // A denied check starts the request and returns false; the outcome comes back in
                // onRequestPermissionsResult with the same code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permission_requestcode);
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            results = true;
        }
        return results;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first result is read because only one permission is requested; on denial
        // nothing is saved and nothing is shown.
        if (requestCode == PicCommonActivity.REQUEST_SAVE_IMAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        }
    }
}
