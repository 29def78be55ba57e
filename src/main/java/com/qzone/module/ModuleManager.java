package com.qzone.module;

/**
 * Keeps which of the app's activities is in front, for the modules.
 */
public class ModuleManager {

    /**
     * Static, so there is one name per process; the latest set wins.
     */
    private static String sTopActivityName;

    public static void setTopActivityName(String name) {
        sTopActivityName = name;
    }
}
