package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the request engine, which this program does not hold.
 */
public class InitRequestEngine extends EmptyStep {
}
