package com.jalnovik.component.report;

import android.util.Log;

/**
 * The system-health report: one log line a report.
 */
public class MMSystemReporter {

    public static void report(String key, int value, String detail, boolean reportNow) {
        // reportNow only shows in the line; nothing is sent or held back.
        Log.i("MMSystemReporter", key + " " + value + " now=" + reportNow + " " + detail);
    }
}
