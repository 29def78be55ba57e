package com.jalnovik.proxy.operation;

import com.jalnovik.module.global.StandInScreenActivity;

/**
 * The operation module, which this program does not hold: its screens are the stand-in screen.
 */
public class OperationProxy {

    public static final OperationProxy instance = new OperationProxy();

    private final IOperationUI mUi = new IOperationUI() {
        @Override
        public Class getShareActivityClass() {
            return StandInScreenActivity.class;
        }

        @Override
        public Class getOperationActivityClass() {
            return StandInScreenActivity.class;
        }
    };

    public IOperationUI getUiInterface() {
        return mUi;
    }
}
