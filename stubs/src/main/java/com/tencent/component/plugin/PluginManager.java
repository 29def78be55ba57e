// Stand-in of the plugin engine: no plugin is installed in this program, so none has info or an intent.
package com.tencent.component.plugin;

import android.content.Context;
import android.content.Intent;

public class PluginManager {

    private static final PluginManager sInstance = new PluginManager();

    public static PluginManager getInstance(Context context) {
        return sInstance;
    }

    public Object loadPluginInfo(String pluginId) {
        return null;
    }

    public Intent generateIntent(Context context, String pluginId, Intent intent) {
        return null;
    }
}
