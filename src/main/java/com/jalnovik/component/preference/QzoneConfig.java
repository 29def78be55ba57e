package com.jalnovik.component.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.qzone.util.Envi;

/**
 * The remote configuration, as last received: the preference "QzoneConfig", one string under
 * "mainKey_secondKey" each. A missing key gives the caller's default.
 */
public class QzoneConfig {

    private static final QzoneConfig sInstance = new QzoneConfig();

    public static QzoneConfig getInstance() {
        return sInstance;
    }

    private SharedPreferences preferences() {
        // Read on every call, so a value another part wrote with commit is seen at once.
        return Envi.context().getSharedPreferences("QzoneConfig", Context.MODE_PRIVATE);
    }

    public String getConfig(String mainKey, String secondKey, String defaultValue) {
        // E.g. ("H5Url", "GAME_URL") reads the key H5Url_GAME_URL.
        return preferences().getString(mainKey + "_" + secondKey, defaultValue);
    }

    /** null when the key is missing. */
    public String getConfig(String mainKey, String secondKey) {
        return getConfig(mainKey, secondKey, null);
    }

    public int getConfig(String mainKey, String secondKey, int defaultValue) {
        try {
            // A stored value that is not a whole number, or is out of int range (e.g. "12a" or
            // "9999999999"), gives the default.
            return Integer.parseInt(getConfig(mainKey, secondKey, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
