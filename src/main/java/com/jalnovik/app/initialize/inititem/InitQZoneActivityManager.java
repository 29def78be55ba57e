/*
 * Startup step that registers the activity manager for lifecycle callbacks; Envi's context must be
 * the Application, or the cast throws.
 */
package com.jalnovik.app.initialize.inititem;

import android.app.Application;

import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.app.initialize.IStep;
import com.qzone.util.Envi;

/**
 * Lets the activity manager follow the app's activities.
 */
public class InitQZoneActivityManager extends IStep {

    @Override
    public void doStep() {
        ((Application) Envi.context()).registerActivityLifecycleCallbacks(QZoneActivityManager.getInstance());
    }
}
