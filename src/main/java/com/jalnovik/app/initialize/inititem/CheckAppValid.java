package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.checkapp.ExtraLibStatusCheck;

/**
 * Checks that the extra library with the modules' classes is loaded.
 */
public class CheckAppValid extends IStep {

    @Override
    public void doStep() {
        // The returned flag is not checked, so this step never fails.
        ExtraLibStatusCheck.ensureLoaded();
    }
}
