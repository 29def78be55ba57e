package com.jalnovik.app;

public class WebviewConfig {

    /** Whether a page load has failed since the app started. */
    public static boolean hadError = false;

    /**
     * A plain static write, with no synchronisation between threads.
     */
    public static void setHadError(boolean error) {
        hadError = error;
    }
}
