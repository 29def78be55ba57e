// Replacement of the component library's handler.
package com.tencent.component.utils.handler;

import android.os.Handler;
import android.os.Looper;

public class BaseHandler extends Handler {

    /** On the calling thread's looper. */
    public BaseHandler() {
        super(Looper.myLooper());
    }

    public BaseHandler(Looper looper) {
        super(looper);
    }
}
