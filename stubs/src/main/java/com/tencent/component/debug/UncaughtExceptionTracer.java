// Replacement of the component library's exception tracer: the default uncaught-exception handler, with an
// interceptor asked before and after the handler that was there.
package com.tencent.component.debug;

import android.content.Context;

public class UncaughtExceptionTracer implements Thread.UncaughtExceptionHandler {

    public interface UncaughtExceptionInterceptor {
        /** true: the exception is handled, nothing else sees it. */
        boolean onInterceptExceptionBefore(Thread thread, Throwable throwable);

        boolean onInterceptExceptionAfter(Thread thread, Throwable throwable);
    }

    private static UncaughtExceptionTracer sInstance;

    private Thread.UncaughtExceptionHandler mPrevious;
    private UncaughtExceptionInterceptor mInterceptor;

    public static synchronized UncaughtExceptionTracer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UncaughtExceptionTracer();
        }
        return sInstance;
    }

    public void install() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mPrevious = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setInterceptor(UncaughtExceptionInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (mInterceptor != null && mInterceptor.onInterceptExceptionBefore(thread, throwable)) {
            return;
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, throwable);
        }
        if (mInterceptor != null) {
            mInterceptor.onInterceptExceptionAfter(thread, throwable);
        }
    }
}
