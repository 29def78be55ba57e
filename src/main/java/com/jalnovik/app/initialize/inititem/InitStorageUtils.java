package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the storage utilities, which this program does not hold.
 */
public class InitStorageUtils extends EmptyStep {
}
