// Replacement of the WNS network layer's Global: the app context and the host hooks the app hands in.
package com.tencent.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Properties;

public class Global {

    public interface HostInterface {
        void setUserId(String userId);

        void showDialog(String title, String message);

        void sendLog(String tag, String content);

        int getIconResId();

        AbstractZZReport getZZReport();
    }

    public static abstract class AbstractZZReport {
        public abstract void startSceneRecord(int sceneId);

        public abstract void addSceneRecord(int sceneId, String step, long timeStamp);

        public abstract void endSceneRecord(int sceneId);

        public abstract void reportToSvr();
    }

    public interface WnsMtaReporter {
        void report(String event, Properties properties);

        void setUin(long uin);
    }

    private static Context sContext;
    private static HostInterface sHostInterface;
    private static WnsMtaReporter sWnsMtaReporter;

    public static void init(Context context, HostInterface hostInterface) {
        sContext = context.getApplicationContext();
        sHostInterface = hostInterface;
    }

    public static boolean isDebug() {
        return (sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void setWnsMtaReporter(WnsMtaReporter reporter) {
        sWnsMtaReporter = reporter;
    }

    public static PackageManager getPackageManager() {
        return sContext.getPackageManager();
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }
}
