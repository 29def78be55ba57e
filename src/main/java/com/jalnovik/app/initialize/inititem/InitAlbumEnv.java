package com.jalnovik.app.initialize.inititem;

/**
 * The album entry needs no set-up here.
 */
public class InitAlbumEnv extends EmptyStep {
}
