/*
 * A single lifecycle listener that keeps a weak reference to the activity created or resumed most
 * recently. Once it is registered with the application, getCurrentActivity returns that activity.
 * It returns null after that activity is destroyed or collected.
 */
package com.jalnovik.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities and knows the one in front.
 */
public class QZoneActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final QZoneActivityManager sInstance = new QZoneActivityManager();

    /**
     * Weak, so it never keeps a gone activity alive; empty until the first callback.
     */
    private WeakReference<Activity> mCurrent = new WeakReference<Activity>(null);

    public static QZoneActivityManager getInstance() {
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return mCurrent.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on creation too, so a new activity counts as current before its first resume.
        mCurrent = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrent = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the current activity clears it: if A then B resumed and A is destroyed, B stays
        // current.
        if (mCurrent.get() == activity) {
            mCurrent.clear();
        }
    }
}
