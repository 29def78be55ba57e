/*
 * Passes crash reporting to the crash-report library: init once per process, then tag reports with
 * the signed-in user.
 */
package com.jalnovik.component.debug;

import android.content.Context;

import com.qzone.util.Envi;
import com.tencent.feedback.eup.CrashReport;

/**
 * The app's crash report, kept by the crash-report service.
 */
public class CrashReportImpl {

    public static void init(Context context, boolean isMainProcess) {
        CrashReport.initCrashReport(context, isMainProcess);
    }

    public static void setUserId(String userId) {
        CrashReport.setUserId(Envi.context(), userId);
    }

    /**
     * A uin becomes its decimal string, e.g. 10001 gives "10001".
     */
    public static void setUserId(long uin) {
        setUserId(String.valueOf(uin));
    }
}
