package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the database cache's exception handler, which this program does not hold.
 */
public class InitDbCacheException extends EmptyStep {
}
