/*
 * Robolectric tests of the search screen, opened from the search item in the main screen's menu.
 * They cover matching by typing or by the search button, the empty message, and how custom tags
 * added to table_custom_tags merge with the built-in tags. openFromMenu must run first in each
 * test, because it fills the search, input and grid fields that the assertions use.
 */
package com.lordavia.doutu;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.lordavia.doutu.bean.PicBean;
import com.lordavia.doutu.bean.PicTag;
import com.lordavia.doutu.ui.activity.MainActivity;
import com.lordavia.doutu.ui.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicSearchTest extends PicTestSupport {
    private SearchActivity search;
    private EditText input;
    private GridView grid;

    private void openFromMenu() {
        MainActivity main = open(MainActivity.class, startApp());
        shadowOf(main).clickMenuItem(R.id.menu_search);
        search = open(SearchActivity.class, shadowOf(main).getNextStartedActivity());
        input = search.findViewById(R.id.search_edit);
        grid = search.findViewById(R.id.grid_view);
    }

    @Test
    public void searchByTypingOrButton() {
        openFromMenu();
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_ad).getVisibility());
        // Typing alone runs a search; sad matches the three sad pictures, in order.
        input.setText("sad");
        assertEquals(Arrays.asList("pic/sad/sad_1.png", "pic/sad/sad_2.png", "pic/sad/sad_3.png"), paths(grid));
        input.setText("zzz");
        assertEquals(0, grid.getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_msg).getVisibility());
        // Replacing the three characters of zzz leaves the text " mad ". The button search is
        // expected to trim it, find the angry picture and hide the empty message again.
        input.getText().replace(0, 3, " mad ");
        search.findViewById(R.id.search).performClick();
        assertEquals(Collections.singletonList("pic/angry/angry_1.png"), paths(grid));
        assertEquals(View.GONE, search.findViewById(R.id.empty_msg).getVisibility());
        // Text made only of spaces is expected to clear the results rather than match everything.
        input.setText("  ");
        search.findViewById(R.id.search).performClick();
        assertEquals(0, grid.getCount());
    }

    /** Custom tags come first, a picture found by both kinds shows once, and file pictures keep their name. */
    @Test
    public void customAndBuiltInTagsEachOnce() {
        openFromMenu();
        // Two custom tags: so sad as the third text of built-in sad_3, and sadder as the first
        // text of a file path, with 1 passed before the path. Both must match the upper-case
        // search SAD.
        dao.addTags("table_custom_tags", new PicTag(0, "", "", "so sad", 0, "pic/sad/sad_3.png"));
        dao.addTags("table_custom_tags", new PicTag(0, "sadder", "", "", 1, "/sdcard/Pictures/mine.jpg"));
        input.setText("SAD");
        // Custom matches come first, in the order they were added, then the built-in ones. sad_3
        // appears once, even though both kinds of tag find it.
        assertEquals(Arrays.asList("pic/sad/sad_3.png", "/sdcard/Pictures/mine.jpg", "pic/sad/sad_1.png",
                "pic/sad/sad_2.png"), paths(grid));
        PicBean mine = (PicBean) grid.getAdapter().getItem(1);
        // The file picture is named by its file name and has type 1, while the built-in match
        // keeps its name with slashes turned into underscores.
        assertEquals(Arrays.asList("mine.jpg", 1), Arrays.asList(mine.getPicName(), mine.getType()));
        assertEquals("pic_sad_sad_3.png", ((PicBean) grid.getAdapter().getItem(0)).getPicName());
        // Pressing the button runs the same search again and must not add duplicates, so the count
        // stays at 4.
        search.findViewById(R.id.search).performClick();
        assertEquals(4, grid.getCount());
    }
}
