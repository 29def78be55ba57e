// Replacement of the offline-package plugin: a page's offline copy is the file
// <files>/offline/<host><path>; the plugin shows it in place of the network's.
package com.tencent.component.biz.webviewplugin;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.component.thread.LightThreadPool;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;

public class OfflinePlugin {

    private final File mDir;
    private WebView mWebView;

    public OfflinePlugin(Context context, WebView webView) {
        mDir = new File(context.getFilesDir(), "offline");
        mWebView = webView;
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    private File offlineFile(String url) {
        Uri uri = Uri.parse(url);
        File file = new File(mDir, uri.getHost() + uri.getPath());
        return uri.getHost() != null && file.isFile() ? file : null;
    }

    private static String mimeType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "text/html" : type;
    }

    public boolean isOfflineUrl(String url) {
        return offlineFile(url) != null;
    }

    /** Reads the offline copy on a background thread, then shows it under the page's URL. */
    public void asynLoadUrl(final String url) {
        final Handler main = new Handler(Looper.getMainLooper());
        LightThreadPool.getLightThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final File file = offlineFile(url);
                try {
                    final String data = new String(Files.readAllBytes(file.toPath()), "UTF-8");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadDataWithBaseURL(url, data, mimeType(file), "utf-8", url);
                        }
                    });
                } catch (IOException | NullPointerException e) {
                    Log.e("OfflinePlugin", "offline copy of " + url + " unreadable", e);
                }
            }
        });
    }

    public WebResourceResponse shouldInterceptRequest(String url) {
        File file = offlineFile(url);
        try {
            return file == null ? null : new WebResourceResponse(mimeType(file), "utf-8", new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
