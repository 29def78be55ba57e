// Replacement of the component library's extra-info recorder: notes the device and app a crash happens on.
package com.tencent.component.debug.extra;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class ExtraInfoRecoder {

    private static final ExtraInfoRecoder sInstance = new ExtraInfoRecoder();

    public static ExtraInfoRecoder getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        Log.i("ExtraInfoRecoder", context.getPackageName() + " on " + Build.MANUFACTURER + " " + Build.MODEL
                + ", SDK " + Build.VERSION.SDK_INT);
    }
}
