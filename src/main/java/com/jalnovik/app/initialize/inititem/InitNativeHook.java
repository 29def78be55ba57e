package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the native hook, which this program does not hold.
 */
public class InitNativeHook extends EmptyStep {
}
