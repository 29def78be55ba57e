// Replacement of the component library's async chain step (see HdAsync).
package com.tencent.component.hdasync;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public abstract class HdAsyncAction {

    private final Executor mExecutor;

    public HdAsyncAction(Looper looper) {
        final Handler handler = new Handler(looper);
        mExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    public HdAsyncAction(Executor executor) {
        mExecutor = executor;
    }

    void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public abstract HdAsyncResult call(Object param);

    /** Ends this step; value goes to the next one. */
    protected HdAsyncResult doNext(Object value) {
        return new HdAsyncResult(value);
    }
}
