package com.jalnovik.component.debug;

import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

/**
 * How fast the app comes up, by how it was launched: one log line a point reached.
 */
public class SpeedReport {

    public enum ReportType {
        WECHAT, THIRD_PARTY
    }

    public enum Point {
        SCHEME_DISPATCHER
    }

    private static final SpeedReport sInstance = new SpeedReport();

    private ReportType mReportType;

    public static SpeedReport getInstance() {
        return sInstance;
    }

    public void setReportType(ReportType type) {
        mReportType = type;
    }

    /**
     * False until the first setReportType with a value other than null.
     */
    public boolean isLaunchTypeSet() {
        return mReportType != null;
    }

    public void end(Point point) {
        // Time since the process started, e.g. started at 1000 ms of elapsed time and now at 1450
        // gives 450 ms. Before setReportType the type prints as null.
        Log.i("SpeedReport", mReportType + " " + point + " "
                + (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()) + " ms after start");
    }
}
