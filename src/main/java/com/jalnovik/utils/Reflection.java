package com.jalnovik.utils;

import com.jalnovik.module.browser.ui.QzoneCustomWebview;

/**
 * Its one method has an empty body, so calling it leaves the view as it is.
 */
public class Reflection {

    /**
     * The X5 core runs web view callbacks on a looper of its own, which must end before the view does. The
     * system web view, which shows pages here, has none.
     */
    public static void shutdownWebViewCallbackProxyLooper(QzoneCustomWebview webView) {
    }
}
