// Replacement of the performance monitor: scene records (steps of a critical path) and the main looper's
// slow messages, each reported as one log line.
package com.tencent.component.performancemonitor;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

import java.util.HashMap;
import java.util.Map;

public class MonitorManager {

    private static final String TAG = "MonitorManager";
    /** A main-looper message that takes longer than this, in ms, is reported. */
    private static final long SLOW_MESSAGE_MS = 200;

    private static final MonitorManager sInstance = new MonitorManager();
    private static final Map<Integer, StringBuilder> sScenes = new HashMap<Integer, StringBuilder>();

    public static MonitorManager getInstance() {
        return sInstance;
    }

    public void startMainLooperMonitor() {
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private long mStart;

            @Override
            public void println(String line) {
                if (line.startsWith(">>>>> Dispatching")) {
                    mStart = SystemClock.uptimeMillis();
                } else if (line.startsWith("<<<<< Finished") && SystemClock.uptimeMillis() - mStart > SLOW_MESSAGE_MS) {
                    Log.w(TAG, "slow main looper message: " + (SystemClock.uptimeMillis() - mStart) + " ms " + line);
                }
            }
        });
    }

    public static synchronized void startSceneRecord(int sceneId) {
        sScenes.put(sceneId, new StringBuilder());
    }

    public static synchronized void addSceneRecord(int sceneId, String step, long duration, long timeStamp) {
        StringBuilder scene = sScenes.get(sceneId);
        if (scene != null) {
            scene.append(' ').append(step).append('@').append(timeStamp);
        }
    }

    public static synchronized void endSceneRecord(int sceneId) {
        StringBuilder scene = sScenes.remove(sceneId);
        if (scene != null) {
            Log.i(TAG, "scene " + sceneId + ":" + scene);
        }
    }

    public static synchronized void sendCriticalPathReport() {
        Log.i(TAG, "critical path report, open scenes " + sScenes.keySet());
    }
}
