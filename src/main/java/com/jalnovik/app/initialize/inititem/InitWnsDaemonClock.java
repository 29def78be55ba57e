package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the WNS daemon clock, which this program does not hold.
 */
public class InitWnsDaemonClock extends EmptyStep {
}
