package com.jalnovik.app.initialize.inititem;

/**
 * The browser module needs no set-up before its first page.
 */
public class InitQzoneBrowserProxy extends EmptyStep {
}
