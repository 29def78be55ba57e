/*
 * A single click reporter whose overloads all go through write, one log line per call. Fields that
 * an overload lacks become empty strings, and its extra flags go into the last field.
 */
package com.jalnovik.component.report.click;

import android.util.Log;

/**
 * The click report: one log line a click (action, sub-action, reserves, then the rest).
 */
public class ClickReport {

    private static final ClickReport sInstance = new ClickReport();

    public static ClickReport getInstance() {
        return sInstance;
    }

    private void write(String actionType, String subactionType, String reserves, String more) {
        // Fields are joined by single spaces, so empty ones leave trailing spaces: report("a",
        // "b") logs "a b  ".
        Log.i("ClickReport", actionType + " " + subactionType + " " + reserves + " " + more);
    }

    public void report(String actionType, String subactionType) {
        write(actionType, subactionType, "", "");
    }

    public void report(String actionType, String subactionType, String reserves) {
        write(actionType, subactionType, reserves, "");
    }

    public void reportInfo(ReportInfo info) {
        // ReportInfo's fields are read directly; both flags go into the last field.
        write(info.actionType, info.subactionType, info.reserves, "sample=" + info.isNeedSample + " now=" + info.isReportNow);
    }

    public void report(String actionType, String subactionType, String reserves, boolean reportNow) {
        write(actionType, subactionType, reserves, "now=" + reportNow);
    }

    public void report(String actionType, String subactionType, String reserves, String value, boolean reportNow) {
        // The value comes before the flag, e.g. "v now=true".
        write(actionType, subactionType, reserves, value + " now=" + reportNow);
    }

    public void report(String actionType, String subactionType, String reserves, long uin, int flag) {
        write(actionType, subactionType, reserves, "uin=" + uin + " flag=" + flag);
    }
}
