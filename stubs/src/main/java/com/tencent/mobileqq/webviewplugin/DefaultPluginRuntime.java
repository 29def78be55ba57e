// Replacement of the web view plugin library's runtime: the page and the activity the plugins serve.
package com.tencent.mobileqq.webviewplugin;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

public class DefaultPluginRuntime {

    public final WebView webView;
    public final Activity activity;

    public DefaultPluginRuntime(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }
}
