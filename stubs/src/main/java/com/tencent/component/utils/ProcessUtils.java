// Replacement of the component library's process helper.
package com.tencent.component.utils;

import android.app.Application;
import android.content.Context;

public class ProcessUtils {

    public static String myProcessName(Context context) {
        return Application.getProcessName();
    }

    /** The main process carries the package's own name. */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(myProcessName(context));
    }
}
