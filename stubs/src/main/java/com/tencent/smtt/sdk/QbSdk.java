// Stand-in of the X5 SDK's QbSdk facade, answering from the stand-in core.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    /** Version number of the stand-in core. */
    public static final int CORE_VERSION = 1;

    public static boolean isTbsCoreInited() {
        return SDKEngine.getInstance(true).isInited();
    }

    /**
     * Fixed in this stub, whatever the context; the X5 SDK reads the installed core and gives 0
     * when there is none.
     */
    public static int getTbsVersion(Context context) {
        return CORE_VERSION;
    }
}
