/*
 * Serves game host requests inside the host's process and passes each one to the account, share or
 * pay implementation given to init. init creates a single static instance and replaces any earlier
 * one; getInstance returns null before init and after destroy. Remote calls reply through
 * IJsonValueCallback with JSON text, and a null result becomes a "data is empty" error.
 * Activity-side calls reply through ValueCallback<JSONObject> and pass a null result straight
 * through. Host calls that take a timeout all get TIMEOUT.
 */
package com.tencent.smtt.gamesdk.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.smtt.gamesdk.ITBSHostAccountManager;
import com.tencent.smtt.gamesdk.ITBSHostPayCenter;
import com.tencent.smtt.gamesdk.ITBSHostShareCenter;
import com.tencent.smtt.gamesdk.TBSGameHostAccount;
import com.tencent.smtt.gamesdk.TBSGameHostPayResult;
import com.tencent.smtt.gamesdk.TBSGameRefreshTokenResult;
import com.tencent.smtt.gamesdk.TBSGameShareResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game host inside the host's process: a Binder that serves the bridge service, and the bridge of the
 * host's UI flows. Login types come as "qq" or "wx"; each call goes to the host implementations handed to
 * init, and their results go back as JSON.
 */
public class TBSGameHostEnvironmentInternal extends IGameHostBridgeRemoteService.Stub implements IGameHostBridgeRemoteActivity {

    /**
     * The string login types that callers pass in. toLoginType maps them to TBSGameHostAccount's
     * int constants.
     */
    public static final String LOGIN_TYPE_QQ = "qq";
    public static final String LOGIN_TYPE_WX = "wx";

    /** Milliseconds the host may take to answer. */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Written by init and destroy with no synchronization.
     */
    private static TBSGameHostEnvironmentInternal sInstance;

    private final String mAppId;
    private final String mWxAppId;
    private final ITBSHostAccountManager mAccountManager;
    private final ITBSHostShareCenter mShareCenter;
    private final ITBSHostPayCenter mPayCenter;

    private TBSGameHostEnvironmentInternal(String appId, String wxAppId, ITBSHostAccountManager accountManager,
                                           ITBSHostShareCenter shareCenter, ITBSHostPayCenter payCenter) {
        mAppId = appId;
        mWxAppId = wxAppId;
        mAccountManager = accountManager;
        mShareCenter = shareCenter;
        mPayCenter = payCenter;
    }

    public static void init(Context context, String appId, String wxAppID, ITBSHostAccountManager accountManager,
                            ITBSHostShareCenter shareCenter, ITBSHostPayCenter payCenter) {
        // Each call builds a new instance from the arguments and drops the previous one. The
        // context argument is not kept.
        sInstance = new TBSGameHostEnvironmentInternal(appId, wxAppID, accountManager, shareCenter, payCenter);
    }

    public static void destroy() {
        sInstance = null;
    }

    public static TBSGameHostEnvironmentInternal getInstance() {
        return sInstance;
    }

    /** result -1 when the user cancelled, -2 when it failed, as the host's result classes write them. */
    public static JSONObject errToJson(String msg, boolean cancelled) {
        // For example, errToJson("x", true) gives {"result":-1,"msg":"x"}.
        return resultToJson(cancelled ? -1 : -2, msg);
    }

    public static JSONObject errToJson(String msg) {
        return errToJson(msg, false);
    }

    /**
     * String.valueOf gives the throwable's toString, which is its class name plus any message, or
     * "null" for a null throwable.
     */
    public static JSONObject exceptionToJson(Throwable e) {
        return errToJson(String.valueOf(e));
    }

    /**
     * With org.json, put with a null value removes the key, so a null msg leaves only "result" in
     * the object.
     */
    private static JSONObject resultToJson(int result, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static int toLoginType(String loginType) {
        // Calling equals on the constant lets a null loginType fall through to LOGIN_TYPE_INVALID
        // instead of throwing.
        if (LOGIN_TYPE_QQ.equals(loginType)) {
            return TBSGameHostAccount.LOGIN_TYPE_QQ;
        }
        return LOGIN_TYPE_WX.equals(loginType) ? TBSGameHostAccount.LOGIN_TYPE_WX : TBSGameHostAccount.LOGIN_TYPE_INVALID;
    }

    /** A QQ login holds an skey, a WeChat login an access token. */
    private static int toTokenType(String loginType) {
        // Every value other than "qq", including invalid ones, maps to the access token type. The
        // callers here check validity first or only use valid types.
        return LOGIN_TYPE_QQ.equals(loginType) ? TBSGameHostAccount.TOKEN_TYPE_SKEY : TBSGameHostAccount.TOKEN_TYPE_ATOKEN;
    }

    private static void answer(IJsonValueCallback callback, JSONObject json) {
        try {
            // A host that returns null still gets a reply, a -2 "data is empty" error. A
            // RemoteException, raised when the calling process can no longer be reached, is
            // printed and the reply is lost.
            callback.onReceiveValue((json == null ? errToJson("data is empty") : json).toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getToken(String loginType, String uin, final IJsonValueCallback callback) {
        if (toLoginType(loginType) == TBSGameHostAccount.LOGIN_TYPE_INVALID) {
            answer(callback, errToJson("invalid login type"));
            return;
        }
        mAccountManager.getToken(TIMEOUT, toTokenType(loginType), getHostAppId(loginType), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String token) {
                // A null or empty token counts as failure. Otherwise the token is wrapped as a
                // refresh-token result, so both get and refresh reply in the same JSON shape.
                answer(callback, TextUtils.isEmpty(token) ? errToJson("get token failed")
                        : TBSGameRefreshTokenResult.createTokenResult(token).toJSON());
            }
        });
    }

    @Override
    public void refreshToken(String loginType, String uin, final IJsonValueCallback callback) {
        if (toLoginType(loginType) == TBSGameHostAccount.LOGIN_TYPE_INVALID) {
            answer(callback, errToJson("invalid login type"));
            return;
        }
        mAccountManager.refreshToken(TIMEOUT, toTokenType(loginType), getHostAppId(loginType),
                new ValueCallback<TBSGameRefreshTokenResult>() {
                    @Override
                    public void onReceiveValue(TBSGameRefreshTokenResult result) {
                        // A null result is passed as null, and answer turns it into the "data is
                        // empty" error.
                        answer(callback, result == null ? null : result.toJSON());
                    }
                });
    }

    @Override
    public void getExistAccount(String loginType, final IJsonValueCallback callback) {
        // There is no validity check here. An unknown type reaches the account manager as
        // LOGIN_TYPE_INVALID.
        mAccountManager.getExistAccount(TIMEOUT, toLoginType(loginType), new ValueCallback<TBSGameHostAccount>() {
            @Override
            public void onReceiveValue(TBSGameHostAccount account) {
                answer(callback, account == null ? null : account.toJSON());
            }
        });
    }

    @Override
    public String getHostAppId(String loginType) {
        if (LOGIN_TYPE_QQ.equals(loginType)) {
            return mAppId;
        }
        // An unknown or null type gives the empty string, not null.
        return LOGIN_TYPE_WX.equals(loginType) ? mWxAppId : "";
    }

    @Override
    public String getHostMidasPf(String loginType) {
        // The pf is looked up by the offer id, so loginType plays no part. This dereferences
        // mPayCenter, whose presence getHostMidasSupport reports.
        return mPayCenter.getPf(getHostMidasOfferId());
    }

    /** The host's app id is its Midas offer id. */
    @Override
    public String getHostMidasOfferId() {
        return mAppId;
    }

    @Override
    public boolean getHostMidasSupport() {
        // True only when init was given a non-null pay center.
        return mPayCenter != null;
    }

    /** The host hands in no WeChat pay. */
    @Override
    public boolean getHostWxPaySupport() {
        return false;
    }

    @Override
    public void createShortcut(String shortcutName, Bitmap icon, String params, final IJsonValueCallback callback) {
        mShareCenter.createShortcut(shortcutName, icon, params, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean created) {
                // Boolean.TRUE.equals treats a null answer as failure. Success replies
                // {"result":0,"msg":"ok"}.
                answer(callback, Boolean.TRUE.equals(created) ? resultToJson(0, "ok") : errToJson("create shortcut failed"));
            }
        });
    }

    @Override
    public boolean shortcutExists(String shortcutName) {
        return mShareCenter.shortcutExists(shortcutName);
    }

    @Override
    public boolean supportShortcut() {
        return mShareCenter.supportShortcut();
    }

    @Override
    public boolean doOpenUrl(String url) {
        return mShareCenter.doOpenUrl(url);
    }

    @Override
    public void doLogin(Activity activity, String loginType, final ValueCallback<JSONObject> callback) {
        int type = toLoginType(loginType);
        // An invalid type is answered at once, on the caller's thread, and the account manager is
        // never called.
        if (type == TBSGameHostAccount.LOGIN_TYPE_INVALID) {
            callback.onReceiveValue(errToJson("invalid login type"));
            return;
        }
        mAccountManager.login(activity, TIMEOUT, type, new ValueCallback<TBSGameHostAccount>() {
            @Override
            public void onReceiveValue(TBSGameHostAccount account) {
                // Unlike the remote path, a null account reaches the caller as a null JSONObject.
                callback.onReceiveValue(account == null ? null : account.toJSON());
            }
        });
    }

    /** shareType is TBSGameShareResult.SHARE_TYPE_PAGE or SHARE_TYPE_PIC; title and message make one text. */
    @Override
    public void doShare(Activity activity, int shareType, String url, String icon, String title, String message, int toApp,
                        final ValueCallback<JSONObject> callback) {
        // For example, title "T" with message "M" gives "T\nM". An empty title gives the message
        // alone, and an empty message gives the title alone.
        String text = TextUtils.isEmpty(title) ? message : TextUtils.isEmpty(message) ? title : title + "\n" + message;
        // The int share type goes to the host as its decimal string, for example 1 becomes "1".
        mShareCenter.share(activity, TIMEOUT, String.valueOf(shareType), url, icon, text, toApp,
                new ValueCallback<TBSGameShareResult>() {
                    @Override
                    public void onReceiveValue(TBSGameShareResult result) {
                        callback.onReceiveValue(result == null ? null : result.toJSON());
                    }
                });
    }

    @Override
    public void doPay(Activity activity, String uin, String offerId, String tokenUrl, boolean sandbox,
                      final ValueCallback<JSONObject> callback) {
        // Unlike the account and share calls, the pay call takes no timeout.
        mPayCenter.pay(activity, uin, offerId, tokenUrl, sandbox, new ValueCallback<TBSGameHostPayResult>() {
            @Override
            public void onReceiveValue(TBSGameHostPayResult result) {
                callback.onReceiveValue(result == null ? null : result.toJSON());
            }
        });
    }

    @Override
    public void doWxPay(Activity activity, String prepayId, String url, boolean sandbox, ValueCallback<JSONObject> callback) {
        // Answers at once with a -2 error, which matches getHostWxPaySupport returning false.
        callback.onReceiveValue(errToJson("wx pay not supported"));
    }
}
