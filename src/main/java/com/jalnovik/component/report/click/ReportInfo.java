/*
 * Plain holder of one click's report fields; obtain returns a new instance on every call.
 */
package com.jalnovik.component.report.click;

/**
 * One click to report.
 */
public class ReportInfo {

    public String actionType;
    public String subactionType;
    public String reserves;
    public boolean isNeedSample;
    public boolean isReportNow;

    public static ReportInfo obtain() {
        return new ReportInfo();
    }
}
