/*
 * Starts WeChat's send screen with a page's title, text and image and reports the outcome to one
 * stored callback. The callback lives on the single service object, so setting it replaces the
 * previous one for every caller.
 */
package com.jalnovik.proxy.sharetowechat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Sharing to WeChat: a send intent to the WeChat app; the callback set last hears how it went (0 sent, -1 not).
 */
public class ShareToWechatProxy {

    static final String WECHAT_PACKAGE = "com.tencent.mm";

    public interface ShareCallback {
        void onShareResult(int code);
    }

    public static final ShareToWechatProxy instance = new ShareToWechatProxy();

    public class ShareToWechatService {
        /**
         * Null until setShareCallback is called; share then reports to nobody.
         */
        private ShareCallback mCallback;

        /** Whether WeChat is installed. */
        public boolean isWechatInstalled(Context context) {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        public void setShareCallback(ShareCallback callback) {
            mCallback = callback;
        }

        /** share2wx_type 1 shares to a friend, 0 to the timeline; a missing summary is left out of the text. */
        public void share(Context context, Bundle params) {
            String summary = params.getString("share2wx_summary");
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity.
            // The text is the summary, a newline and the url, so summary Hi and url u give the two
            // lines Hi and u. getInt gives 0 for a missing type, which is the timeline.
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE).setType("text/plain")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Intent.EXTRA_SUBJECT, params.getString("share2wx_title"))
                    .putExtra(Intent.EXTRA_TEXT, (summary == null ? "" : summary + "\n") + params.getString("share2wx_url"))
                    .putExtra("share2wx_type", params.getInt("share2wx_type"))
                    .putExtra("share2wx_drawable", (android.os.Parcelable) params.getParcelable("share2wx_drawable"));
            // 0 only means the intent found an activity, not that the user sent anything; the
            // callback runs at once, on the caller's thread.
            int code = 0;
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                code = -1;
            }
            if (mCallback != null) {
                mCallback.onShareResult(code);
            }
        }
    }

    private final ShareToWechatService mService = new ShareToWechatService();

    public ShareToWechatService getServiceInterface() {
        return mService;
    }
}
