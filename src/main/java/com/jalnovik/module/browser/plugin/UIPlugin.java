package com.jalnovik.module.browser.plugin;

import com.tencent.mobileqq.webviewplugin.WebViewPlugin;

/**
 * The page's UI plugin. A game-bar page shows no browser chrome.
 */
public class UIPlugin extends WebViewPlugin {

    private boolean mIsGameBar;

    /**
     * Only stores the flag, which is false until this is called.
     */
    public void setIsGameBar(boolean isGameBar) {
        mIsGameBar = isGameBar;
    }
}
