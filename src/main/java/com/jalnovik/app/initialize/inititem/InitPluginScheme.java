package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the plugin schemes, which this program does not hold.
 */
public class InitPluginScheme extends EmptyStep {
}
