/*
 * Helpers for picked pictures and edited images: turn a picked Uri into a file path, read its EXIF
 * turn and rotate it upright, then name, save and announce images in the public Pictures folder.
 * The methods share no state. EXIF and save failures are printed and swallowed, so callers see
 * only a default angle or a missing file.
 */
package com.lordavia.doutu.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    /**
     * 读取照片 exif 中的旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure turns map to degrees; flipped, normal or unknown orientations,
            // and unreadable files, give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 顺时针旋转 angle 度
     */
    public static Bitmap rotateImage(Bitmap bitmap, int angle) {
        if (angle == 0) {
            // A zero angle returns the same instance, not a copy.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // For 90 or 270 the result swaps width and height, so 1280x960 becomes 960x1280; true
        // filters the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * file:// 直接取路径, content:// 查询 DATA 列
     */
    public static String getPhotoPathFromContentUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // Null comes back when the query gives no cursor, no DATA column or no row.
            if (columnIndex != -1 && cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }

    public static String getPhotoFileName(boolean isPng) {
        // The name has one-second resolution in the default time zone, so two calls within the
        // same second give the same name.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return "IMG_" + time + (isPng ? ".png" : ".jpg");
    }

    /**
     * 文件扩展名 (小写)
     */
    public static String parseFileType(String fileName) {
        // With no dot, lastIndexOf gives -1 and the whole name is returned lowercased; "a.PNG"
        // gives "png".
        return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
    }

    /**
     * 图片保存目录: 系统 Pictures 文件夹
     */
    public static File getFileDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; the directory is returned either way.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * png 按 PNG 保存, 其余按 JPEG
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        // Only a png extension, in any case, selects PNG, so .jpeg, .webp or no extension are all
        // written as JPEG.
        Bitmap.CompressFormat format = "png".equals(parseFileType(path))
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void notifySystemGallery(Context context, String path) {
        // Asks the media scanner to index the file, passing no MIME type and no completion
        // callback.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static String getFileNameNoEx(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Only the last extension is cut: "a.b.png" gives "a.b".
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }
}
