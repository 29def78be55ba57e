/*
 * A Handler bound to a given looper, adding nothing else.
 */
package com.qzone.adapter.feedcomponent;

import android.os.Handler;
import android.os.Looper;

public class HandlerWrapper extends Handler {

    public HandlerWrapper(Looper looper) {
        super(looper);
    }
}
