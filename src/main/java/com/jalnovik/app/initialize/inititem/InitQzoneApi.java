package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the WNS API, which this program does not hold.
 */
public class InitQzoneApi extends EmptyStep {
}
