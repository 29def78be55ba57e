/*
 * Holds one custom-scheme URL string as a public constant.
 */
package com.jalnovik.module.browser.util;

import dalvik.system.Zygote;

public class SpecailUrlConst {
    public static final String OPEN_MCCAMERA_SCHEME_ACTION = "qzpigcoming://arouse/mcCamera";


    public SpecailUrlConst() {
        Zygote.class.getName();
    }
}
