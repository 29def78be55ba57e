package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the storage clean-up, which this program does not hold.
 */
public class InitCleanup extends EmptyStep {
}
