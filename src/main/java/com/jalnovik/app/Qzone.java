package com.jalnovik.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qzone.util.Envi;

/**
 * The app as a whole: its context, package, version and QUA.
 */
public class Qzone {

    public static Context getContext() {
        return Envi.context();
    }

    public static Context getAppContext() {
        return Envi.context();
    }

    public static String getAppPackageName() {
        return Envi.context().getPackageName();
    }

    /** The QUA, the app's user-agent tag that pages receive: platform, version and build. */
    public static String getQua() {
        // E.g. version "8.1.0" with code 123 gives V1_AND_PIG_8.1.0_123.
        return "V1_AND_PIG_" + getVersion() + "_" + getBuild();
    }

    private static PackageInfo packageInfo() {
        try {
            // This is not expected for the app's own package; if it happens, it is rethrown
            // unchecked.
            return Envi.context().getPackageManager().getPackageInfo(Envi.context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each call asks the package manager again; nothing is kept.
     */
    public static String getVersion() {
        return packageInfo().versionName;
    }

    public static String getBuild() {
        return String.valueOf(packageInfo().versionCode);
    }
}
