/*
 * Holds the Application given to init and answers night mode from its current configuration.
 */
package com.jalnovik.proxy.theme;

import android.app.Application;
import android.content.res.Configuration;

/**
 * The theme module. Its style follows the system's night mode.
 */
public class ThemeProxy {

    public interface ThemeService {
        void init(Application application);

        boolean isNightMode();
    }

    public static final ThemeProxy instance = new ThemeProxy();

    private final ThemeService mService = new ThemeService() {
        private Application mApplication;

        @Override
        public void init(Application application) {
            // Must run before isNightMode can return true.
            mApplication = application;
        }

        @Override
        public boolean isNightMode() {
            // False before init; otherwise the night bits of uiMode are compared, e.g. uiMode 0x21
            // masked with 0x30 gives 0x20, which is night yes.
            return mApplication != null && (mApplication.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }
    };

    public ThemeService getServiceInterface() {
        return mService;
    }
}
