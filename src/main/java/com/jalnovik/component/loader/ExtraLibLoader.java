package com.jalnovik.component.loader;

/**
 * Loads the extra library that holds the modules' classes. This program ships them in its own dex, so
 * loading finds them there.
 */
public class ExtraLibLoader {

    public static boolean hasLoad = false;

    public static void load() {
        // Nothing is read; setting the flag alone marks the library as loaded.
        hasLoad = true;
    }
}
