package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the business report, which this program does not hold.
 */
public class InitBusinessReport extends EmptyStep {
}
