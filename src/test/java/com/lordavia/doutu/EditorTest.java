/*
 * Drives the editor end to end under Robolectric. The main activity's drawer item opens the
 * template grid, and a template or an album pick starts MakePicActivity. Each test then works the
 * text sticker, paint layer, preview, save and share through clicks and synthetic touches. Results
 * are judged from pixels the views draw, with near and scan tolerating antialiasing and JPEG
 * noise. AsyncTask work is held in a paused executor, so after any action that may start
 * background work the test must call flush before reading state.
 */
package com.lordavia.doutu;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.lordavia.doutu.bean.PicBean;
import com.lordavia.doutu.db.DouTuDao;
import com.lordavia.doutu.ui.activity.MainActivity;
import com.lordavia.doutu.ui.activity.MakePicActivity;
import com.lordavia.doutu.ui.activity.PicModelActivity;
import com.lordavia.doutu.ui.sticker.TextStickerView;
import com.lordavia.doutu.ui.widget.CustomPaintView;
import com.lordavia.doutu.ui.widget.imagezoom.ImageViewTouch;
import com.lordavia.doutu.utils.BitmapUtils;
import com.lordavia.doutu.utils.Matrix3;
import com.wx.wheelview.widget.WheelView;
import com.xw.repo.BubbleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor, each job from the drawer's "make picture" entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own queue of held AsyncTask work;
     * nothing in it runs until runAll.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void setUp() {
        // Must run before any activity is built so every AsyncTask it starts lands in this
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @Test
    public void templatesOpenTheEditorWithTheirPhrase() throws Exception {
        PicModelActivity models = openTemplates();
        GridView grid = models.findViewById(R.id.grid_view);
        // Three templates, and phrase i of the array must travel with template i.
        assertEquals(3, grid.getAdapter().getCount());
        String[] phrases = models.getResources().getStringArray(R.array.pic_phrases);
        Intent intent = null;
        for (int i = 0; i < 3; i++) {
            // Clicks need laid-out children, which setup() has already measured; the loop leaves
            // the third template's intent for the editor below.
            grid.performItemClick(grid.getChildAt(i), i, i);
            intent = shadowOf(models).getNextStartedActivity();
            assertEquals(phrases[i], intent.getStringExtra("pic_phrase"));
        }
        MakePicActivity ed = Robolectric.buildActivity(MakePicActivity.class, intent).setup().get();
        flush();
        // The third template is shown unscaled: same width and the same pixel at (5,5) as its
        // asset.
        Bitmap template = BitmapFactory.decodeStream(ed.getAssets().open("pic/pic_model/model_3.png"));
        Bitmap shown = picture(ed);
        assertEquals(template.getWidth(), shown.getWidth());
        assertEquals(template.getPixel(5, 5), shown.getPixel(5, 5));
        // Opening the text tool fills the field with the template's phrase.
        ed.findViewById(R.id.tv_text).performClick();
        assertEquals(phrases[2], ((EditText) ed.findViewById(R.id.text_input)).getText().toString());
    }

    /** Album pictures are sampled to half the screen, then turned upright by their EXIF angle. */
    @Test
    public void albumPictureIsSampledAndTurned() throws Exception {
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // A 1280x960 picture, left half red and right half blue; a clockwise quarter turn puts the
        // red half on top.
        Bitmap photo = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Canvas c = new Canvas(photo);
        c.clipRect(0, 0, 640, 960);
        c.drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(jpg.getPath());
        // Orientation 90 is the quarter turn that the size and colour checks below expect.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Album.path = jpg.getPath();
        Robolectric.setupContentProvider(Album.class, "media");

        PicModelActivity models = openTemplates();
        // Granted so the add button's click goes straight to the pick asserted below.
        shadowOf(models.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        models.findViewById(R.id.iv_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(models).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // a pick the provider finds no row for opens nothing after the pick
        Album.path = null;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(models).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The next started intent is still a pick, not an editor intent.
        assertEquals(Intent.ACTION_PICK, shadowOf(models).getNextStartedActivity().getAction());
        Album.path = jpg.getPath();
        shadowOf(models).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent intent = shadowOf(models).getNextStartedActivity();
        // An album result starts the editor with pic_type 1.
        assertEquals(1, intent.getIntExtra("pic_type", -1));
        MakePicActivity ed = Robolectric.buildActivity(MakePicActivity.class, intent).setup().get();
        int w = ed.getResources().getDisplayMetrics().widthPixels / 2;
        int h = ed.getResources().getDisplayMetrics().heightPixels / 2;
        int sample = 1;
        // The same loop as BitmapUtils; for a 360x640 half screen, 1280x960 stops at sample 4,
        // giving 320x240.
        while (1280 / sample > w || 960 / sample > h) {
            sample *= 2;
        }
        Bitmap shown = picture(ed);
        // Width and height swap because of the quarter turn.
        assertEquals(960 / sample, shown.getWidth());
        assertEquals(1280 / sample, shown.getHeight());
        // Rows 2 and height-3 sit just inside the top and bottom edges; near absorbs JPEG colour
        // drift.
        assertEquals(Color.RED, near(shown.getPixel(shown.getWidth() / 2, 2)));
        assertEquals(Color.BLUE, near(shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 3)));
        // with no phrase the text starts as the field's hint
        ed.findViewById(R.id.tv_text).performClick();
        assertEquals(ed.getString(R.string.editor_text_hint), ((EditText) ed.findViewById(R.id.text_input)).getText().toString());

        // the bound is a maximum: an exact fit keeps every pixel, one pixel less halves
        assertEquals(1280, BitmapUtils.getSampledBitmap(jpg.getPath(), 1280, 960).getWidth());
        // With a bound of 959 rows, 960/1 exceeds it, so sample 2 gives 640 wide.
        assertEquals(640, BitmapUtils.getSampledBitmap(jpg.getPath(), 1280, 959).getWidth());
    }

    @Test
    public void textStickerFollowsFieldAndTools() {
        MakePicActivity ed = openEditor(1);
        TextStickerView sticker = ed.findViewById(R.id.text_sticker_view);
        EditText input = ed.findViewById(R.id.text_input);
        ed.findViewById(R.id.tv_text).performClick();
        // Black pixels show the sticker draws the field's starting text.
        assertTrue(count(shot(sticker), Color.BLACK) > 0);
        input.setText("");
        // An empty field draws nothing.
        assertEquals(0, count(shot(sticker), Color.BLACK));
        click(ed, R.id.text_style);
        // With empty text the style tool opens no popup.
        assertNull(shadowOf(ed.getApplication()).getLatestPopupWindow());
        input.setText("Hello");

        ViewGroup strip = ed.findViewById(R.id.content_layout);
        click(ed, R.id.text_color);
        // One child per preset colour plus one more, the last, which pickColour treats as the
        // picker.
        assertEquals(ed.mTextColors.length + 1, strip.getChildCount());
        // A zero-distance finger on child 2, dispatched through the window so the strip's own
        // touch handling runs; the whole text turns red.
        finger(ed, strip.getChildAt(2), 0);
        int red = count(shot(sticker), Color.RED);
        assertTrue(red > 0);
        assertEquals(0, count(shot(sticker), Color.BLACK));
        // A custom colour is applied to the text as well.
        ColorPickerView picker = pickColour(strip);
        assertTrue(count(shot(sticker), picker.getSelectedColor()) > 0);
        // Back to red so the size check below can compare red pixel counts.
        strip.getChildAt(2).performClick();

        click(ed, R.id.text_size);
        BubbleSeekBar size = ed.findViewById(R.id.seekBar);
        // A drag of a quarter of the bar's width from its centre must land near 60, and the text
        // must more than triple its red area.
        finger(ed, size, size.getWidth() / 4f);
        assertEquals(60, size.getProgress(), 2);
        assertTrue(count(shot(sticker), Color.RED) > 3 * red);

        Bitmap before = shot(sticker);
        click(ed, R.id.text_style);
        PopupWindow popup = shadowOf(ed.getApplication()).getLatestPopupWindow();
        WheelView wheel = popup.getContentView().findViewById(R.id.wheel_view);
        // Six font entries; choosing entry 1 closes the popup and changes the drawing.
        assertEquals(6, wheel.getAdapter().getCount());
        wheel.performItemClick(wheel.getAdapter().getView(1, null, wheel), 1, 1);
        assertFalse(popup.isShowing());
        assertFalse(before.sameAs(shot(sticker)));

        // drag the text, then its handle: twice as far and a quarter turn
        float x0 = sticker.layout_x;
        // The drag starts on the text's layout point, so the body moves rather than the handle.
        tap(sticker, x0, sticker.layout_y, x0 - 40, sticker.layout_y + 30);
        assertEquals(x0 - 40, sticker.layout_x, 0.5f);
        // White pixels are taken to be the handle circle: its right and bottom extents minus the
        // 12dp radius give the handle centre.
        float[] white = scan(shot(sticker), Color.WHITE);
        float radius = 12 * ed.getResources().getDisplayMetrics().density;
        float hx = white[3] - radius, hy = white[4] - radius;
        // v runs from the text centre to the handle.
        float vx = hx - sticker.layout_x, vy = hy - sticker.layout_y;
        // Target = centre + 2*(-vy, vx), which is v turned a quarter clockwise in y-down
        // coordinates and doubled; v=(100,50) goes to (-100,200), so scale 2 and angle 90.
        tap(sticker, hx, hy, sticker.layout_x - 2 * vy, sticker.layout_y + 2 * vx);
        assertEquals(2f, sticker.mScale, 0.05f);
        assertEquals(90f, sticker.mRotateAngle, 1f);
    }

    @Test
    public void paintDrawsErasesAndLeavesTheEraser() {
        MakePicActivity ed = openEditor(1);
        // flush lets any work the tool started finish before the paint view is read.
        ed.findViewById(R.id.tv_paint).performClick();
        flush();
        CustomPaintView paint = ed.findViewById(R.id.custom_paint_view);
        ViewGroup layers = (ViewGroup) paint.getParent();
        // The paint layer must be the parent's last child, drawn above the others.
        assertSame(paint, layers.getChildAt(layers.getChildCount() - 1));
        // A horizontal stroke at y 100; its midpoint shows the starting colour, red.
        tap(paint, 40, 100, 280, 100);
        assertEquals(Color.RED, paint.getPaintBit().getPixel(160, 100));

        ViewGroup strip = ed.findViewById(R.id.content_layout);
        click(ed, R.id.paint_color);
        // A copy taken before picking blue proves a colour choice leaves earlier strokes
        // untouched.
        Bitmap drawn = paint.getPaintBit().copy(Bitmap.Config.ARGB_8888, false);
        // Child 4 is blue and child 3 green, as the strokes below show.
        finger(ed, strip.getChildAt(4), 0);
        assertTrue(drawn.sameAs(paint.getPaintBit()));
        tap(paint, 40, 150, 280, 150);
        assertEquals(Color.BLUE, paint.getPaintBit().getPixel(160, 150));

        click(ed, R.id.paint_eraser);
        tap(paint, 40, 100, 280, 100);
        // The eraser clears to transparent, alpha 0.
        assertEquals(0, Color.alpha(paint.getPaintBit().getPixel(160, 100)));
        // Choosing green leaves eraser mode: the same stroke now paints green.
        strip.getChildAt(3).performClick();
        tap(paint, 40, 100, 280, 100);
        assertEquals(Color.GREEN, paint.getPaintBit().getPixel(160, 100));

        click(ed, R.id.paint_color);
        // After picking, button -1, DialogInterface.BUTTON_POSITIVE, confirms the custom colour.
        ColorPickerView picker = pickColour(strip);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        flush();
        tap(paint, 40, 60, 280, 60);
        assertEquals(picker.getSelectedColor(), paint.getPaintBit().getPixel(160, 60));

        click(ed, R.id.paint_eraser);
        click(ed, R.id.paint_thumb);
        SeekBar width = ed.findViewById(R.id.stoke_width_seekbar);
        // The width bar's maximum is half the thumb view's measured height.
        assertEquals(ed.findViewById(R.id.paint_thumb).getMeasuredHeight() / 2, width.getMax());
        finger(ed, width, width.getWidth() / 4f);
        tap(paint, 40, 220, 280, 220);
        // Counts fully opaque pixels down column 160 across y 190 to 249; a stroke centred at 220
        // must be 16 pixels thick, give or take one.
        int thick = 0;
        for (int y = 190; y < 250; y++) {
            if (Color.alpha(paint.getPaintBit().getPixel(160, y)) == 255) {
                thick++;
            }
        }
        assertEquals(16, thick, 1);
    }

    @Test
    public void previewRendersAtPictureSizeThenSavesAndShares() throws Exception {
        MakePicActivity ed = openEditor(1);
        ImageViewTouch pic = ed.findViewById(R.id.pic_model);
        TextStickerView sticker = ed.findViewById(R.id.text_sticker_view);
        ed.findViewById(R.id.tv_text).performClick();
        // Drags the text to screen point (80,110).
        tap(sticker, sticker.layout_x, sticker.layout_y, 80, 110);
        ed.findViewById(R.id.tv_paint).performClick();
        flush();
        // A red stroke from x 160 to 300 at y 250; (230,250) lies on it.
        tap(ed.findViewById(R.id.custom_paint_view), 160, 250, 300, 250);

        Bitmap out = preview(ed);
        Bitmap base = picture(ed);
        // The preview is the picture's size, not the view's.
        assertEquals(base.getWidth(), out.getWidth());
        assertEquals(base.getHeight(), out.getHeight());
        // Inverting the image view's matrix carries the screen points (80,110) and (230,250) onto
        // picture coordinates.
        Matrix toPicture = new Matrix();
        pic.getImageViewMatrix().invert(toPicture);
        float[] p = {80, 110, 230, 250};
        toPicture.mapPoints(p);
        float[] text = scan(out, Color.BLACK);
        assertTrue(text[0] > 0);
        // The centroid of black pixels, sum over count, must lie within 8 pixels of where the text
        // was dropped.
        assertEquals(p[0], text[1] / text[0], 8);
        assertEquals(p[1], text[2] / text[0], 8);
        // The stroke shows at the mapped point.
        assertEquals(Color.RED, out.getPixel((int) p[2], (int) p[3]));

        // Granted so saving can write to external storage.
        shadowOf(ed.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // preview() left this popup open; its buttons save and share.
        View pop = shadowOf(ed.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.tv_save).performClick();
        flush();
        // The save button's label changes to the saved string once the write has finished.
        assertEquals(ed.getString(R.string.saved), ((TextView) pop.findViewById(R.id.tv_save)).getText().toString());
        List<PicBean> mine = DouTuDao.getInstance(ed).queryAll(2);
        // The newest row of type 2 is the one just saved.
        PicBean saved = mine.get(mine.size() - 1);
        assertTrue(saved.getPath().contains("Pictures"));
        // The file on disk has the preview's width.
        assertEquals(out.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());

        pop.findViewById(R.id.tv_share).performClick();
        // Share sends ACTION_SEND whose stream points at an existing file, and records a type 1
        // row with the saved file's name.
        Intent send = shadowOf(ed).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).isFile());
        List<PicBean> sent = DouTuDao.getInstance(ed).queryAll(1);
        assertEquals(saved.getPicName(), sent.get(sent.size() - 1).getPicName());
    }

    /** The preview stacks the layers as the screen does: the last tool's layer on top. */
    @Test
    public void previewKeepsLayerOrder() {
        MakePicActivity ed = openEditor(1);
        TextStickerView sticker = ed.findViewById(R.id.text_sticker_view);
        ed.findViewById(R.id.tv_text).performClick();
        ed.findViewById(R.id.tv_paint).performClick();
        flush();
        click(ed, R.id.paint_thumb);
        ((SeekBar) ed.findViewById(R.id.stoke_width_seekbar)).setProgress(20);
        // With width 20, five strokes 10 apart cover the text.
        View paint = ed.findViewById(R.id.custom_paint_view);
        // Strokes 180 wide, from 20 above to 20 below the text centre, hide it on screen.
        for (float y = sticker.layout_y - 20; y <= sticker.layout_y + 20; y += 10) {
            tap(paint, sticker.layout_x - 90, y, sticker.layout_x + 90, y);
        }
        // The paint layer is on top, so no black reaches the preview.
        assertEquals(0, count(preview(ed), Color.BLACK));
        ((ViewGroup) ed.findViewById(R.id.edit_text_layout)).getChildAt(0).findViewById(R.id.iv_apply).performClick();
        // Applying the text from the first child of its editing layout makes black show in the
        // preview again.
        assertTrue(count(preview(ed), Color.BLACK) > 0);
    }

    /** The save step maps screen points back onto the picture with the inverted view matrix. */
    @Test
    public void matrixInversionMapsScreenToPicture() {
        Matrix m = new Matrix();
        m.setScale(1.6f, 1.6f);
        m.postTranslate(0, 36);
        // Scale 1.6, then shift 36: the inverse scale is 1/1.6 = 0.625 and the shift -36/1.6 =
        // -22.5.
        assertArrayEquals(new float[]{0.625f, 0, 0, 0, 0.625f, -22.5f, 0, 0, 1},
                new Matrix3(values(m)).inverseMatrix().getValues(), 1e-5f);
        m.postRotate(30);
        m.postSkew(0.2f, 0);
        Matrix inverse = new Matrix();
        inverse.setValues(new Matrix3(values(m)).inverseMatrix().getValues());
        // After rotation and skew, inverse times m must be the identity.
        inverse.preConcat(m);
        assertArrayEquals(values(new Matrix()), values(inverse), 1e-5f);
    }

    /**
     * Gallery provider registered under authority media for the album test; every query answers
     * from the static path.
     */
    public static class Album extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the projection, and addRow needs one value per column, so a
            // single-column projection is expected, as ImageUtils sends.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A null path gives an empty cursor, the no-row case.
            if (path != null) cursor.addRow(new Object[]{path});
            return cursor;
        }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Drives the drawer's make-picture entry from a fresh main activity and builds the template
     * screen it starts; flush lets its grid fill.
     */
    private PicModelActivity openTemplates() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_make_pic));
        Intent intent = shadowOf(main).getNextStartedActivity();
        PicModelActivity models = Robolectric.buildActivity(PicModelActivity.class, intent).setup().get();
        flush();
        return models;
    }

    /**
     * template is the grid position whose click starts the editor.
     */
    private MakePicActivity openEditor(int template) {
        PicModelActivity models = openTemplates();
        GridView grid = models.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getChildAt(template), template, template);
        Intent intent = shadowOf(models).getNextStartedActivity();
        MakePicActivity ed = Robolectric.buildActivity(MakePicActivity.class, intent).setup().get();
        flush();
        return ed;
    }

    private void flush() {
        // Three rounds of clock advance and executor run, since a finished task can post further
        // work; a last idle drains what remains.
        for (int i = 0; i < 3; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            executor.runAll();
        }
        shadowOf(getMainLooper()).idle();
    }

    private void click(MakePicActivity ed, int id) {
        ed.findViewById(id).performClick();
        flush();
    }

    /**
     * Clicking preview opens a popup whose ImageView bitmap is the rendered result.
     */
    private Bitmap preview(MakePicActivity ed) {
        ed.findViewById(R.id.iv_preview).performClick();
        flush();
        View pop = shadowOf(ed.getApplication()).getLatestPopupWindow().getContentView();
        return ((BitmapDrawable) ((ImageView) pop.findViewById(R.id.img_preview)).getDrawable()).getBitmap();
    }

    /**
     * The editor's base picture as the pic_model view shows it.
     */
    private static Bitmap picture(MakePicActivity ed) {
        return ((BitmapDrawable) ((ImageView) ed.findViewById(R.id.pic_model)).getDrawable()).getBitmap();
    }

    /** Finger down at the first point, moved through the rest, lifted at the last. */
    private static void tap(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        // last is the index of the final x; event times rise with i so moves stay ordered, and the
        // up comes one tick after the last move, so tap(v,1,2,3,4) gives down (1,2) at t, move
        // (3,4) at t+2 and up (3,4) at t+3.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + last + 1, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }

    /** A finger through the activity's window: down on the view's centre, moved across by dx, up. */
    private void finger(Activity a, View v, float dx) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates of the view's centre; dispatching to the decor view routes the touch
        // by hit testing, through the midpoint to the end.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        tap(a.getWindow().getDecorView(), x, y, x + dx / 2, y, x + dx, y);
        flush();
    }

    private static Bitmap shot(View v) {
        // Draws the view at its current laid-out size onto a fresh ARGB bitmap.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** The pure colour nearest to a pixel (red, green, blue, black or white), else 0. */
    private static int near(int pixel) {
        for (int c : new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.BLACK, Color.WHITE}) {
            // The channel differences must sum under 90 with alpha over 200, and the first match
            // in the list wins; (250,10,5) is 20 from red, so RED.
            if (Math.abs(Color.red(c) - Color.red(pixel)) + Math.abs(Color.green(c) - Color.green(pixel))
                    + Math.abs(Color.blue(c) - Color.blue(pixel)) < 90 && Color.alpha(pixel) > 200) {
                return c;
            }
        }
        return 0;
    }

    /** Pixels of the colour: how many, sums of x and y, largest x and y. */
    private static float[] scan(Bitmap b, int colour) {
        // r[3] and r[4] start at 0, so with no match all five stay 0; exact matches count even
        // when translucent, since near requires alpha over 200.
        float[] r = new float[5];
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                if (p == colour || near(p) == colour) {
                    r[0]++;
                    r[1] += x;
                    r[2] += y;
                    r[3] = Math.max(r[3], x);
                    r[4] = Math.max(r[4], y);
                }
            }
        }
        return r;
    }

    private static int count(Bitmap b, int colour) {
        return (int) scan(b, colour)[0];
    }

    private static float[] values(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return v;
    }

    /** Opens the strip's colour picker and taps a swatch that no button offers. */
    private ColorPickerView pickColour(ViewGroup strip) {
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        flush();
        ColorPickerView picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ColorPickerView.class);
        // A tap at 3.5 and 2.5 cells of a 12-cell division of the picker's width, a single down
        // and up at one point.
        float cell = picker.getWidth() / 12f;
        tap(picker, cell * 3.5f, cell * 2.5f);
        return picker;
    }

    private static <T> T find(View v, Class<T> type) {
        // Depth-first in child order; the first instance found wins, and null comes back if none.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
