package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the browser process, which this program does not hold.
 */
public class InitQzoneBrowserProxy extends EmptyStep {
}
