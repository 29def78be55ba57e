package com.jalnovik.component.checkapp;

import com.jalnovik.component.loader.ExtraLibLoader;

public class ExtraLibStatusCheck {

    /** Whether the extra library is loaded, loading it now if it is not. */
    public static boolean ensureLoaded() {
        // Loading is tried on every call until the flag is set, then skipped.
        if (!ExtraLibLoader.hasLoad) {
            ExtraLibLoader.load();
        }
        return ExtraLibLoader.hasLoad;
    }
}
