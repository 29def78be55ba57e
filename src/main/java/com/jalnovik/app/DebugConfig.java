/*
 * A global debug switch, off until code sets it.
 */
package com.jalnovik.app;

public class DebugConfig {

    public static boolean isDebug = false;
}
