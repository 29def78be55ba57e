package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;
import com.tencent.component.thread.HeavyThreadPool;

/**
 * Starts the heavy thread pool before the first background work needs it.
 */
public class SetSmartThreadPool extends IStep {

    @Override
    public void doStep() {
        // The getter creates the pool on its first call; the returned pool is not needed.
        HeavyThreadPool.getHeavyThreadPool();
    }
}
