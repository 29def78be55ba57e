// Stand-in of the crash-report service's client: what it would send goes to one log line each.
package com.tencent.feedback.eup;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, boolean isMainProcess) {
        Log.i(TAG, "init " + context.getPackageName() + " main process " + isMainProcess);
    }

    public static void setProductVersion(Context context, String version) {
        Log.i(TAG, "product version " + version);
    }

    public static void setUserId(Context context, String userId) {
        Log.i(TAG, "user id " + userId);
    }
}
