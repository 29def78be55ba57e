package com.jalnovik.app.initialize.inititem;

/**
 * Sets up the user service, which this program does not hold.
 */
public class InitQZoneUserService extends EmptyStep {
}
