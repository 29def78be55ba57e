// Replacement of the web view plugin library's plugin: one feature of a web page, living as long as its engine.
package com.tencent.mobileqq.webviewplugin;

public class WebViewPlugin {

    protected DefaultPluginRuntime mRuntime;

    protected void onDestroy() {
    }
}
