package com.jalnovik.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;

import com.jalnovik.app.initialize.StartupManager;
import com.jalnovik.module.globalevent.service.QZoneCommService;
import com.qzone.util.Envi;

public class QZoneApplication extends Application {

    public interface MainStepsListener {
        void onMainStepsDone(Context context);
    }

    /** Starts the app's background service once the main steps have run. */
    public static MainStepsListener mainStepsListener = new MainStepsListener() {
        @Override
        public void onMainStepsDone(Context context) {
            // The field is public and can be replaced; whatever it holds at the time is what runs.
            context.startService(new Intent(context, QZoneCommService.class));
        }
    };

    /** The device, as pages receive it: model, system version and screen, as URL parameters. */
    public String devInfo() {
        // E.g. "model=X&os=13&screen=1080x1920". Values are not encoded, so a model name with
        // spaces or an & goes in as it is.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return "model=" + Build.MODEL + "&os=" + Build.VERSION.RELEASE + "&screen=" + metrics.widthPixels + "x"
                + metrics.heightPixels;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the steps run, because the steps read Envi.context().
        Envi.setContext(this);
        StartupManager.runApplicationSteps(this);
    }
}
