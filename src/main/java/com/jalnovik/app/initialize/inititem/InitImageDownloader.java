package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the image downloader, which this program does not hold.
 */
public class InitImageDownloader extends EmptyStep {
}
