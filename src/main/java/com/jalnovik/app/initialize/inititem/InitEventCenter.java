package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the event centre's persistence, which this program does not hold.
 */
public class InitEventCenter extends EmptyStep {
}
