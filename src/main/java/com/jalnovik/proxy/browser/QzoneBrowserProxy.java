/*
 * Gives the app's browser code one shared object with two parts. The service part logs out, logs
 * page errors and loads pages fetched over WNS; the UI part opens a URL in the browser screen.
 * getWNSDataForRemote fetches and writes its file on a pool thread, then hands every web view call
 * back to the main looper.
 */
package com.jalnovik.proxy.browser;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.module.browser.ui.QzoneCustomWebview;
import com.jalnovik.module.global.ForwardUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.thread.LightThreadPool;
import com.tencent.wns.client.WnsHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The browser module.
 */
public class QzoneBrowserProxy {

    /**
     * The one instance the app reaches; its service and UI objects are made once with it and
     * handed out by the getters.
     */
    public static final QzoneBrowserProxy instance = new QzoneBrowserProxy();

    public class BrowserService {
        public void doLogout() {
            LoginManager.getInstance().logout();
        }

        /**
         * Only logs; the type, uin, error code and url go into the message, while detail and extra
         * do not.
         */
        public void reportError(String url, long uin, int type, String detail, int errorCode, String extra) {
            QZLog.e("QzoneBrowserProxy", "page error " + errorCode + " type " + type + " uin " + uin + " url " + url);
        }

        /**
         * Fetches a proxied page over WNS, keeps it as the page's cached copy and shows it. When the fetch
         * fails, a page shown from the cache (cachedData) stays, else the page loads as any other.
         */
        public void getWNSDataForRemote(final QzoneCustomWebview webView, final String url, Object request,
                                        boolean post, final byte[] cachedData, Object callback) {
            // Built on the caller's thread but bound to the main looper, so posts from the pool
            // thread run where the web view may be touched.
            final Handler main = new Handler(Looper.getMainLooper());
            LightThreadPool.getLightThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final byte[] data = WnsHttpClient.get(url);
                        File file = QzoneBrowserApi.getH5GameCacheFile(url);
                        file.getParentFile().mkdirs();
                        // The file is written before the page is posted, so a failed write also
                        // takes the catch path below.
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            out.write(data);
                        }
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadDataWithBaseURL(url, new String(data, StandardCharsets.UTF_8), "text/html", "utf-8", url);
                            }
                        });
                    } catch (IOException e) {
                        QZLog.e("QzoneBrowserProxy", "WNS fetch of " + url + " failed", e);
                        // With cached data the cached page is already showing and is left as is;
                        // without it the view falls back to loading the URL directly.
                        if (cachedData == null) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(url);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    public class BrowserUi {
        public void toNormalWeb(Context context, String url, boolean fromOutside, Bundle extras, int requestCode) {
            ForwardUtil.toBrowser(context, url, fromOutside, extras);
        }
    }

    private final BrowserService mService = new BrowserService();
    private final BrowserUi mUi = new BrowserUi();

    public BrowserService getServiceInterface() {
        return mService;
    }

    public BrowserUi getUiInterface() {
        return mUi;
    }
}
