package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;
import com.qzone.util.Envi;
import com.tencent.component.plugin.PluginUtils;

/**
 * Gives the plugin helpers the app's context.
 */
public class InitPlugin extends IStep {

    @Override
    public void doStep() {
        // Needs Envi's context, so it must run after QZoneApplication has set it.
        PluginUtils.init(Envi.context());
    }
}
