package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the plugin engine, which this program does not hold.
 */
public class InitPlugin extends EmptyStep {
}
