/*
 * Base activity for showing one picture in a popup and acting on it: favorite it, save it, share
 * it, open it for editing, or tag it. onCreate reads the intent extras, the preferences and the
 * DAO, and showImgPreviewDialog builds the popup, whose buttons all go through onClick. Every
 * action reads picPath, picName and mType, so these must be set before the popup is shown. Save,
 * album and camera actions first check a runtime permission; if a request is needed,
 * onRequestPermissionsResult resumes the action by its request code. Saving runs on one of two
 * AsyncTasks and, on success, records the picture in the DAO table with flag 2, as sharing does
 * with flag 1 and favoriting with flag 0.
 */
package com.lordavia.doutu.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.core.service.INativeAdService;
import com.lordavia.doutu.R;
import com.lordavia.doutu.bean.PicBean;
import com.lordavia.doutu.bean.PicTag;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.db.DouTuDao;
import com.lordavia.doutu.service.LordaviaNativeAd;
import com.lordavia.doutu.ui.application.MyApp;
import com.lordavia.doutu.ui.view.AddTagsDialog;
import com.lordavia.doutu.ui.view.CommentDialog;
import com.lordavia.doutu.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.xiaopan.sketch.SketchImageView;

/**
 * 预览图片的界面
 */

public class PicCommonActivity extends BaseActivity implements View.OnClickListener{
    protected TextView tvCollect;
    protected TextView tvSave;
    protected String picPath;
    protected String picName;
    protected int mType;
    protected int mPosition;
    protected PopupWindow mpopupWindow;
    protected DouTuDao mDao;
    protected SharedPreferences ps;
    /**
     * Copied from the "activity_position" extra, 0 when absent; nothing in this class reads it
     * after that.
     */
    protected int mState;
    /**
     * Copied from the "activity_flag" extra, 2 when absent: 0 hides the favorite button and 2
     * hides the save button in the popup.
     */
    protected int mFlag;

    /**
     * Preference key that turns true once the user picks "no reminder" in showReminderDialog;
     * after that, gif pictures skip the reminder.
     */
    protected static final String NOT_SHOW = "not_show";
    private Context mContext;
    /**
     * Tag texts edited in showAddTagsDialog; they are fields because the dialog's text listener
     * and OK handler both use them.
     */
    private String editText1;
    private String editText2;
    private String editText3;
    /**
     * Request codes for activity results and permission requests; each value must differ so
     * onRequestPermissionsResult can tell which action to resume.
     */
    protected static final int SELECT_GALLERY_IMAGE_CODE = 103;
    protected static final int TAKE_PHOTO_CODE = 104;
    private String SAVED_INSTANCE_TAKE_IMAGE_URI = "SAVED_INSTANCE_TAKE_IMAGE_URI";
    protected static final int REQUEST_PERMISSON_SORAGE = 101;
    protected static final int REQUEST_PERMISSON_CAMERA = 102;
    protected static final int REQUEST_SAVE_IMAGE = 105;
    /**
     * Output file URI handed to the camera app; onSaveInstanceState keeps it so it survives if the
     * activity is recreated while the camera is in front.
     */
    protected Uri photoURI = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI written by onSaveInstanceState; absent on a fresh start,
        // so photoURI stays null.
        if (savedInstanceState != null) {
            Parcelable obj = savedInstanceState.getParcelable(SAVED_INSTANCE_TAKE_IMAGE_URI);
            if (obj != null) {
                photoURI = (Uri) obj;
            }
        }
        Intent intent=getIntent();
        if (intent!=null){
            mState = intent.getIntExtra("activity_position", 0);
            mFlag = intent.getIntExtra("activity_flag", 2);
        }
        ps =getSharedPreferences(PreferencesConstant.PRE_NAME,Context.MODE_PRIVATE);
        mContext=this;
        mDao=DouTuDao.getInstance(this);
    }

    @Override
    protected  void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putParcelable(SAVED_INSTANCE_TAKE_IMAGE_URI,photoURI);
    }
    /**
     * Shows the image preview popup
     * */
    protected void showImgPreviewDialog() {
        LayoutInflater inflater = LayoutInflater.from(MyApp.getContext());
        final View moreView = inflater.inflate(R.layout.view_img_preview, null);
        final FrameLayout layout = (FrameLayout) moreView.findViewById(R.id.native_ad);
        mpopupWindow = new PopupWindow(this);
        mpopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mpopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set because older PopupWindow versions only dismiss on an
        // outside touch when they have a background.
        mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mpopupWindow.setFocusable(true);// this makes popupWindow
        // dismissed if you touch outside of window
        mpopupWindow.setOutsideTouchable(true);
        mpopupWindow.setContentView(moreView);
        mpopupWindow.showAtLocation(moreView, Gravity.CENTER, 0, 0);
        mpopupWindow.update();

        SketchImageView img = (SketchImageView) moreView.findViewById(R.id.img_preview);
        tvCollect = (TextView) moreView.findViewById(R.id.tv_collect);
        tvCollect.setOnClickListener(this);
        // Button states come from the DAO: a name already in the favorites table (flag 0) shows
        // "favorited" and disables the button, so one name can't be added twice from here.
        if (isExist(picName, 0)) {
            tvCollect.setText(getString(R.string.favorited));
            tvCollect.setEnabled(false);
        } else {
            tvCollect.setText(getString(R.string.favorite));
            tvCollect.setEnabled(true);
        }
        tvSave = (TextView) moreView.findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);
        // Same check against the saved table (flag 2) for the save button.
        if (isExist(picName,2)) {
            tvSave.setText(getString(R.string.saved));
            tvSave.setEnabled(false);
        } else {
            tvSave.setText(getString(R.string.save));
            tvSave.setEnabled(true);
        }
        TextView tvSend = (TextView) moreView.findViewById(R.id.tv_share);
        tvSend.setOnClickListener(this);
        TextView tvMake = (TextView) moreView.findViewById(R.id.tv_diy);
        tvMake.setVisibility(View.VISIBLE);
        tvMake.setOnClickListener(this);
        ImageView ivTag = (ImageView) moreView.findViewById(R.id.iv_tag);
        ivTag.setVisibility(View.VISIBLE);
        ivTag.setOnClickListener(this);
        //from the FavoritesPic activity
        if(mFlag==0){
            tvCollect.setVisibility(View.GONE);
        }
        // Flag 2, the default when no extra is given, hides the save button.
        if (mFlag==2){
            tvSave.setVisibility(View.GONE);
        }
        // Enables gif decoding so animated pictures play in the preview.
        img.getOptions().setDecodeGifImage(true);
        // mType picks the image source: 0 loads picPath from assets, 1 loads it as a path or URI,
        // and any other value shows a built-in example drawable.
        if (mType == 0) {
            img.displayAssetImage(picPath);
        }else if (mType == 1) {
            img.displayImage(picPath);
        } else {
            img.displayResourceImage(R.drawable.emotion_example);
        }
        if(!MyApp.isXiaoMiVersion()) {
            addNativeAd(layout);
        }
    }

    /**
     * PopupWindow click events
     *
     * */
    @Override
   public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collect:
                // The button is updated right away instead of calling isExist again, since the
                // insert just happened.
                DouTuDao.getInstance(this).add(new PicBean(picPath, picName, mType), 0);
                Toast.makeText(this, getString(R.string.favorited), Toast.LENGTH_SHORT).show();
                tvCollect.setText(getString(R.string.favorited));
                tvCollect.setEnabled(false);
                break;
            case R.id.tv_save:
                // When the permission is missing, the request is made with REQUEST_SAVE_IMAGE and
                // saveImage runs later from onRequestPermissionsResult if it is granted.
                if(isStoragePermissionGranted(REQUEST_SAVE_IMAGE)){
                    saveImage();
                }

                break;
            case R.id.tv_share:
                sharePic();
                break;
            case R.id.tv_diy:
                // A name such as "a.gif" shows the reminder first unless NOT_SHOW is stored as
                // true; "a.png" opens the editor directly.
                if (picName.endsWith(".gif")&&!ps.getBoolean(NOT_SHOW,false)) {
                    showReminderDialog();
                } else {
                    Intent intent = new Intent(mContext, MakePicActivity.class);
                    intent.putExtra("pic_type", mType);
                    intent.putExtra("pic_rId", picPath);
                    intent.putExtra("pic_name", picName);
                    intent.putExtra("pic_phrase", "");
                    startActivity(intent);
                }
                // The popup closes in both branches, so the reminder dialog or the editor is left
                // in front.
                mpopupWindow.dismiss();
                break;
            case R.id.iv_tag:
                showAddTagsDialog();
                break;
        }
    }
    private void addNativeAd(final FrameLayout layout) {
        // The ad view can come back at once as the return value or later through onLoadAdView;
        // both paths clear the frame before adding, so it holds one ad at a time.
        View view = LordaviaNativeAd.getInstance().getAdView(LordaviaNativeAd.listAdParameter, new INativeAdService.LordaviaNativeADListener() {
            @Override
            public boolean onLoadAdView(View adView){
                layout.setVisibility(View.VISIBLE);
                layout.removeAllViews();
                layout.addView(adView);
                return true;
            }
            @Override
            public void onLoadFaildAdView(){
                Log.e("BaseActivity", "===========loadFail");
            }
        });
        if(view!=null) {
            layout.setVisibility(View.VISIBLE);
            layout.removeAllViews();
            layout.addView(view);
        }
    }
    /**
     * To check if the photo is already in database
     * @param mName picture name
     * @param flag  indicate in which page the pictures are already exists
     * @return true if a picture with this name is stored
     */
    private boolean isExist(String mName, int flag) {
        // Loads every row of the chosen table and compares names only, by exact string match; the
        // flag values used here are 0 for favorites, 1 for shared and 2 for saved.
        List<PicBean> picBeens = DouTuDao.getInstance(this).queryAll(flag);
        List<String> pathList = new ArrayList<>();
        for (int i = 0; i < picBeens.size(); i++) {
            pathList.add(picBeens.get(i).getPicName());
        }
        if (pathList.contains(mName)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Add tag to pictures
     */
    protected void showAddTagsDialog() {
        // Cleared so a dialog never starts with text left from the previous picture.
        editText1 = "";
        editText2 = "";
        editText3 = "";
        final AddTagsDialog dialog = new AddTagsDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Tags are keyed by picPath, while isExist matches by picName.
        PicTag picTag = mDao.queryByPath("table_custom_tags", picPath);
        if (picTag != null) {
            editText1 = picTag.getTag1();
            editText2 = picTag.getTag2();
            editText3 = picTag.getTag3();
            dialog.setEditText(editText1, editText2, editText3);

        } else {
            // The OK handler only calls updateTags, so a picture with no tags gets a blank row
            // inserted here, before the dialog shows; cancelling leaves that blank row in place.
            picTag = new PicTag(mPosition, editText1, editText2, editText3, mType, picPath);
            Log.e("BaseActivity", "========add");
            mDao.addTags("table_custom_tags", picTag);

        }
        // Final copy so the anonymous OK handler can use it.
        final PicTag finalPicTag = picTag;
        // Each edit box reports its text into the fields as it changes; the OK handler then writes
        // all three at once.
        dialog.setOnEditTextChangeListener(new AddTagsDialog.OnEditTextChangeListener() {
            @Override
            public void setEditTextContent1(String content) {
                editText1 = content;
            }

            @Override
            public void setEditTextContent2(String content) {
                editText2 = content;
            }

            @Override
            public void setEditTextContent3(String content) {
                editText3 = content;
            }
        });
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("BaseActivity", "========update");
                finalPicTag.setTag1(editText1);
                finalPicTag.setTag2(editText2);
                finalPicTag.setTag3(editText3);
                mDao.updateTags("table_custom_tags", finalPicTag);
            }
        });
        dialog.show();
    }

    /**
     * Reminder dialog shown before customizing a dynamic (gif) picture
     */
    protected void showReminderDialog() {
        CommentDialog dialog = new CommentDialog(this);
        // Not cancelable, so the user must pick one of the two buttons to go on.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(android.R.string.dialog_alert_title);
        dialog.setMessage(getString(R.string.dialog_alert_pics));
        // Both buttons open the editor with the same extras; only the negative one also stores
        // NOT_SHOW.
        dialog.setPositiveButton(R.string.msg_get_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, MakePicActivity.class);
                intent.putExtra("pic_type", mType);
                intent.putExtra("pic_rId", picPath);
                intent.putExtra("pic_name", picName);
                intent.putExtra("pic_phrase", "");
                startActivity(intent);
            }
        });
        dialog.setNegativeButton(R.string.msg_no_reminder, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, MakePicActivity.class);
                intent.putExtra("pic_type", mType);
                intent.putExtra("pic_rId", picPath);
                intent.putExtra("pic_name", picName);
                intent.putExtra("pic_phrase", "");
                startActivity(intent);
                ps.edit().putBoolean(NOT_SHOW,true).apply();
            }
        });
        dialog.show();
    }


    /**
     * Open album to pick image from it
     */
    protected void selectFromAblum() {
       // Runtime permissions only exist from Android M on; older versions grant them at install,
       // so the album opens directly.
       if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            openAblumWithPermissionsCheck();
        }else{
            openAblum();
        }

    }

    /**
     * Open camera to take photo
     */
    protected void takePhotoClick() {
       // Same split as selectFromAblum, for the camera permission.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestTakePhotoPermissions();
        } else {
            doTakePhoto();
        }
    }


    protected void openAblum() {
           // The picked image comes back through startActivityForResult with
           // SELECT_GALLERY_IMAGE_CODE.
           Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
           startActivityForResult(photoPickerIntent, SELECT_GALLERY_IMAGE_CODE);
   }


    /**
     * 调用系统相机
     */
    protected void doTakePhoto() {
        final Intent takePictureIntent = new Intent();
        takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Ensure that there's a camera activity to handle the intent

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photosDir = new File(Environment
                    .getExternalStorageDirectory(), "photos");
            if (!photosDir.exists()) {
                // mkdir creates only the last folder, which is enough here because the external
                // storage root already exists.
                photosDir.mkdir();
            }

            File photoFile = new File(photosDir,
                    ImageUtils.getPhotoFileName(false));
            // Kept in a field, and in saved state, so the result for TAKE_PHOTO_CODE can find the
            // file the camera wrote to.
            photoURI = Uri.fromFile(photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, TAKE_PHOTO_CODE);
        }
   }

    /**
     * Check to request camera
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestTakePhotoPermissions() {
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        // When not yet granted, the request ends in onRequestPermissionsResult, which calls
        // doTakePhoto only on a grant; a denial does nothing.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {
                            Manifest.permission.CAMERA },
                    REQUEST_PERMISSON_CAMERA);
        } else {
            doTakePhoto();
        }
    }

    /**
     * To check external storage to open album
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void openAblumWithPermissionsCheck() {
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Same pattern for reading storage: a grant for REQUEST_PERMISSON_SORAGE reopens the album
        // from onRequestPermissionsResult.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {
                            Manifest.permission.READ_EXTERNAL_STORAGE },
                    REQUEST_PERMISSON_SORAGE);
        } else {
            openAblum();
        }
   }

    /**
     * Check to save image
     */
    protected boolean isStoragePermissionGranted(int code) {
        // Returns true only when writing is already allowed; otherwise it starts the request and
        // returns false, and the given code decides what onRequestPermissionsResult resumes, for
        // example REQUEST_SAVE_IMAGE (105) leads to saveImage.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("BaseActivity","Permission is granted");
                return true;
            } else {

                Log.v("BaseActivity","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("BaseActivity","Permission is granted");
            return true;
        }
    }
    /**
     * Call Back,requestPermissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request asks for one permission, so only grantResults[0] is checked; an empty
        // array, as when the request is interrupted, resumes nothing.
        if (requestCode == REQUEST_PERMISSON_SORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openAblum();
        }else if (requestCode == REQUEST_PERMISSON_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            doTakePhoto();
        }else if (requestCode == REQUEST_SAVE_IMAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        }
    }
    /**
     *  Share the Pictures
     *
     */
    protected void sharePic() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // A type 1 picture is already a file on disk and is shared as it is; other types are read
        // from assets by picPath and first copied to a file.
        if (mType == 1) {
            File shareFile = new File(picPath);
            if (shareFile.exists()&&shareFile.isFile()) {
                Uri imageUri = Uri.fromFile(shareFile);
                intent.setType("image/jpg");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(intent, getString(R.string.send)));
                // The picture is recorded in the shared table (flag 1) once, and only when the
                // chooser was started.
                if (!isExist(picName, 1)) {
                    DouTuDao.getInstance(this).add(new PicBean(picPath, picName, mType), 1);
                }
            }
        } else {
            String sharePath;
            // The copy goes into a Pictures folder in the app's external cache, named after
            // picName, so repeated shares of one picture reuse one file name.
            final File shareDir = new File(getExternalCacheDir(), "Pictures");
            if (!shareDir.exists()) {
                shareDir.mkdirs();
            }
            File myCaptureFile = new File(shareDir, picName);
            // An older copy with the same name is removed before the new copy is written.
            if (myCaptureFile.exists()&&!myCaptureFile.isDirectory()){
                myCaptureFile.delete();
                myCaptureFile = new File(shareDir, picName);
            }
            try {
                myCaptureFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("=========", "创建文件失败，请重试");
            }
            InputStream is = null;
            OutputStream os = null;
            try {
                os = new FileOutputStream(myCaptureFile);
                is = getAssets().open(picPath);
                // Copies in 1024-byte chunks until read returns -1; a 2500-byte asset is written
                // as 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("=========", "创建文件失败，请重试");
                // A partial copy is removed, so the check below shares nothing.
                myCaptureFile.delete();
            } finally {
                try {
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The file is shared only if it exists, which covers both the failed-create and the
            // failed-copy cases.
            sharePath = myCaptureFile.getPath();
            File shareFile = new File(sharePath);
            if (shareFile.exists()&&shareFile.isFile()) {
                Uri imageUri = Uri.fromFile(shareFile);
                // The MIME subtype comes from the file name through ImageUtils.parseFileType,
                // unlike the fixed image/jpg used for type 1 files.
                intent.setType("image/" + ImageUtils.parseFileType(shareFile.getName()));
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(intent, getString(R.string.send)));
                if (!isExist(picName, 1)) {
                    DouTuDao.getInstance(this).add(new PicBean(picPath, picName, mType), 1);
                }
            }
        }
   }
    /**
     * Save the Pictures
     */
    protected void saveImage() {
        // Assets can't be read as files, so type 0 copies the asset stream; every other type goes
        // through SaveBitmapTask, which reads picPath as a file.
        if(mType==0) {
            new SaveAssetImageAsyncTask(this).execute("");
        }else{
            SaveBitmapTask saveBitmapTask=new SaveBitmapTask(this);
            saveBitmapTask.execute();
        }
    }
    /**
     * Copies the asset at picPath into the picture folder under picName off the main thread; the
     * string passed to execute is not used.
     */
    class SaveAssetImageAsyncTask extends AsyncTask<String, Integer, String> {
        private Context context;
        public SaveAssetImageAsyncTask(Context ctx) {
            this.context = ctx;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // External storage is used only when mounted and ImageUtils.getFileDir returns a
            // folder; otherwise it falls back to the app's internal files folder.
            File fileDir = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                fileDir = ImageUtils.getFileDir();
            }
            if (fileDir == null) {
                fileDir = context.getFilesDir();
            }
            if (fileDir == null) {
                Log.e("BaseActivity", "无法获取目录");
            } else if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File myCaptureFile = new File(fileDir, picName);
            try {
                myCaptureFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("BaseActivity", "创建文件失败，请重试");
            }
            OutputStream os = null;
            InputStream is = null;
            try {
                os = new FileOutputStream(myCaptureFile);
                is = context.getAssets().open(picPath);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("BaseActivity", "保存图片失败，请重试");
                // The finally block still closes the streams; null tells onPostExecute it failed.
                return null;
            } finally {
                if (os != null) {
                    try {
                        os.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The media scanner broadcast lets the system gallery pick up the new file.
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(myCaptureFile)));
            // The path is returned so onPostExecute, on the main thread, can show it; null means
            // the copy failed.
            return myCaptureFile.getPath();

        }

        @Override
        protected void onPostExecute(String savedPath) {
            // On failure the save button stays enabled and nothing is recorded, so the user can
            // try again.
            if (savedPath == null) {
                Toast.makeText(context, getString(R.string.save_failed), Toast.LENGTH_LONG).show();
                return;
            }
            tvSave.setText(getString(R.string.saved));
            tvSave.setEnabled(false);
            Toast.makeText(context,getString(R.string.saved_in, savedPath),Toast.LENGTH_LONG).show();
            // Recording in the saved table (flag 2) keeps the button disabled the next time the
            // popup opens.
            DouTuDao.getInstance(context).add(new PicBean(picPath, picName, mType), 2);
        }
    };
    /**
     * Saves a file picture: a modal progress dialog shows while the work runs, and the result is
     * reported and recorded the same way as for assets.
     */
    private class SaveBitmapTask extends AsyncTask<Bitmap, Void, Void> {
        private Context context;
        private Dialog dialog;
        public SaveBitmapTask(Context context){
            this.context=context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = getLoadingDialog(context, getString(R.string.saving_image), false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Bitmap... params) {
            // Decodes the file at picPath and passes the bitmap to ImageUtils.saveBitmap with that
            // same path; the Bitmap parameters of execute are not used.
            Bitmap bit= BitmapFactory.decodeFile(picPath);
            ImageUtils.saveBitmap(bit,picPath);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
            //通知图库更新
            ImageUtils.notifySystemGallery(context, picPath);
            Toast.makeText(context,getString(R.string.saved_in, picPath), Toast.LENGTH_SHORT).show();
            tvSave.setText(getString(R.string.saved));
            tvSave.setEnabled(false);
            DouTuDao.getInstance(context).add(new PicBean(picPath, picName, mType), 2);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Without this dismiss, a cancelled task would leave the progress dialog on screen,
            // since onPostExecute doesn't run after a cancel.
            dialog.dismiss();
        }
    }
    /**
     * Builds an unshown ProgressDialog; SaveBitmapTask passes false, so the back key can't close
     * it during the save.
     */
    private static Dialog getLoadingDialog(Context context, String msg, boolean canCancel) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(canCancel);
        dialog.setMessage(msg);
        return dialog;
    }
}
