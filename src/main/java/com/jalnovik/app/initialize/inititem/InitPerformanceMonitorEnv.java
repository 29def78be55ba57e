package com.jalnovik.app.initialize.inititem;

/**
 * The performance monitor starts with the main steps (StartupManager) and needs no set-up before.
 */
public class InitPerformanceMonitorEnv extends EmptyStep {
}
