package com.jalnovik.app;

public class ReportProductVersionHook {

    /** The version the crash reports carry: version name, then build number. */
    public static String getProductVersion() {
        return Qzone.getVersion() + "." + Qzone.getBuild();
    }
}
