/*
 * Wraps android.util.Log under the fixed tag "Lordavia": d and i are dropped once setDebug(false)
 * has been called, while every w and e call always writes.
 */
package com.lordavia.core.service;

import android.util.Log;

/**
 * Logs through android.util.Log under one tag; debug and info lines only while debug is on.
 */
public class LogUtil {
    private static final String TAG = "Lordavia";
    /**
     * Starts true, so debug and info lines are logged until setDebug(false) is called.
     */
    private static boolean sDebug = true;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (sDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    /**
     * Logs under the caller's own tag instead of the fixed one.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
