/*
 * Checks how TBSGameServiceClient, built on a game activity, carries token, account, shortcut,
 * login, share and pay requests to the host centres registered with TBSGameHostEnvironment.init,
 * by comparing the JSON text each callback receives and the calls the host records. Most tests
 * keep the environment in the same process. One binds TBSGameHostBridgeService through a wrapping
 * Binder and replays calls made before the connection. Others send login through
 * TBSGameHostBridgeActivity and feed its result back with onActivityResult. The registered
 * environment is process-wide, so the @After method clears it and later tests start without a
 * host.
 */
package com.tencent.smtt.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.webkit.ValueCallback;

import com.tencent.smtt.gamesdk.internal.TBSGameHostEnvironmentInternal;
import com.tencent.smtt.gamesdk.internal.TBSGameServiceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameHostBridgeTest {

    /** The three host centres in one: answers from its fields and notes what it was asked. */
    static class Host implements ITBSHostAccountManager, ITBSHostShareCenter, ITBSHostPayCenter {
        /**
         * Ordered log of every host call that has a recorded entry; tests compare the whole list,
         * so both order and the absence of entries (rejected requests never reach the host)
         * matter.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Given to both getExistAccount and login; tests expect the client to pass on exactly this
         * account's toJSON text.
         */
        TBSGameHostAccount account = TBSGameHostAccount.createQQAccount("10001", "skey", "nick", "avatar");
        /**
         * Tests may replace these results, for example with null, to see how the bridge activity
         * answers when the host has nothing to return.
         */
        TBSGameHostPayResult payResult = TBSGameHostPayResult.createPaidResult(6);
        TBSGameShareResult shareResult = TBSGameShareResult.createShareResult(TBSGameShareResult.SHARE_TO_APP_QQ);

        public void getExistAccount(int timeOut, int loginType, ValueCallback<TBSGameHostAccount> cb) {
            // The login type is logged as the number the host receives; the test expects "wx" to
            // arrive as 2 from getExistAccount.
            calls.add("account " + loginType);
            cb.onReceiveValue(account);
        }

        public void login(Context context, int timeOut, int loginType, ValueCallback<TBSGameHostAccount> cb) {
            calls.add("login " + loginType);
            cb.onReceiveValue(account);
        }

        public void getToken(int timeOut, int tokenType, String appId, ValueCallback<String> cb) {
            calls.add("token " + tokenType + " " + appId);
            cb.onReceiveValue("tk");
        }

        public void refreshToken(int timeOut, int tokenType, String appId, ValueCallback<TBSGameRefreshTokenResult> cb) {
            calls.add("refresh " + tokenType + " " + appId);
            // Always answers with an auth-expired result carrying 7, which the client must turn
            // into need_relogin true and errorCode 7.
            cb.onReceiveValue(TBSGameRefreshTokenResult.createAuthExpiredResult(7));
        }

        public void share(Context context, int timeout, String type, String url, String imagPath, String text, int toApp,
                          ValueCallback<TBSGameShareResult> cb) {
            // The text is logged as received, so the test can see how the client joins a title and
            // a message before sharing.
            calls.add("share " + type + " " + url + " " + imagPath + " " + text + " " + toApp);
            cb.onReceiveValue(shareResult);
        }

        public boolean supportShortcut() {
            return true;
        }

        public boolean shortcutExists(String shortcutName) {
            // Only the name "game" counts as an existing shortcut.
            return "game".equals(shortcutName);
        }

        public void createShortcut(String shortcutName, Bitmap icon, String uri, ValueCallback<Boolean> cb) {
            calls.add("shortcut " + shortcutName + " " + uri);
            cb.onReceiveValue(true);
        }

        public boolean doOpenUrl(String uri) {
            calls.add("open " + uri);
            return true;
        }

        public void pay(Context context, String uin, String offerId, String tokenUrl, boolean sandbox,
                        ValueCallback<TBSGameHostPayResult> cb) {
            calls.add("pay " + uin + " " + offerId + " " + tokenUrl + " " + sandbox);
            cb.onReceiveValue(payResult);
        }

        public String getPf(String offerId) {
            // Echoes the offer id with a prefix, so "pf-appqq" proves the client passed the qq app
            // id as the offer id.
            return "pf-" + offerId;
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final Host host = new Host();
    /**
     * setup drives the activity to the resumed state, so the client can start activities for
     * result from it.
     */
    final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Callback answers keyed by name; a missing key means the callback has not been called yet.
     */
    final Map<String, String> got = new HashMap<>();

    ValueCallback<JSONObject> into(String key) {
        // String.valueOf stores a null JSON as the text "null" rather than leaving the key
        // missing.
        return json -> got.put(key, String.valueOf(json));
    }

    void init() {
        // One Host serves as account manager, share centre and pay centre, and "appqq" and "appwx"
        // are the app ids getHostAppId later returns.
        TBSGameHostEnvironment.init(app, "appqq", "appwx", host, host, host);
    }

    @After
    public void cleanup() {
        TBSGameHostEnvironment.cleanup();
    }

    @Test
    public void serviceCallsReachTheHostInProcess() {
        // With the environment in this process, every answer is checked right after its call
        // without idling the looper.
        init();
        TBSGameServiceClient client = new TBSGameServiceClient(game);
        client.getToken("qq", "10001", into("token"));
        client.getToken("wx", "10001", into("wx token"));
        // An unknown login type is answered with -2 and never reaches the host, so no "token"
        // entry for it appears in host.calls.
        client.getToken("sina", "10001", into("bad token"));
        client.refreshToken("qq", "10001", into("refresh"));
        client.getExistAccount("wx", into("account"));
        client.doCreateShortcut("game", null, "id=1", into("shortcut"));

        assertEquals("{\"result\":0,\"token\":\"tk\"}", got.get("token"));
        assertEquals("{\"result\":-2,\"msg\":\"invalid login type\"}", got.get("bad token"));
        assertEquals("{\"result\":-2,\"need_relogin\":true,\"errorCode\":7}", got.get("refresh"));
        assertEquals(host.account.toJSON().toString(), got.get("account"));
        assertEquals("{\"result\":0,\"msg\":\"ok\"}", got.get("shortcut"));
        // An empty login type yields an empty app id instead of an error.
        assertEquals(Arrays.asList("appqq", "appwx", ""),
                Arrays.asList(client.getHostAppId("qq"), client.getHostAppId("wx"), client.getHostAppId("")));
        assertEquals("pf-appqq", client.getHostMidasPf("qq"));
        assertEquals("appqq", client.getHostMidasOfferId());
        assertTrue(client.getHostMidasSupport());
        assertFalse(client.getHostWxPaySupport());
        assertTrue(client.isGameShortcutExist("game"));
        assertTrue(client.canCreateShortcut());
        assertTrue(client.doOpenUrl("http://localhost/"));
        // The qq token request reaches the host as type 5 with appqq, and wx as type 2 with appwx;
        // the wx token answer itself is not checked.
        assertEquals(Arrays.asList("token 5 appqq", "token 2 appwx", "refresh 5 appqq", "account 2",
                "shortcut game id=1", "open http://localhost/"), host.calls);

        TBSGameHostEnvironment.cleanup();
        // After cleanup the internal singleton is gone, so a later init starts from nothing.
        assertNull(TBSGameHostEnvironmentInternal.getInstance());
    }

    /** Calls made before the service connects wait, and are answered across a Binder once it does. */
    @Test
    public void pendingCallsReplayOnTheBoundService() throws InterruptedException {
        init();
        Intent bind = new Intent(TBSGameHostBridgeService.ACTION_GAME_HOST_BRIDGE);
        // onBind is called before cleanup because it throws when no environment exists (see the
        // next test).
        final IBinder env = Robolectric.buildService(TBSGameHostBridgeService.class, bind).create().get().onBind(bind);
        // another process sees the service's Binder only, not the object behind it
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return env.transact(code, data, reply, flags);
            }
        };
        // With the environment cleared from this process, the client has to go through the bound
        // Binder, which the test expects to keep answering.
        TBSGameHostEnvironment.cleanup();
        // Makes the shadow application hand this wrapping Binder to any bindService aimed at the
        // bridge service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TBSGameHostBridgeService.class), remote);

        TBSGameServiceClient client = new TBSGameServiceClient(game);
        client.getToken("qq", "10001", into("token"));
        client.getExistAccount("qq", into("account"));
        // Until the connection arrives, requests are queued unanswered and getHostAppId falls back
        // to an empty string.
        assertTrue(got.isEmpty());
        assertEquals("", client.getHostAppId("qq"));

        // the client binds on a thread of its own; the connection comes once that bind has returned
        for (int i = 0; i < 500 && got.get("token") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("{\"result\":0,\"token\":\"tk\"}", got.get("token"));
        assertEquals(host.account.toJSON().toString(), got.get("account"));
        assertEquals("appqq", client.getHostAppId("qq"));
        // Besides binding, the client also started the bridge service with the same action.
        assertEquals(TBSGameHostBridgeService.ACTION_GAME_HOST_BRIDGE,
                shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void bridgeServiceBindsOnlyItsActionAndNeedsTheEnvironment() {
        Intent bind = new Intent(TBSGameHostBridgeService.ACTION_GAME_HOST_BRIDGE);
        TBSGameHostBridgeService service = Robolectric.buildService(TBSGameHostBridgeService.class).create().get();
        try {
            // Before init, onBind throws IllegalStateException, so reaching the next line fails
            // the test.
            service.onBind(bind);
            throw new AssertionError("bound without an environment");
        } catch (IllegalStateException expected) {
        }
        init();
        // The Binder returned is the environment singleton itself.
        assertSame(TBSGameHostEnvironmentInternal.getInstance(), service.onBind(bind));
        assertNull(service.onBind(new Intent("other")));
    }

    @Test
    public void uiFlowsReachTheHostInProcess() {
        init();
        TBSGameServiceClient client = new TBSGameServiceClient(game);
        client.doLogin("qq", into("login"));
        // An empty login type is refused with -2 before the host is asked, so host.calls has no
        // entry for it.
        client.doLogin("", into("bad login"));
        // The host sees type "0", and the title and message joined by a newline as its text;
        // SHARE_TO_APP_QQ arrives as 4.
        client.doShare("http://s/", "icon.png", "title", "msg", TBSGameShareResult.SHARE_TO_APP_QQ, into("share"));
        // A picture share reaches the host as type "1"; with an empty title the text is just the
        // message, and SHARE_TO_APP_WECHAT arrives as 1.
        client.doSharePicture("http://s/", "pic.png", "", "msg", TBSGameShareResult.SHARE_TO_APP_WECHAT, into("pic"));
        // The leading "{}" argument does not appear among the pay arguments the host records.
        client.doPayMidasOrder("{}", "10001", "offer", "http://pay/", true, into("pay"));
        client.doPayWxPayOrder("prepay", "http://wx/", false, into("wx pay"));

        assertEquals(host.account.toJSON().toString(), got.get("login"));
        assertEquals("{\"result\":-2,\"msg\":\"invalid login type\"}", got.get("bad login"));
        assertEquals("{\"result\":0,\"toApp\":4}", got.get("share"));
        assertEquals("{\"result\":0,\"paidAmount\":6}", got.get("pay"));
        // The host reports no wx pay support, so this request is answered with -2 and host.calls
        // has no entry for it.
        assertEquals("{\"result\":-2,\"msg\":\"wx pay not supported\"}", got.get("wx pay"));
        assertEquals(Arrays.asList("login 1", "share 0 http://s/ icon.png title\nmsg 4", "share 1 http://s/ pic.png msg 1",
                "pay 10001 offer http://pay/ true"), host.calls);
    }

    /** Without the environment in its process, the game logs in through the host's bridge activity. */
    @Test
    public void uiFlowGoesThroughTheBridgeActivity() {
        // Without init the client cannot reach a host in this process and starts the bridge
        // activity for result with request code 100.
        TBSGameServiceClient client = new TBSGameServiceClient(game);
        client.doLogin("qq", into("login"));
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);

        // The bridge activity reads the environment in its own process, so init must come before
        // it is built.
        init();
        ActivityController<TBSGameHostBridgeActivity> bridge =
                Robolectric.buildActivity(TBSGameHostBridgeActivity.class, started.intent).setup();
        // Idling lets the host's login answer reach the activity, which then sets its result and
        // finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bridge.get().isFinishing());
        ShadowActivity result = shadowOf(bridge.get());
        // Handing the activity's result code and intent back to the client completes the pending
        // login callback.
        client.onActivityResult(started.requestCode, result.getResultCode(), result.getResultIntent());
        assertEquals(host.account.toJSON().toString(), got.get("login"));
    }

    @Test
    public void bridgeActivityAnswersBadRequestsWithCodes() {
        init();
        host.shareResult = null;
        host.payResult = null;
        // Each row pairs a request with the result code the bridge activity sets: a request
        // missing its key extra gets the "invalid params" code (-2, -6, -11, -21), while one that
        // has it but gets no result from the host gets the "failed" code (-5, -10).
        Object[][] cases = {
                {new Intent("com.tencent.tbs.gamesdk.ACTION_LOGIN"), -2},
                {new Intent("com.tencent.tbs.gamesdk.ACTION_SHARE").putExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_ICON", ""), -6},
                {new Intent("com.tencent.tbs.gamesdk.ACTION_SHARE").putExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_ICON", "")
                        .putExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_URL", "http://s/"), -5},
                {new Intent("com.tencent.tbs.gamesdk.ACTION_PAY"), -11},
                {new Intent("com.tencent.tbs.gamesdk.ACTION_PAY").putExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_TOKEN_URL", "u"), -10},
                {new Intent("com.tencent.tbs.gamesdk.ACTION_WX_PAY"), -21},
                {new Intent("com.tencent.tbs.gamesdk.ACTION_WX_PAY").putExtra("com.tencent.tbs.gamesdk.EXTRA_WX_PAY_PREPAY_ID", "p"),
                        Activity.RESULT_OK},
        };
        for (Object[] c : cases) {
            TBSGameHostBridgeActivity bridge = Robolectric.buildActivity(TBSGameHostBridgeActivity.class, (Intent) c[0]).setup().get();
            // The intent's text is the assertion message, so a failing row names itself.
            assertEquals(((Intent) c[0]).toString(), c[1], shadowOf(bridge).getResultCode());
        }
    }

    @Test
    public void activityResultCodesBecomeMessages() {
        TBSGameServiceClient client = new TBSGameServiceClient(game);
        // Each row pairs a result code with the expected answer: 0 is a user cancel with result
        // -1, an unlisted code such as -3 gives "failed", and RESULT_OK with no data gives "data
        // is empty".
        Object[][] cases = {
                {0, "{\"result\":-1,\"msg\":\"user cancelled\"}"}, {-2, "invalid login type"}, {-5, "share failed"},
                {-6, "invalid share params"}, {-10, "pay failed"}, {-11, "invalid pay params"},
                {-20, "wx pay failed"}, {-21, "invalid wx pay params"}, {-3, "failed"}, {Activity.RESULT_OK, "data is empty"},
        };
        for (Object[] c : cases) {
            // Each round starts a new login, so there is a pending callback for the result to
            // answer.
            client.doLogin("qq", into("login"));
            int requestCode = shadowOf(game).getNextStartedActivityForResult().requestCode;
            client.onActivityResult(requestCode, (Integer) c[0], null);
            // Bare messages are expected wrapped as {"result":-2,"msg":...}.
            String want = ((String) c[1]).startsWith("{") ? (String) c[1] : "{\"result\":-2,\"msg\":\"" + c[1] + "\"}";
            assertEquals(want, got.remove("login"));
            // A second result for the same request code must not call the callback again.
            client.onActivityResult(requestCode, 0, null);
            assertNull("answered once", got.get("login"));
        }
        client.doPayMidasOrder("{}", "10001", "offer", "http://pay/", false, into("pay"));
        int requestCode = shadowOf(game).getNextStartedActivityForResult().requestCode;
        // On RESULT_OK the pay result string from the intent is passed on unchanged.
        client.onActivityResult(requestCode, Activity.RESULT_OK, new Intent("com.tencent.tbs.gamesdk.ACTION_PAY")
                .putExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_RESULT", "{\"result\":0}"));
        assertEquals("{\"result\":0}", got.get("pay"));
    }
}
