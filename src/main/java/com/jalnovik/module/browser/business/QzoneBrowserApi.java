package com.jalnovik.module.browser.business;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.jalnovik.app.Qzone;
import com.jalnovik.proxy.sharetoqq.IShareToQQCallBack;
import com.jalnovik.proxy.sharetoqq.ShareToQQProxy;
import com.tencent.component.app.util.MTAHelper;
import com.tencent.upload.common.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Properties;

public class QzoneBrowserApi {

    /** The folder of the game pages' cached copies. */
    public static String getH5GameCacheDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "tencent/QzoneH5Games/com.tencent.pigcoming/qbiz/";
    }

    /**
     * The cached copy of a page: named by the hash of its authority and path, and of its query as well
     * when _proxyByURL is "true".
     */
    public static File getH5GameCacheFile(String url) {
        Uri uri = Uri.parse(url);
        // Scheme and query are left out, so http and https share one file. Without _proxyByURL,
        // a.com/g/i.html?x=1 and ?x=2 both give the key a.com/g/i.html.
        String key = uri.getAuthority() + uri.getPath();
        if ("true".equals(uri.getQueryParameter("_proxyByURL"))) {
            // The query is appended with no separator. With it,
            // a.com/g/i.html?x=1&_proxyByURL=true gives a.com/g/i.htmlx=1&_proxyByURL=true.
            key += uri.getQuery();
        }
        return new File(getH5GameCacheDir() + StringUtils.a(key) + ".txt");
    }

    /** The VIP (yellow diamond) pages, which show upright only. */
    public static boolean IsYellowDiamondPage(String url) {
        // Only this exact host matches. null and hosts such as m.vip.qzone.qq.com give false.
        return url != null && "vip.qzone.qq.com".equals(Uri.parse(url).getHost());
    }

    /** One MTA event, with keys.get(i) set to values.get(i). */
    public static void reportWebviewToMta(String eventId, List keys, List values) {
        Properties properties = new Properties();
        // values needs at least as many items as keys, and extra values are ignored. Each value
        // goes in as String.valueOf, so null becomes "null". A null key makes Properties throw
        // NullPointerException.
        for (int i = 0; i < keys.size(); i++) {
            properties.put(keys.get(i), String.valueOf(values.get(i)));
        }
        MTAHelper.getInstance(Qzone.getContext()).Report(eventId, properties);
    }

    /** Pages of this program play no music, so no music listener holds them. */
    public static void removeQusicListenerRef() {
    }

    public static void shareToQQ(Activity activity, Bundle params, IShareToQQCallBack callBack) {
        ShareToQQProxy.instance.getServiceInterface().share(activity, params, callBack);
    }
}
