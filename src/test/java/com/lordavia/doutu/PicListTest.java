/*
 * Robolectric tests of the picture list screen reached from the navigation drawer. Each test seeds
 * the database through the shared dao and runs the splash to reach the main screen. It then
 * selects a drawer entry and builds the list activity from the intent that selection started. The
 * tests check the grid's order, selecting and deleting pictures, adding a picture picked from the
 * album, and which list, title and add button each entry shows. The list numbers passed to add
 * pair with the drawer entries: 0 with favourites, 1 with recently sent and 2 with my pictures, as
 * listKindsStaySeparate asserts.
 */
package com.lordavia.doutu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lordavia.doutu.bean.PicBean;
import com.lordavia.doutu.ui.activity.MainActivity;
import com.lordavia.doutu.ui.activity.PicListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicListTest extends PicTestSupport {
    /**
     * Asset paths of one built-in picture from each of three category folders.
     */
    private static final String A = "pic/happy/happy_1.png", B = "pic/sad/sad_1.png", C = "pic/angry/angry_1.png";

    /**
     * The list activity reads whatever the dao holds when it is created, so a test must seed its
     * data before calling this.
     */
    private PicListActivity openFromDrawer(int navId) {
        MainActivity main = open(MainActivity.class, startApp());
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(navId));
        return open(PicListActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * The name is the path with every slash turned into an underscore, so pic/sad/sad_1.png is
     * stored as pic_sad_sad_1.png; 0 is passed as the last constructor argument.
     */
    private void add(String path, int list) {
        dao.add(new PicBean(path, path.replaceAll("/", "_"), 0), list);
    }

    @Test
    public void selectAndDeleteNewestFirst() {
        // These are stored in the order A, B, C, but the grid is expected to list them newest
        // first: C, B, A.
        for (String path : new String[]{A, B, C}) {
            add(path, 2);
        }
        // This separate copy of A in list 0 is checked again after A has been deleted from list 2.
        add(A, 0);
        PicListActivity list = openFromDrawer(R.id.nav_my_pic);
        GridView grid = list.findViewById(R.id.grid_view);
        TextView count = list.findViewById(R.id.select_count);
        assertEquals(Arrays.asList(C, B, A), paths(grid));

        // A long press on position 0 (C) turns on edit mode with one picture selected. Plain taps
        // then toggle: position 1 (B) is added, tapping it again removes it, and position 2 (A) is
        // added. That leaves C and A selected, so the count still reads 2.
        tap(grid, 0, true);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_edit).getVisibility());
        assertEquals("1 selected", count.getText().toString());
        tap(grid, 1, false);
        assertEquals("2 selected", count.getText().toString());
        tap(grid, 1, false);
        tap(grid, 2, false);
        assertEquals("2 selected", count.getText().toString());

        // Confirming the dialog deletes C and A from list 2, which leaves B alone in both the grid
        // and the database; the edit bar then gives way to the normal bar.
        list.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(Collections.singletonList(B), paths(grid));
        assertEquals(B, dao.queryAll(2).get(0).getPath());
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_normal).getVisibility());
        // the same picture in another list stays there
        assertEquals(A, dao.queryAll(0).get(0).getPath());
    }

    @Test
    public void albumPictureJoinsMyPictures() throws Exception {
        // One existing picture, so the order of the new one against it can be checked.
        add(A, 2);
        PicListActivity list = openFromDrawer(R.id.nav_my_pic);
        // A real 40x40 PNG in the cache directory, because the cursor below returns its path as
        // the picked image's file.
        final File file = new File(app.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://album/images/7");
        // A fake cursor for the picked uri. Every column index is 0 and every string read returns
        // the PNG's path, so whichever column the activity asks for resolves to that file.
        shadowOf(list.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int index) { return file.getPath(); }
            @Override public void close() { }
        });
        // The permission is granted before the click, so the add button reaches the pick intent
        // that the next lines expect.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        list.findViewById(R.id.iv_add).performClick();
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the picked uri as a successful result, in place of a real picker.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        GridView grid = list.findViewById(R.id.grid_view);
        // The album file is shown first and A after it, yet in the dao the new picture sits at
        // index 1, so grid order and stored order run opposite ways.
        assertEquals(Arrays.asList(file.getPath(), A), paths(grid));
        PicBean added = dao.queryAll(2).get(1);
        // The stored name is the bare file name, and getType returns 1.
        assertEquals(Arrays.asList("album.png", 1), Arrays.asList(added.getPicName(), added.getType()));
    }

    /** Each drawer entry shows its own list only; only My pictures can add. */
    @Test
    public void listKindsStaySeparate() {
        add(A, 0);
        add(B, 1);
        add(C, 2);
        // Parallel arrays indexed by i: the drawer entry, its expected title, the one picture
        // seeded into its list, and the visibility of the add button.
        int[] navs = {R.id.nav_my_favorite, R.id.nav_recent_send, R.id.nav_my_pic};
        String[] titles = {"My favourites", "Recently sent", "My pictures"};
        String[] pics = {A, B, C};
        int[] add = {View.GONE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            PicListActivity list = openFromDrawer(navs[i]);
            assertEquals(titles[i], ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(add[i], list.findViewById(R.id.iv_add).getVisibility());
            assertEquals(Collections.singletonList(pics[i]), paths((GridView) list.findViewById(R.id.grid_view)));
        }
    }
}
