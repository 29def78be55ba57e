package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;

/**
 * A step that does nothing. It stands for the ids that StepManager keeps in its lists without work, and is
 * the base of the steps whose part this program does not hold.
 */
public class EmptyStep extends IStep {

    /**
     * Subclasses that override nothing run as this no-op.
     */
    @Override
    public void doStep() {
    }
}
