package com.jalnovik.app.initialize.inititem;

/**
 * The module manager needs no set-up here.
 */
public class InitModuleManager extends EmptyStep {
}
