// Stand-in for the outside library Sketch (me.xiaopan.sketch), written for this project.
package me.xiaopan.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** An ImageView that decodes asset, file and resource pictures (a GIF's first frame) and can flag GIFs. */
public class SketchImageView extends ImageView {
    private final DisplayOptions options = new DisplayOptions();
    private boolean isGif;
    private Drawable gifFlag;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayOptions getOptions() {
        return options;
    }

    public void displayAssetImage(String path) {
        Bitmap bitmap = null;
        try (InputStream in = getContext().getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        show(bitmap, path);
    }

    public void displayImage(String filePath) {
        // This stub decodes the whole file synchronously on the calling thread, unlike Sketch,
        // which loads and decodes pictures in the background. If the file cannot be decoded, the
        // view shows nothing.
        show(BitmapFactory.decodeFile(filePath), filePath);
    }

    public void displayResourceImage(int resId) {
        isGif = false;
        setImageResource(resId);
    }

    /** Draws the given drawable in the bottom right corner of GIF pictures. */
    public void setShowGifFlag(int drawableId) {
        gifFlag = ContextCompat.getDrawable(getContext(), drawableId);
        invalidate();
    }

    private void show(Bitmap bitmap, String path) {
        isGif = path.toLowerCase().endsWith(".gif");
        setImageBitmap(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isGif && gifFlag != null) {
            int right = getWidth() - getPaddingRight();
            int bottom = getHeight() - getPaddingBottom();
            gifFlag.setBounds(right - gifFlag.getIntrinsicWidth(), bottom - gifFlag.getIntrinsicHeight(), right, bottom);
            gifFlag.draw(canvas);
        }
    }
}
