/*
 * Hands out the app context that Envi holds.
 */
package com.jalnovik.app;

import android.content.Context;

import com.qzone.util.Envi;

public class AppConfig {

    public static Context getAppContext() {
        return Envi.context();
    }
}
