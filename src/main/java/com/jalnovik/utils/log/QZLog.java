package com.jalnovik.utils.log;

import android.util.Log;

/**
 * The app's log. It writes through android.util.Log, which keeps no buffer.
 */
public class QZLog {

    /**
     * Each level passes tag and message straight to android.util.Log.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void e(Throwable throwable) {
        // Tagged "QZLog", with the throwable's own message as the log text.
        Log.e("QZLog", throwable.getMessage(), throwable);
    }

    /**
     * Android gives an empty string for a null throwable.
     */
    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /** Nothing is buffered, so nothing waits to be written. */
    public static void flush() {
    }
}
