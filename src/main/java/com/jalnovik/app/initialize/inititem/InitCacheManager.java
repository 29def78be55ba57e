package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the cache manager, which this program does not hold.
 */
public class InitCacheManager extends EmptyStep {
}
