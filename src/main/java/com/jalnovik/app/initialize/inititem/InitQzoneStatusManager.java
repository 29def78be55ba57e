package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the status manager, which this program does not hold.
 */
public class InitQzoneStatusManager extends EmptyStep {
}
