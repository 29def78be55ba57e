package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;

/**
 * Hands the app's host hooks to the network layer.
 */
public class InitNetworkManager extends IStep {

    @Override
    public void doStep() {
        // A new Globalinit each time, so running the step twice runs it twice.
        new Globalinit().run();
    }
}
