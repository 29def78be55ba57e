package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the APM performance monitor, which this program does not hold.
 */
public class InitApmMsp extends EmptyStep {
}
