package com.jalnovik.module.browser.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.module.browser.jsbridge.QZoneJsBridgeActionDispatcher;
import com.jalnovik.module.browser.plugin.UIPlugin;
import com.jalnovik.module.browser.ui.QzoneCustomWebview;
import com.jalnovik.module.browser.ui.QzoneWebBaseActivity;
import com.jalnovik.module.scheme.utils.SchemeDispaterUtil;
import com.jalnovik.proxy.sharetowechat.ShareToWechatProxy;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.biz.webviewplugin.OfflinePlugin;
import com.tencent.mobileqq.webviewplugin.CustomWebViewClient;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;
import com.tencent.mobileqq.webviewplugin.WebViewPluginEngine;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * Builds and runs a web page for its activity: the screen, the web view and its clients, the JS bridge.
 */
public abstract class QzoneWebviewBaseController implements View.OnTouchListener {

    /** The app's own plugins, on top of those every page gets. */
    protected static final List<Class<? extends WebViewPlugin>> pluginInfos =
            Collections.<Class<? extends WebViewPlugin>>singletonList(UIPlugin.class);

    public static class QzoneWebChromeClient extends WebChromeClient {
        protected final WebViewPluginEngine mPluginEngine;

        public QzoneWebChromeClient(WebViewPluginEngine engine) {
            mPluginEngine = engine;
        }
    }

    protected QzoneWebBaseActivity mActivity;
    protected FrameLayout mContentView;
    protected boolean mIsNormal = true;
    protected QzoneCustomWebview mWebView;
    protected OfflinePlugin mOfflinePlugin;
    protected boolean enableOffline;
    protected WebViewPluginEngine mWebViewPluginEngine;
    protected CustomWebViewClient mWebViewClient;
    protected WebChromeClient mChromeClient;
    protected QZoneJsBridgeActionDispatcher mQZoneJsBridgeActionDispatcher;
    /** The folder of the pages' cached copies. */
    protected String path = QzoneBrowserApi.getH5GameCacheDir();
    protected View mChildOfContent;
    protected RelativeLayout.LayoutParams frameLayoutParams;
    private int mUsableHeight;

    /**
     * The bundle is not kept; only the activity is.
     */
    public QzoneWebviewBaseController(QzoneWebBaseActivity activity, Bundle bundle) {
        mActivity = activity;
    }

    /**
     * QzoneWebBaseActivity.onCreate calls setContentView(true) first. It then calls initWebView
     * and adds the result to getWebViewParentView, then initUI, then loadData(url, 0).
     */
    public abstract void setContentView(boolean bootstrapUseWeb);

    public abstract QzoneCustomWebview initWebView();

    public abstract void initUI();

    public abstract void loadData(String url, long delayMs);

    protected abstract int computeUsableHeight(View view);

    /** Runs the share the page asks for (see {@link QZoneJsBridgeActionDispatcher}). */
    public abstract void onGridOnClicked(int flag);

    public View findViewById(int id) {
        return mActivity.findViewById(id);
    }

    /**
     * setContentView must have set mContentView before onCreate adds the web view to it.
     */
    public ViewGroup getWebViewParentView() {
        return mContentView;
    }

    /** The web view fills its parent. */
    protected void initWeb() {
        // mWebView must already be set by initWebView, or this throws NullPointerException.
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void initJsBridge(QzoneCustomWebview webView, String spaceUuid) {
        // Share calls from the page come back to this controller's onGridOnClicked. Calling this
        // again replaces the dispatcher, and what the old one held is dropped.
        mQZoneJsBridgeActionDispatcher = new QZoneJsBridgeActionDispatcher(webView, spaceUuid, this::onGridOnClicked);
    }

    /** jsbridge: links go to the JS bridge, the app's scheme links to the scheme dispatcher. */
    protected boolean handleScheme(String url) {
        // Until initJsBridge has run, jsbridge: links fall through to the scheme check.
        if (url.startsWith("jsbridge:") && mQZoneJsBridgeActionDispatcher != null) {
            mQZoneJsBridgeActionDispatcher.dispatch(url);
            return true;
        }
        if (SchemeDispaterUtil.isSchemeUri(Uri.parse(url))) {
            SchemeDispaterUtil.openScheme(mActivity, url, 0);
            return true;
        }
        // false means neither the bridge nor the scheme dispatcher took the URL.
        return false;
    }

    protected boolean isSidUrl(String url) {
        // A present but empty value ("sid=") still counts, because the result is "" rather than
        // null.
        return Uri.parse(url).getQueryParameter("sid") != null;
    }

    /** The page's sid goes with its later requests as a cookie. */
    protected void setSidInCookie(String url) {
        // The url is expected to carry a sid (see isSidUrl). Without one, the cookie written is
        // "sid=null".
        CookieManager.getInstance().setCookie(url, "sid=" + Uri.parse(url).getQueryParameter("sid"));
    }

    protected void setJsEnableWhenOverride(String url) {
        // url is not read, so JavaScript is turned on for every page.
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    /** Shows the cached copy of url, with url as its base, and gives its bytes; null when it cannot be read. */
    protected byte[] loadCache(File file, String url) {
        try {
            // The whole file is read into memory at once.
            byte[] data = Files.readAllBytes(file.toPath());
            // url is both the base URL and the history URL, so relative links resolve against the
            // page. The bytes are always decoded as UTF-8.
            mWebView.loadDataWithBaseURL(url, new String(data, "UTF-8"), "text/html", "utf-8", url);
            return data;
        } catch (IOException e) {
            QZLog.e("QzoneWebviewBaseController", "cache " + file + " unreadable", e);
            // The web view is left as it was, and null tells the caller nothing was shown.
            return null;
        }
    }

    /** Hands a share's result to the page. */
    public void onShareCallback(int code) {
        // Before initJsBridge, the result is dropped.
        if (mQZoneJsBridgeActionDispatcher != null) {
            mQZoneJsBridgeActionDispatcher.onShareCallback(code);
        }
    }

    public ShareToWechatProxy.ShareCallback getShareToWXCallback() {
        // A new callback on every call, each one routed through onShareCallback.
        return new ShareToWechatProxy.ShareCallback() {
            @Override
            public void onShareResult(int code) {
                onShareCallback(code);
            }
        };
    }

    /** The page's height follows the visible window, which the soft keyboard shortens. */
    protected void possiblyResizeChildOfContent() {
        // mChildOfContent and frameLayoutParams must be set before this runs.
        int usableHeight = computeUsableHeight(mChildOfContent);
        // Only a real change triggers a layout pass. For example, the keyboard opening takes the
        // height from 1920 to 1100 and triggers one relayout.
        if (usableHeight != mUsableHeight) {
            mUsableHeight = usableHeight;
            frameLayoutParams.height = usableHeight;
            mChildOfContent.requestLayout();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestory() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // false leaves the touch unconsumed, so the view still handles it.
        return false;
    }
}
