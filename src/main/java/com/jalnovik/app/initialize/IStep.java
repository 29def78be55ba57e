package com.jalnovik.app.initialize;

/**
 * One startup step. StartupManager runs the steps that StepManager lists, in order.
 */
public abstract class IStep {

    /**
     * StartupManager calls run; subclasses put their work in doStep.
     */
    public void run() {
        doStep();
    }

    public abstract void doStep();
}
