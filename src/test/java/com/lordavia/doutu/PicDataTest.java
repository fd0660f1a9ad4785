/*
 * Checks the first-run import of bundled asset pictures into the database and the main grid built
 * from it, using the startApp, open, tap and paths helpers and the app and dao fields of
 * PicTestSupport.
 */
package com.lordavia.doutu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.GridView;
import android.widget.TextView;

import com.lordavia.doutu.bean.PicTag;
import com.lordavia.doutu.constant.Constant;
import com.lordavia.doutu.ui.activity.MainActivity;
import com.lordavia.doutu.ui.activity.PicTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicDataTest extends PicTestSupport {

    @Test
    public void firstRunImportsEveryCategoryOnce() throws Exception {
        Intent next = startApp();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // For every category, the three asset files, prefixed with pic/key/ in listing order, must
        // be exactly the stored paths.
        for (String key : Constant.tablesName) {
            String[] files = app.getAssets().list("pic/" + key);
            assertEquals(3, files.length);
            for (int i = 0; i < files.length; i++) {
                files[i] = "pic/" + key + "/" + files[i];
            }
            assertEquals(Arrays.asList(files), dao.queryAllTagPics(key));
        }
        // A second start must not import again: the category still holds three rows.
        startApp();
        assertEquals(3, dao.queryAllTagPics("happy").size());
    }

    /** Entry n of jsonData goes with file n of the listing: the picture tagged navy is navy. */
    @Test
    public void importPairsTagsWithTheirFiles() throws Exception {
        startApp();
        // The stored row keeps its three tags and type 0 alongside the path.
        PicTag navy = dao.queryPicByKey("sad", "navy").get(0);
        assertEquals("pic/sad/sad_2.png", navy.getPath());
        assertEquals(Arrays.asList("sad", "tears", "navy", 0),
                Arrays.asList(navy.getTag1(), navy.getTag2(), navy.getTag3(), navy.getType()));
        // The asset's pixel colour confirms the tags landed on the right file, not just the right
        // index.
        assertEquals(0xFF1A237E, pixel(navy.getPath()));
        PicTag green = dao.queryPicByKey("happy", "dance").get(0);
        assertEquals("pic/happy/happy_3.gif", green.getPath());
        assertEquals(0xFF8BC34A, pixel(green.getPath()));
    }

    @Test
    public void mainGridOpensCategory() {
        MainActivity main = open(MainActivity.class, startApp());
        GridView grid = main.findViewById(R.id.gridview);
        // The main grid shows the first picture of each category in the order happy, sad, angry,
        // cute.
        assertEquals(Arrays.asList("pic/happy/happy_1.png", "pic/sad/sad_1.png", "pic/angry/angry_1.png",
                "pic/cute/cute_1.png"), paths(grid));
        // Position 2's view shows the display name Angry.
        TextView name = grid.getAdapter().getView(2, null, grid).findViewById(R.id.pic_type);
        assertEquals("Angry", name.getText().toString());

        // Tapping position 1 opens the sad category, titled Sad and filled with its three pictures
        // in file order.
        tap(grid, 1, false);
        Intent intent = shadowOf(main).getNextStartedActivity();
        PicTypeActivity type = open(PicTypeActivity.class, intent);
        assertEquals("Sad", ((TextView) type.findViewById(R.id.tv_title)).getText().toString());
        List<String> pics = paths((GridView) type.findViewById(R.id.grid_view));
        assertEquals(Arrays.asList("pic/sad/sad_1.png", "pic/sad/sad_2.png", "pic/sad/sad_3.png"), pics);
    }

    private int pixel(String asset) throws Exception {
        // Decodes the asset and reads pixel (1,1); the stream closes with the try block.
        try (InputStream in = app.getAssets().open(asset)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap.getPixel(1, 1);
        }
    }
}
