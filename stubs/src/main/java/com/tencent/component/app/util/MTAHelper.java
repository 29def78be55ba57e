// Replacement of the MTA analytics client: each event is one log line under the app name it was set up for.
package com.tencent.component.app.util;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MTAHelper {

    private static final Map<Context, MTAHelper> sInstances = new HashMap<Context, MTAHelper>();

    private String mAppName = "";
    private String mUin = "";
    private boolean mDebug;

    public static synchronized MTAHelper getInstance(Context context) {
        MTAHelper helper = sInstances.get(context);
        if (helper == null) {
            helper = new MTAHelper();
            sInstances.put(context, helper);
        }
        return helper;
    }

    public void enableDebug(boolean debug) {
        mDebug = debug;
    }

    public void initMtaConfig(String appName, String appKey) {
        mAppName = appName;
    }

    public void Report(String event, Properties properties) {
        Log.i("MTAHelper", mAppName + " " + event + " uin=" + mUin + " debug=" + mDebug + " " + properties);
    }

    public void reportTimeKVEvent(String event, Properties properties, int timeMs) {
        Report(event + " " + timeMs + "ms", properties);
    }

    public void setMTAUin(String uin) {
        mUin = uin;
    }
}
