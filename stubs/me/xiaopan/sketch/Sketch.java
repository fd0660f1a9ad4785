// Stand-in for the outside library Sketch (me.xiaopan.sketch), written for this project.
package me.xiaopan.sketch;

import android.content.Context;

/** The app passes on the system's memory calls; this stand-in keeps no pictures to free. */
public class Sketch {
    private static Sketch instance;

    public static synchronized Sketch with(Context context) {
        if (instance == null) {
            instance = new Sketch();
        }
        return instance;
    }

    public void onTrimMemory(int level) {
    }

    public void onLowMemory() {
    }
}
