// Replacement of the plugin library's helpers: whether the network is there for a plugin.
package com.tencent.component.plugin;

import android.content.Context;

import com.tencent.component.utils.NetworkUtils;

public class PluginUtils {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean checkNetwork() {
        return NetworkUtils.isNetworkAvailable(sContext);
    }
}
