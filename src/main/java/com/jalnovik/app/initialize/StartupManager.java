/*
 * Runs the app's start-up by walking fixed lists of step IDs: each ID is turned into a new step
 * object by StepManager.getStep and run in array order. runApplicationSteps runs the
 * application-level list and then ExceptionRecorder.init. runMainSteps runs the main list once,
 * guarded by the static initialized flag, then starts the main looper monitor and notifies
 * QZoneApplication's listener. The class also caches the name of this package's top activity,
 * checks by reflection whether a class declares onCreateEx(Bundle), and builds an empty full-size
 * FrameLayout. All of its state is static and shared by every caller.
 */
package com.jalnovik.app.initialize;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.qzone.module.ModuleManager;
import com.qzone.util.Envi;
import com.jalnovik.app.ExceptionRecorder;
import com.jalnovik.app.QZoneApplication;
import com.tencent.component.performancemonitor.MonitorManager;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ProcessUtils;

import dalvik.system.Zygote;

import java.util.List;

public class StartupManager {
    private static final String TAG = StartupManager.class.getSimpleName();
    public static boolean enabled = true;
    /**
     * Set before the first step runs, so any later call does nothing, including a call made while
     * steps are still running or after a step threw.
     */
    private static boolean initialized = false;
    /**
     * Cache for getTopActivityName. While it is empty the system is queried; once it is set, the
     * cached name is returned as is.
     */
    private static String topActivityName = "";

    public StartupManager() {
        Zygote.class.getName();
    }

    public static boolean getInitialized() {
        return initialized;
    }

    public static void runMainSteps() {
        if (!initialized) {
            initialized = true;
            ProcessUtils.isMainProcess(Envi.context());
            int[] stepIds = StepManager.mainStepIds;
            int count = stepIds.length;
            for (int i = 0; i < count; i++) {
                StepManager.getStep(stepIds[i]).run();
            }
            // Reached only when every main step has returned. An unmapped ID makes getStep throw,
            // which skips both this call and the listener call.
            MonitorManager.getInstance().startMainLooperMonitor();
            QZoneApplication.mainStepsListener.onMainStepsDone(Envi.context());
        }
    }

    public static void setEnabled(boolean enabled) {
        StartupManager.enabled = enabled;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    /**
     * Scans up to 128 running tasks for the first whose top activity belongs to this package, and
     * uses targetActivity when that entry is an alias. Returns null if no task matches or a lookup
     * fails.
     */
    public static String getTopActivityName(Context context) {
        if (!TextUtils.isEmpty(topActivityName)) {
            return topActivityName;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            List runningTasks = activityManager.getRunningTasks(128);
            if ((runningTasks != null) && (!runningTasks.isEmpty())) {
                String packageName = context.getPackageName();
                int size = runningTasks.size();
                for (int i = 0; i < size; i++) {
                    ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) runningTasks.get(i);
                    if (!packageName.equals(taskInfo.topActivity.getPackageName()))
                        continue;
                    try {
                        topActivityName = taskInfo.topActivity.getClassName();
                        ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(taskInfo.topActivity, 0);
                        if (activityInfo.targetActivity != null) {
                            topActivityName = activityInfo.targetActivity;
                        }
                        ModuleManager.setTopActivityName(topActivityName);
                        return topActivityName;
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil.e("getTopActivityName", "e:" + Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * getDeclaredMethod ignores inherited methods, so only a class that declares
     * onCreateEx(Bundle) itself gives true. A class that cannot be found also gives false.
     */
    public static boolean hasRealOnCreateMethod(String className) {
        try {
            Class activityClass = Class.forName(className);
            activityClass.getDeclaredMethod("onCreateEx", new Class[]{Bundle.class});
            return true;
        } catch (Throwable e) {
            LogUtil.e("hasRealOnCreateMethod", "topActivity don^t have onCreateEx method: " + className);
        }
        return false;
    }

    public static View createBlankView() {
        FrameLayout frameLayout = new FrameLayout(Envi.context());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.setBackgroundDrawable(null);
        return frameLayout;
    }

    /**
     * Unlike runMainSteps, this method has no guard, so each call repeats every application step
     * before ExceptionRecorder.init.
     */
    public static void runApplicationSteps(Application application) {
        int[] stepIds = StepManager.applicationStepIds;
        int count = stepIds.length;
        for (int i = 0; i < count; i++) {
            StepManager.getStep(stepIds[i]).run();
        }
        ExceptionRecorder.init();
    }
}
