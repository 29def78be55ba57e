package com.jalnovik.proxy.operation;

/**
 * The screens of the operation module (its share editor and its operation page).
 */
public interface IOperationUI {

    /** The share editor, started with ACTION_SEND. */
    Class getShareActivityClass();

    Class getOperationActivityClass();
}
