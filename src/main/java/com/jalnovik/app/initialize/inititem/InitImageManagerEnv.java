package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the image manager, which this program does not hold.
 */
public class InitImageManagerEnv extends EmptyStep {
}
