package com.jalnovik.app.initialize.inititem;

/**
 * The image loader and the cache manager set themselves up when first asked for.
 */
public class InitCacheManager extends EmptyStep {
}
