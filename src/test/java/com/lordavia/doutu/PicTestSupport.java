/*
 * Base class of the picture tests. Before each test it clears the singleton dao and database
 * helper by reflection, closing a helper left open by the previous test. It also makes paused
 * AsyncTasks run on the calling thread, then takes the test's application and a new dao.
 * Subclasses reach screens with startApp and open, press grid cells with tap, and read a grid's
 * items as paths with paths.
 */
package com.lordavia.doutu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lordavia.doutu.bean.PicBean;
import com.lordavia.doutu.db.DouTuDBHelper;
import com.lordavia.doutu.db.DouTuDao;
import com.lordavia.doutu.ui.activity.SplashActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the picture tests: a fresh database per test and tasks run in place. */
abstract class PicTestSupport {
    Application app;
    DouTuDao dao;

    @Before
    public void freshDatabase() throws Exception {
        // Each of the two classes keeps a static sInstance. It is set to null so nothing from the
        // previous test is reused; when it holds a DouTuDBHelper, that helper is closed first.
        for (Class<?> c : new Class<?>[]{DouTuDao.class, DouTuDBHelper.class}) {
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            if (f.get(null) instanceof DouTuDBHelper) {
                ((DouTuDBHelper) f.get(null)).close();
            }
            f.set(null, null);
        }
        // Runnable::run executes each task in place, so database work started by a screen has
        // finished by the time the click or setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        dao = DouTuDao.getInstance(app);
    }

    /** Runs the splash until it opens its next screen and returns that intent. */
    Intent startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash must start its next screen within six seconds of looper time; otherwise the
        // intent returned is null.
        idle(6);
        return shadowOf(splash).getNextStartedActivity();
    }

    static void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The cell view comes from the adapter rather than from the grid's children. Long presses call
     * the listener directly.
     */
    static void tap(GridView grid, int position, boolean longPress) {
        View cell = grid.getAdapter().getView(position, null, grid);
        if (longPress) {
            grid.getOnItemLongClickListener().onItemLongClick(grid, cell, position, position);
        } else {
            grid.performItemClick(cell, position, position);
        }
        // Idling runs work posted by the press, such as opening a popup, before the caller looks
        // for it.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Adapter items are either plain path strings or PicBean objects; any other type fails the
     * cast.
     */
    static List<String> paths(AdapterView<?> grid) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            paths.add(item instanceof String ? (String) item : ((PicBean) item).getPath());
        }
        return paths;
    }
}
