package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the module loader, which this program does not hold.
 */
public class InitModuleManager extends EmptyStep {
}
