package com.jalnovik.proxy.sharetoqq;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.qzone.util.Envi;

/**
 * Sharing to QQ: a send intent to the QQ app.
 */
public class ShareToQQProxy {

    /**
     * The send intent is limited to this package, and the installed check looks it up.
     */
    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static final ShareToQQProxy instance = new ShareToQQProxy();

    public class ShareToQQService {
        /** Whether QQ is installed. */
        public boolean isQQInstalled() {
            try {
                // Throws NameNotFoundException when the package is absent; that is the only way to
                // false.
                Envi.context().getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Shares title, summary (left out when missing), targetUrl and imageUrl of params. QQ keeps a shared image on the SD card,
         * so an image share needs one (-6 without).
         */
        public void share(Activity activity, Bundle params, IShareToQQCallBack callBack) {
            // Only an image share needs mounted external storage. A share without imageUrl goes
            // ahead either way, and detail then carries the image URL.
            if (!TextUtils.isEmpty(params.getString("imageUrl"))
                    && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                callBack.onError(-6, "no sd card", params.getString("imageUrl"));
                return;
            }
            String summary = params.getString("summary");
            // The text is the summary line when present, then the URL, e.g. summary "Hi" and
            // targetUrl "u" give "Hi\nu".
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, params.getString("title"))
                    .putExtra(Intent.EXTRA_TEXT, (summary == null ? "" : summary + "\n") + params.getString("targetUrl"))
                    .putExtra("imageUrl", params.getString("imageUrl"));
            try {
                activity.startActivity(intent);
                // onComplete means QQ's activity was started, not that the share was sent.
                callBack.onComplete();
            } catch (ActivityNotFoundException e) {
                // -1: nothing in the QQ package accepts the send intent, which includes QQ not
                // being installed.
                callBack.onError(-1, "QQ cannot share", e.getMessage());
            }
        }
    }

    private final ShareToQQService mService = new ShareToQQService();

    public ShareToQQService getServiceInterface() {
        return mService;
    }
}
