package com.jalnovik.module.browser.jsbridge;

import android.net.Uri;

import com.jalnovik.module.browser.ui.QzoneCustomWebview;
import com.jalnovik.utils.NumberUtil;
import com.jalnovik.utils.log.QZLog;

import java.util.function.IntConsumer;

/**
 * Takes the page's jsbridge: calls and keeps what they leave for the app:
 * <ul>
 * <li>jsbridge://QZGame/setShare?title=&amp;image=&amp;summary=&amp;url=[&amp;scene=]: share content, for one
 * scene (0 share editor, 1 QQ, 2 WeChat friends, 3 WeChat timeline) or, without scene, for all;</li>
 * <li>jsbridge://QZGame/reportScore?score=&amp;unit=: the game's score;</li>
 * <li>jsbridge://QZGame/share?flag=: a share, flag 6 QQ, 7 WeChat friends, 8 WeChat timeline, 14 share editor.</li>
 * </ul>
 * A share's result goes back to the page as window.onShareCallback(code).
 */
public class QZoneJsBridgeActionDispatcher {

    public static class msgReportFromGame {
        public long gameScore;
        public String unit;
    }

    private static final String[] SHARE_FIELDS = {"title", "image", "summary", "url"};
    private static final int SCENES = 4;

    private QzoneCustomWebview mWebView;
    /**
     * Off until setEnable(true), and every call that arrives before then is dropped.
     */
    private boolean mEnable;
    /**
     * Indexed [field][scene], with fields in SHARE_FIELDS order.
     */
    private String[][] mShareContent = new String[SHARE_FIELDS.length][SCENES];
    private msgReportFromGame mMsgFromGame;
    private IntConsumer mShare;

    /**
     * spaceUuid is not kept.
     */
    public QZoneJsBridgeActionDispatcher(QzoneCustomWebview webView, String spaceUuid, IntConsumer share) {
        mWebView = webView;
        mShare = share;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void dispatch(String url) {
        Uri uri = Uri.parse(url);
        String method = uri.getLastPathSegment();
        if (!mEnable) {
            QZLog.w("QZoneJsBridge", "bridge off, dropped " + method);
        } else if ("setShare".equals(method)) {
            String scene = uri.getQueryParameter("scene");
            for (int s = 0; s < SCENES; s++) {
                // A scene outside 0..3, such as "5", writes nothing. No scene at all writes all
                // four.
                if (scene != null && !scene.equals(String.valueOf(s))) {
                    continue;
                }
                for (int f = 0; f < SHARE_FIELDS.length; f++) {
                    String value = uri.getQueryParameter(SHARE_FIELDS[f]);
                    // An absent field keeps the earlier value. An empty one ("title=") overwrites
                    // it with "".
                    if (value != null) {
                        mShareContent[f][s] = value;
                    }
                }
            }
        } else if ("reportScore".equals(method)) {
            msgReportFromGame msg = new msgReportFromGame();
            msg.gameScore = NumberUtil.parseLong(uri.getQueryParameter("score"), 0L);
            msg.unit = uri.getQueryParameter("unit");
            // Each report replaces the earlier one, so only the last is kept.
            mMsgFromGame = msg;
        } else if ("share".equals(method)) {
            // The long is cast to int with no range check, and the controller decides what the
            // flag means.
            mShare.accept((int) NumberUtil.parseLong(uri.getQueryParameter("flag"), 0L));
        } else {
            QZLog.w("QZoneJsBridge", "unknown bridge call " + method);
        }
    }

    /** field 0 title, 1 image URL, 2 summary, 3 target URL; null when the page gave none for the scene. */
    public String getShareContent(int field, int scene) {
        // field and scene must both be 0..3; anything else throws ArrayIndexOutOfBoundsException.
        return mShareContent[field][scene];
    }

    public msgReportFromGame getMsgFromGame() {
        return mMsgFromGame;
    }

    public void onShareCallback(int code) {
        if (mWebView != null) {
            // The guard skips the call when the page defines no window.onShareCallback.
            mWebView.evaluateJavascript("window.onShareCallback && window.onShareCallback(" + code + ")");
        }
    }

    /** Forgets what the page that is being left gave. */
    public void releasActions() {
        mShareContent = new String[SHARE_FIELDS.length][SCENES];
        mMsgFromGame = null;
    }

    public void release() {
        releasActions();
        // After this, share results reach no page, even if setEnable(true) turns dispatch back on.
        mEnable = false;
        mWebView = null;
    }
}
