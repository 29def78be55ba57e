/*
 * Converts longs to text and back.
 */
package com.jalnovik.utils;

public class NumberUtil {

    public static String toString(long value) {
        return String.valueOf(value);
    }

    /**
     * Null, non-numeric or out-of-range text, such as "12x", returns defaultValue.
     */
    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
