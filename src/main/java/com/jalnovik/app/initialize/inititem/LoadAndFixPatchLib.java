package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the hot-patch library, which this program does not hold.
 */
public class LoadAndFixPatchLib extends EmptyStep {
}
