// Stand-in for the outside library Sketch (me.xiaopan.sketch), written for this project.
package me.xiaopan.sketch;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/** Holds the decoded pictures in memory; the app passes on the system's memory calls. */
public class Sketch {
    private static Sketch instance;
    final LruCache<String, Bitmap> memoryCache;

    private Sketch() {
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized Sketch with(Context context) {
        if (instance == null) {
            instance = new Sketch();
        }
        return instance;
    }

    public void onTrimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            memoryCache.evictAll();
        } else {
            memoryCache.trimToSize(memoryCache.maxSize() / 2);
        }
    }

    public void onLowMemory() {
        memoryCache.evictAll();
    }
}
