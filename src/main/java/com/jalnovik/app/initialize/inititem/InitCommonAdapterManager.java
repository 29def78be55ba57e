package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the feed adapters, which this program does not hold.
 */
public class InitCommonAdapterManager extends EmptyStep {
}
