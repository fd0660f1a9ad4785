/*
 * Robolectric tests of the preview popup that opens from the grid of the happy category. They
 * cover favouriting, saving and sharing, the native ad slot, tag editing followed by search, and
 * the reminder shown before editing a GIF. The preview helper builds the category screen once per
 * test and keeps it; each later call only taps another cell and returns the content of the newest
 * popup. Results are checked on screen and in the database, where favouriting fills list 0,
 * sharing list 1 and saving list 2.
 */
package com.lordavia.doutu;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lordavia.doutu.bean.PicBean;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.ui.activity.MakePicActivity;
import com.lordavia.doutu.ui.activity.PicTypeActivity;
import com.lordavia.doutu.ui.activity.SearchActivity;
import com.lordavia.doutu.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicPreviewTest extends PicTestSupport {
    /**
     * Set by the first preview call and kept for the rest of the test, so dialogs and started
     * intents from every preview belong to this one screen.
     */
    private PicTypeActivity activity;
    private GridView grid;

    /** Opens the happy category as the main grid does and shows the preview of a picture. */
    private View preview(int position, boolean longPress) {
        // Only the first call runs the splash and builds the screen. The extras position 0 and
        // flag -1 select the category whose pictures are under pic/happy, as the asserted paths
        // show.
        if (activity == null) {
            startApp();
            activity = open(PicTypeActivity.class, new Intent(app, PicTypeActivity.class)
                    .putExtra("activity_position", 0).putExtra("activity_flag", -1));
            grid = activity.findViewById(R.id.grid_view);
        }
        // Plain and long presses are both expected to open the preview; the newest popup window is
        // read after tap lets the looper idle.
        tap(grid, position, longPress);
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void favouriteSaveAndShareFillTheLists() {
        View view = preview(0, false);
        TextView collect = view.findViewById(R.id.tv_collect);
        collect.performClick();
        assertEquals("Favourited", collect.getText().toString());
        assertFalse(collect.isEnabled());
        assertEquals(Collections.singletonList("pic/happy/happy_1.png"), paths(0));

        // Storage is marked as mounted and write permission is granted before the click. One
        // second of looper time then passes before the label and the saved file are checked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TextView save = view.findViewById(R.id.tv_save);
        save.performClick();
        idle(1);
        assertEquals("Saved", save.getText().toString());
        // The saved file takes the stored name of the picture: its path with slashes turned into
        // underscores.
        assertTrue(new File(ImageUtils.getFileDir(), "pic_happy_happy_1.png").length() > 0);
        assertEquals(Collections.singletonList("pic/happy/happy_1.png"), paths(2));

        view.findViewById(R.id.tv_share).performClick();
        // Sharing starts a chooser, and the actual send intent is carried in its EXTRA_INTENT,
        // expected to have a PNG type.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Collections.singletonList("pic/happy/happy_1.png"), paths(1));
        // a picture already favourited opens with the button turned
        collect = preview(0, true).findViewById(R.id.tv_collect);
        assertFalse(collect.isEnabled());
        assertTrue(preview(1, false).findViewById(R.id.tv_collect).isEnabled());
    }

    @Test
    public void nativeAdShowsOutsideAdFreeTime() {
        // The first preview opens outside any ad-free period, so one ad view fills the slot. Once
        // an expiry one hour ahead is stored, a new preview leaves the slot empty.
        View view = preview(0, false);
        idle(1);
        assertEquals(1, ((ViewGroup) view.findViewById(R.id.native_ad)).getChildCount());
        // commit writes the preference synchronously, so the next preview already sees the expiry.
        app.getSharedPreferences(PreferencesConstant.PRE_NAME, 0).edit()
                .putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() + 3600 * 1000).commit();
        view = preview(1, false);
        idle(1);
        assertEquals(0, ((ViewGroup) view.findViewById(R.id.native_ad)).getChildCount());
    }

    @Test
    public void tagsAreStoredAndFoundBySearch() {
        // The first tag field gets padding around its text and the second is left blank. Search is
        // expected to match the trimmed tag, and with WEEK a differently cased part of weekend.
        preview(1, true).findViewById(R.id.iv_tag).performClick();
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.et_tag1).setText(" party ");
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.et_tag3).setText("weekend");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_tags).performClick();

        // The search screen is built straight from an intent, without the splash, and reads the
        // tags just stored.
        SearchActivity search = open(SearchActivity.class, new Intent(app, SearchActivity.class));
        GridView results = search.findViewById(R.id.grid_view);
        // The text is only set and the search button is never pressed, so these results come from
        // typing alone.
        for (String tag : new String[]{"party", "WEEK"}) {
            ((EditText) search.findViewById(R.id.search_edit)).setText(tag);
            assertEquals(Collections.singletonList("pic/happy/happy_2.png"), paths(results));
        }
        // opening the tags again shows what was stored
        preview(1, false).findViewById(R.id.iv_tag).performClick();
        assertEquals("party", ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.et_tag1).getText().toString());
    }

    @Test
    public void diyOfGifRemindsUntilNoReminder() {
        // Cell 0 is expected to go straight to the maker. Cell 2 is pic/happy/happy_3.gif, and
        // pressing DIY on it first shows a reminder dialog and starts nothing.
        preview(0, false).findViewById(R.id.tv_diy).performClick();
        assertEquals(MakePicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        preview(2, false).findViewById(R.id.tv_diy).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Pressing the positive button carries on and passes the resource path as pic_rId.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals("pic/happy/happy_3.gif", shadowOf(activity).getNextStartedActivity().getStringExtra("pic_rId"));

        preview(2, true).findViewById(R.id.tv_diy).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Pressing the negative button also carries on, this time passing the name
        // pic_happy_happy_3.gif. After that the reminder is expected to stay away, so the last DIY
        // starts the maker at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("pic_happy_happy_3.gif", intent.getStringExtra("pic_name"));

        preview(2, false).findViewById(R.id.tv_diy).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakePicActivity.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * Reads the paths held in the given database list, in the order the dao returns them.
     */
    private List<String> paths(int list) {
        List<String> paths = new ArrayList<>();
        for (PicBean bean : dao.queryAll(list)) {
            paths.add(bean.getPath());
        }
        return paths;
    }
}
