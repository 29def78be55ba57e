package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the application callbacks, which this program does not hold.
 */
public class InitApplicationCallback extends EmptyStep {
}
