// Replacement of the web view plugin library's client. onDetectedBlankScreen is the X5 renderer's report
// of a page that stayed blank; the system web view renders in its own process and makes no such report.
package com.tencent.mobileqq.webviewplugin;

import com.tencent.smtt.sdk.WebViewClient;

public class CustomWebViewClient extends WebViewClient {

    protected final WebViewPluginEngine mPluginEngine;

    public CustomWebViewClient(WebViewPluginEngine engine) {
        mPluginEngine = engine;
    }

    public void onDetectedBlankScreen(String url, int status) {
    }
}
