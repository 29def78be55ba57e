package com.jalnovik.app.initialize.inititem;

/**
 * QzoneApi asks the sign-in service for the account and needs no set-up.
 */
public class InitQzoneApi extends EmptyStep {
}
