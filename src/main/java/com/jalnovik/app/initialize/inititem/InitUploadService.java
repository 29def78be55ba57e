package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the upload service, which this program does not hold.
 */
public class InitUploadService extends EmptyStep {
}
