// Stand-in of the X5 SDK engine: init loads the (always present) core; wizard() creates game players.
package com.tencent.smtt.sdk;

import android.content.Context;

public class SDKEngine {

    private static final SDKEngine sInstance = new SDKEngine();

    private final GamePlayerWizard mWizard = new GamePlayerWizard();
    private boolean mInited;

    public static SDKEngine getInstance(boolean create) {
        return sInstance;
    }

    public void init(Context context, boolean isForeground, boolean isLite, Object listener) {
        X5CoreEngine.getInstance().init(context, listener);
        mInited = true;
    }

    boolean isInited() {
        return mInited;
    }

    public GamePlayerWizard wizard() {
        return mWizard;
    }
}
