package com.jalnovik.app.initialize.inititem;

/**
 * The click report writes each report as it comes and needs no set-up.
 */
public class InitClickReport extends EmptyStep {
}
