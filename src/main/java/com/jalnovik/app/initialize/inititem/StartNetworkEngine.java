package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the network engine, which this program does not hold.
 */
public class StartNetworkEngine extends EmptyStep {
}
