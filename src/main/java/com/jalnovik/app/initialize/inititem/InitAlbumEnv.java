package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the album environment, which this program does not hold.
 */
public class InitAlbumEnv extends EmptyStep {
}
