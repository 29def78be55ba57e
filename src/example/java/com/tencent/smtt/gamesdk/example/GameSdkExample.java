package com.tencent.smtt.gamesdk.example;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.tencent.smtt.gamesdk.ITBSHostAccountManager;
import com.tencent.smtt.gamesdk.ITBSHostPayCenter;
import com.tencent.smtt.gamesdk.ITBSHostShareCenter;
import com.tencent.smtt.gamesdk.TBSGameHostAccount;
import com.tencent.smtt.gamesdk.TBSGameHostEnvironment;
import com.tencent.smtt.gamesdk.TBSGameHostPayResult;
import com.tencent.smtt.gamesdk.TBSGameRefreshTokenResult;
import com.tencent.smtt.gamesdk.TBSGameShareResult;
import com.tencent.smtt.gamesdk.internal.TBSGameServiceClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game SDK's caller, run under Robolectric (see README): the host hands its account, share and pay
 * centres to TBSGameHostEnvironment.init, then a game activity's TBSGameServiceClient asks for a token and
 * the existing account, and logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSdkExample {

    /** The host's signed-in QQ account. */
    static class AccountManager implements ITBSHostAccountManager {
        /**
         * Its uin and skey are the same values that getToken and refreshToken hand out, so the
         * account and the token agree.
         */
        final TBSGameHostAccount account = TBSGameHostAccount.createQQAccount("10001", "skey-10001", "player", "");

        @Override
        public void getExistAccount(int timeOut, int loginTypeRequired, ValueCallback<TBSGameHostAccount> callback) {
            // The callback is invoked at once, on the caller's thread; any login type other than
            // QQ gets createFailResult(1).
            callback.onReceiveValue(loginTypeRequired == TBSGameHostAccount.LOGIN_TYPE_QQ ? account
                    : TBSGameHostAccount.createFailResult(1));
        }

        @Override
        public void login(Context context, int timeOut, int loginType, ValueCallback<TBSGameHostAccount> callback) {
            // Shows no sign-in screen: a login request gets the same answer as asking for the
            // existing account.
            getExistAccount(timeOut, loginType, callback);
        }

        @Override
        public void getToken(int timeOut, int tokenType, String appId, ValueCallback<String> callback) {
            // Only the skey type gets a token; any other type gets an empty string rather than a
            // failure.
            callback.onReceiveValue(tokenType == TBSGameHostAccount.TOKEN_TYPE_SKEY ? "skey-10001" : "");
        }

        @Override
        public void refreshToken(int timeOut, int tokenType, String appId, ValueCallback<TBSGameRefreshTokenResult> callback) {
            // Whatever the token type, the refresh returns the same skey.
            callback.onReceiveValue(TBSGameRefreshTokenResult.createTokenResult("skey-10001"));
        }
    }

    static class ShareCenter implements ITBSHostShareCenter {
        @Override
        public void share(Context context, int timeout, String type, String url, String imagPath, String text,
                          int shareTypeToApp, ValueCallback<TBSGameShareResult> callback) {
            // Each share is answered at once with a result built from the target app type; nothing
            // is actually sent.
            callback.onReceiveValue(TBSGameShareResult.createShareResult(shareTypeToApp));
        }

        @Override
        public boolean supportShortcut() {
            // Together with shortcutExists and createShortcut, this reports that shortcuts are
            // neither supported nor present.
            return false;
        }

        @Override
        public boolean shortcutExists(String shortcutName) {
            return false;
        }

        @Override
        public void createShortcut(String shortcutName, Bitmap icon, String uri, ValueCallback<Boolean> callback) {
            callback.onReceiveValue(false);
        }

        @Override
        public boolean doOpenUrl(String uri) {
            // false: the host opens no URL for the game.
            return false;
        }
    }

    /** No billing here: every order stays unpaid. */
    static class PayCenter implements ITBSHostPayCenter {
        @Override
        public void pay(Context context, String loginedUin, String offerId, String tokenUrl, boolean isSandBoxMode,
                        ValueCallback<TBSGameHostPayResult> callback) {
            callback.onReceiveValue(TBSGameHostPayResult.createCancelResult());
        }

        @Override
        public String getPf(String offerId) {
            // An empty pf for every offer.
            return "";
        }
    }

    /**
     * Builds a callback that prints each reply under the given label, e.g. "token: {...}".
     */
    static ValueCallback<JSONObject> print(final String what) {
        return new ValueCallback<JSONObject>() {
            @Override
            public void onReceiveValue(JSONObject json) {
                System.out.println(what + ": " + json);
            }
        };
    }

    @Test
    public void run() {
        // init must run before any client call so the client finds the host's centres; cleanup at
        // the end undoes it.
        TBSGameHostEnvironment.init(RuntimeEnvironment.getApplication(), "1101234567", "wx0123456789abcdef",
                new AccountManager(), new ShareCenter(), new PayCenter());

        // A plain activity with no layout stands for the game screen the client is bound to.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TBSGameServiceClient client = new TBSGameServiceClient(game);
        client.getToken("qq", "10001", print("token"));
        client.getExistAccount("qq", print("account"));
        client.doLogin("qq", print("login"));
        TBSGameHostEnvironment.cleanup();
    }
}
