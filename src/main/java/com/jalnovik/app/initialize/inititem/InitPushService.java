package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the push service, which this program does not hold.
 */
public class InitPushService extends EmptyStep {
}
