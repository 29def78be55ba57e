// Stand-in of the X5 core loader: the core is always present in this program.
package com.tencent.smtt.sdk;

import android.content.Context;

public class X5CoreEngine {

    private static final X5CoreEngine sInstance = new X5CoreEngine();

    private Context mContext;

    public static X5CoreEngine getInstance() {
        return sInstance;
    }

    public void init(Context context, Object loadListener) {
        mContext = context.getApplicationContext();
    }

    public boolean isX5Core() {
        return mContext != null;
    }
}
