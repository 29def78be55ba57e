package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the exception manager, which this program does not hold.
 */
public class InitExceptionManager extends EmptyStep {
}
