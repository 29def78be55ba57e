// Replacement of the component library's pool for light background work.
package com.tencent.component.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LightThreadPool {

    private static ThreadPoolExecutor sPool;

    public static synchronized ThreadPoolExecutor getLightThreadPool() {
        if (sPool == null) {
            sPool = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            sPool.allowCoreThreadTimeOut(true);
        }
        return sPool;
    }
}
