package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the performance monitor, which this program does not hold.
 */
public class InitPerformanceMonitorEnv extends EmptyStep {
}
