/*
 * The loop carries one intent forward: each activity is built through resume, the main looper's
 * clock is advanced so posted work runs, and whatever activity it started becomes the next intent.
 * The 360x640dp xhdpi qualifier gives a 720x1280 pixel screen.
 */
package com.lordavia.doutu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a launcher would: the manifest's application, then
 * its launcher activity, whose course is run until it opens the next screen. Each screen shown is
 * written as a PNG to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Stops after three screens, or when no activity was started or the intent names no
        // component.
        for (int screen = 1; intent != null && intent.getComponent() != null && screen <= 3; screen++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create through resume and makes the window visible, so the decor view
            // is laid out before save.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // One simulated second lets delayed posts on the main looper run before the capture.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            save(activity, screen + "-" + type.getSimpleName());
            // Ten more simulated seconds let delayed navigation fire; getNextStartedActivity
            // returns null if nothing was started, which ends the loop.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // createBitmap needs a laid-out view: a zero width or height would throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
