// Replacement of the web view plugin library's configuration: the plugins every page gets. None here.
package com.tencent.mobileqq.webviewplugin;

import java.util.ArrayList;
import java.util.List;

public class WebViewPluginConfig {

    public static List<Class<? extends WebViewPlugin>> list = new ArrayList<Class<? extends WebViewPlugin>>();
}
