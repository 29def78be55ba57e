package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the resource file manager, which this program does not hold.
 */
public class InitQzoneResourcesFileManager extends EmptyStep {
}
