package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the smart database, which this program does not hold.
 */
public class InitSmartDb extends EmptyStep {
}
