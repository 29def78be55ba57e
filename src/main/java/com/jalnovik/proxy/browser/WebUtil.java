package com.jalnovik.proxy.browser;

import com.jalnovik.app.Qzone;
import com.jalnovik.module.browser.ui.QzoneCustomWebview;
import com.tencent.smtt.sdk.WebSettings;

public class WebUtil {

    /** Settings of the app's web pages: scripts and DOM storage on, the app's QUA in the user agent. */
    public static void setupWebSettings(QzoneCustomWebview webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Appends rather than replaces, so pages still see the platform's agent string, followed
        // by " Qzone/" and the QUA.
        settings.setUserAgentString(settings.getUserAgentString() + " Qzone/" + Qzone.getQua());
    }
}
