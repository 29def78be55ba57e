package com.jalnovik.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qzone.util.Envi;

/**
 * The app as a whole: its context and version.
 */
public class Qzone {

    public static Context getContext() {
        return Envi.context();
    }

    private static PackageInfo packageInfo() {
        try {
            return Envi.context().getPackageManager().getPackageInfo(Envi.context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersion() {
        return packageInfo().versionName;
    }

    public static String getBuild() {
        return String.valueOf(packageInfo().versionCode);
    }
}
