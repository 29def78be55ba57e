// Stand-in of the X5 core-sharing manager: this app is a third-party host with its own core.
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsShareManager {

    public static boolean isThirdPartyApp(Context context) {
        return true;
    }

    public static boolean forceLoadX5FromTBSDemo(Context context) {
        return false;
    }
}
