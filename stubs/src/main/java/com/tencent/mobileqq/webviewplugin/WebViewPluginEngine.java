// Replacement of the web view plugin library's engine: it creates a page's plugins and ends them with it.
package com.tencent.mobileqq.webviewplugin;

import java.util.ArrayList;
import java.util.List;

public class WebViewPluginEngine {

    private final DefaultPluginRuntime mRuntime;
    private final List<WebViewPlugin> mPlugins = new ArrayList<WebViewPlugin>();

    public WebViewPluginEngine(List<Class<? extends WebViewPlugin>> plugins, DefaultPluginRuntime runtime) {
        mRuntime = runtime;
        insertPlugin(plugins);
    }

    public void insertPlugin(List<Class<? extends WebViewPlugin>> plugins) {
        for (Class<? extends WebViewPlugin> cls : plugins) {
            try {
                WebViewPlugin plugin = cls.newInstance();
                plugin.mRuntime = mRuntime;
                mPlugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("plugin " + cls, e);
            }
        }
    }

    public WebViewPlugin getPluginByClass(Class<? extends WebViewPlugin> cls) {
        for (WebViewPlugin plugin : mPlugins) {
            if (cls.isInstance(plugin)) {
                return plugin;
            }
        }
        return null;
    }

    public void onDestroy() {
        for (WebViewPlugin plugin : mPlugins) {
            plugin.onDestroy();
        }
        mPlugins.clear();
    }
}
