package com.qzone.util;

import android.content.Context;

import com.jalnovik.app.QZoneApplication;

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

    /**
     * The cast holds only when the context set is the QZoneApplication; otherwise it throws
     * ClassCastException.
     */
    public static QZoneApplication app() {
        return (QZoneApplication) sContext;
    }
}
