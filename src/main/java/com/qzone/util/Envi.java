package com.qzone.util;

import android.content.Context;

/**
 * The app's environment: its Application, set when the app starts.
 */
public class Envi {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context context() {
        return sContext;
    }
}
