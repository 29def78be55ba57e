package com.tencent.smtt.gamesdk.internal;

import android.app.Activity;
import android.webkit.ValueCallback;

import org.json.JSONObject;

/**
 * The host's UI flows, reachable in the host's own process only. A null JSON means the host gave no result.
 */
public interface IGameHostBridgeRemoteActivity {

    /**
     * The result comes back through callback. A null JSON means the host gave none.
     */
    void doLogin(Activity activity, String loginType, ValueCallback<JSONObject> callback);

    void doShare(Activity activity, int shareType, String url, String icon, String title, String message, int toApp,
                 ValueCallback<JSONObject> callback);

    void doPay(Activity activity, String uin, String offerId, String tokenUrl, boolean sandbox,
               ValueCallback<JSONObject> callback);

    void doWxPay(Activity activity, String prepayId, String url, boolean sandbox, ValueCallback<JSONObject> callback);
}
