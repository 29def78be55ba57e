package com.jalnovik.utils.vip;

import android.content.Context;

import com.tencent.component.app.util.MTAHelper;

import java.util.Properties;

/**
 * The app's MTA events, reported through MTAHelper under the app's key.
 */
public class QZoneMTAReportUtil {

    private static final QZoneMTAReportUtil sInstance = new QZoneMTAReportUtil();

    private Context mContext;
    private boolean mDebug;

    public static QZoneMTAReportUtil getInstance() {
        return sInstance;
    }

    /**
     * Read only inside init, so it takes effect only when set before init.
     */
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * Once mContext is set, reportEvent starts sending. Debug is switched before the config is
     * initialised under the "qzone" name and appKey.
     */
    public void init(Context context, String appKey) {
        mContext = context;
        MTAHelper.getInstance(context).enableDebug(mDebug);
        MTAHelper.getInstance(context).initMtaConfig("qzone", appKey);
    }

    /** Events before init have no key to go under and are dropped. */
    public void reportEvent(String eventId, Properties properties) {
        if (mContext != null) {
            MTAHelper.getInstance(mContext).Report(eventId, properties);
        }
    }
}
