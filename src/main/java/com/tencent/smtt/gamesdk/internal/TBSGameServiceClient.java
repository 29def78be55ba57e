/*
 * Gives a game activity access to a host bridge for account tokens, host IDs, payment support
 * flags, shortcuts, opening URLs, login, share and payment. When
 * TBSGameHostEnvironmentInternal.getInstance() returns an object, that object is used directly;
 * otherwise the client starts and binds a service in the app's own package and talks to it through
 * the IGameHostBridgeRemoteService binder. Token and account requests made before the binder
 * arrives are queued in mPenddingEvents and replayed by notifyPenddingEvent once
 * onServiceConnected stores the binder. Login, share and pay go through mHostActivity when it is
 * set; otherwise they go through startActivityForResult, and the callback waits under a request
 * code until onActivityResult answers it.
 */
package com.tencent.smtt.gamesdk.internal;

import static com.tencent.smtt.gamesdk.internal.TBSGameHostEnvironmentInternal.errToJson;
import static com.tencent.smtt.gamesdk.internal.TBSGameHostEnvironmentInternal.exceptionToJson;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class TBSGameServiceClient {

    private final String TAG = TBSGameServiceClient.class.getSimpleName();

    /**
     * Application context, used for startService and bindService so that the binding is made on
     * the application context rather than on the activity.
     */
    private Context mApplication;
    /**
     * Activity that launches login, share and pay screens. Their callbacks are only answered when
     * results are passed into onActivityResult below.
     */
    private Activity mGameActivity;

    /**
     * Guards writes to mHostService and mHostActivity so the two change together.
     * notifyPenddingEvent holds it for the whole replay, so a disconnect cannot null the binder
     * partway through the loop.
     */
    private Object mHostBridgeServiceLock = new Object();
    /**
     * Volatile because the public methods test it without the lock, and it is written from the
     * bind thread, the connection callbacks and bindService.
     */
    volatile IGameHostBridgeRemoteService mHostService = null;
    /**
     * Non-null only on the in-process path in bindService. onServiceConnected resets it to null,
     * so with a remote service the login, share and pay flows fall back to activity intents.
     */
    IGameHostBridgeRemoteActivity mHostActivity = null;
    /**
     * Taken when a bind starts, kept if bindService returns true or a connection arrives, and
     * cleared on disconnect. While it is true, later bindService calls do not start a second bind.
     */
    AtomicBoolean mIsServiceConnecting = new AtomicBoolean(false);
    /**
     * A new connection object is created for each bind attempt and replaces the previous
     * reference.
     */
    private HostBridgeServiceConnection mConnection = null;

    //用于存储activityresult
    private int nextRequestCode = 100;
    /**
     * Maps request codes to callbacks. The constructor wraps it in a synchronized map so puts from
     * the request methods and the get and remove in onActivityResult do not interleave on the
     * HashMap.
     */
    private Map<Integer, ValueCallback<JSONObject>> mPendingCallbacks;

    /**
     * One queued token or account request, holding its arguments and callback until a binder
     * exists to run it.
     */
    private class GameServiceEvent {
        /**
         * The call types pick the host method used at replay. Any other value matches no case, so
         * its callback is never called, and the event is still cleared with the rest.
         */
        final static int TYPE_GET_TOKEN = 1;
        final static int TYPE_REFRESH_TOKEN = 2;
        final static int TYPE_GET_ACCOUNT = 3;

        int callType;

        String loginType;
        /**
         * Set to an empty string for account requests, which replay does not pass to the host.
         */
        String uin;

        ValueCallback<JSONObject> callback;
    }


    /**
     * Guarded by its own monitor. notifyPenddingEvent locks this list first and
     * mHostBridgeServiceLock second.
     */
    private List<GameServiceEvent> mPenddingEvents = new ArrayList<GameServiceEvent>();


    /**
     * Binding runs on a named background thread so construction returns at once. Until a binder is
     * stored, token calls queue and the synchronous getters return their defaults.
     */
    public TBSGameServiceClient(Activity gameActivity) {
        mApplication = gameActivity.getApplicationContext();
        mGameActivity = gameActivity;

        mPendingCallbacks = Collections.synchronizedMap(new HashMap<Integer, ValueCallback<JSONObject>>());
        new Thread(new Runnable() {

            @Override
            public void run() {
                bindService();
            }
        }, "TBSGameServiceClient").start();
    }

    /**
     * Appends the request under the list lock. The request runs later, when notifyPenddingEvent
     * replays the queue.
     */
    public void addPenddingEvent(int callType, ValueCallback<JSONObject> callback, String loginType, String uin) {
        synchronized (mPenddingEvents) {
            GameServiceEvent event = new GameServiceEvent();
            event.callType = callType;
            event.callback = callback;
            event.loginType = loginType;
            event.uin = uin;
            mPenddingEvents.add(event);
        }
        // A connection that arrived while this call was queuing has already replayed the queue.
        if (mHostService != null) {
            notifyPenddingEvent();
        }
    }

    /**
     * Called from the constructor thread and again by any public method that finds no binder, so
     * it must tolerate repeated and concurrent calls.
     */
    public void bindService() {

        // In-process host: the same instance fills both fields, so it serves the binder calls and
        // the activity flows. No service is bound and the connecting flag is left alone.
        if (TBSGameHostEnvironmentInternal.getInstance() != null) {
            synchronized (mHostBridgeServiceLock) {
                mHostService = TBSGameHostEnvironmentInternal.getInstance();
                mHostActivity = TBSGameHostEnvironmentInternal.getInstance();
            }
        } else {
            // Only the caller that flips the flag starts a bind. Concurrent callers return at once
            // with mHostService still null and fall back to queuing or defaults.
            if (mIsServiceConnecting.compareAndSet(false, true)) {
                Intent service = new Intent();
                service.setPackage(mApplication.getApplicationInfo().packageName);
                service.setAction("com.tencent.tbs.gamesdk.ACTION_GAME_HOST_BRIDGE_SERVICE");
                try {
                    // bindService below is called with flags 0, which does not create the service,
                    // so the service is started explicitly first.
                    mApplication.startService(service);
                    mConnection = new HostBridgeServiceConnection();
                    boolean bindRet = mApplication.bindService(service, mConnection, 0);
                    // If the bind returns false, the flag is cleared and the next call tries
                    // again.
                    mIsServiceConnecting.set(bindRet);
                } catch (Exception e) {
                    mIsServiceConnecting.set(false);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends every queued event, in insertion order, to the host method for its type. Replies
     * arrive asynchronously through IJsonValueCallback stubs and are parsed into JSONObject; a
     * reply that is not valid JSON reaches the callback as exceptionToJson. Called both after a
     * connection and after each enqueue that sees a binder.
     */
    protected void notifyPenddingEvent() {
        synchronized (mPenddingEvents) {

            synchronized (mHostBridgeServiceLock) {
                // With no binder, for example after a disconnect, the queue is kept untouched for
                // the next connection.
                if (mHostService != null) {
                    Iterator<GameServiceEvent> it = mPenddingEvents.iterator();
                    while (it.hasNext()) {
                        GameServiceEvent event = it.next();
                        // A RemoteException on one event is reported through its callback, and the
                        // loop goes on with the rest.
                        try {
                            // Copied into a final local so the anonymous stub can still reach the
                            // callback after the event has been cleared from the list.
                            final ValueCallback<JSONObject> cb = event.callback;
                            switch (event.callType) {
                                case GameServiceEvent.TYPE_GET_TOKEN:
                                    mHostService.getToken(event.loginType, event.uin, new IJsonValueCallback.Stub() {

                                        @Override
                                        public void onReceiveValue(String value) throws RemoteException {
                                            try {
                                                cb.onReceiveValue(new JSONObject(value));
                                            } catch (JSONException e) {
                                                cb.onReceiveValue(exceptionToJson(e));
                                            }

                                        }

                                    });
                                    break;

                                case GameServiceEvent.TYPE_REFRESH_TOKEN:
                                    mHostService.refreshToken(event.loginType, event.uin, new IJsonValueCallback.Stub() {

                                        @Override
                                        public void onReceiveValue(String value) throws RemoteException {
                                            try {
                                                cb.onReceiveValue(new JSONObject(value));
                                            } catch (JSONException e) {
                                                cb.onReceiveValue(exceptionToJson(e));
                                            }

                                        }

                                    });
                                    break;
                                case GameServiceEvent.TYPE_GET_ACCOUNT:
                                    // The account call takes only loginType; the event's empty uin
                                    // is not used.
                                    mHostService.getExistAccount(event.loginType, new IJsonValueCallback.Stub() {

                                        @Override
                                        public void onReceiveValue(String value) throws RemoteException {
                                            try {
                                                cb.onReceiveValue(new JSONObject(value));
                                            } catch (JSONException e) {
                                                cb.onReceiveValue(exceptionToJson(e));
                                            }

                                        }

                                    });
                                    break;
                                default:
                                    break;
                            }
                        } catch (RemoteException e1) {
                            e1.printStackTrace();
                            event.callback.onReceiveValue(exceptionToJson(e1));
                        }
                    }
                    // Cleared only after the loop finishes, so the queue is emptied whether each
                    // dispatch succeeded or was reported as a RemoteException.
                    mPenddingEvents.clear();
                }
            }
        }
    }

    /**
     * Tries to bind first. Binding through the service is asynchronous, so the re-check usually
     * still finds null on early calls and queues the request. A direct call reports a
     * RemoteException through the callback instead of throwing it.
     */
    public void getToken(String loginType, String uin, final ValueCallback<JSONObject> cb) {
        if (mHostService == null) {
            bindService();
        }
        if (mHostService == null) {
            addPenddingEvent(GameServiceEvent.TYPE_GET_TOKEN, cb, loginType, uin);
        } else {
            try {
                mHostService.getToken(loginType, uin, new IJsonValueCallback.Stub() {

                    @Override
                    public void onReceiveValue(String value) throws RemoteException {
                        try {
                            cb.onReceiveValue(new JSONObject(value));
                        } catch (JSONException e) {
                            cb.onReceiveValue(exceptionToJson(e));
                        }

                    }

                });
            } catch (RemoteException e1) {
                cb.onReceiveValue(exceptionToJson(e1));
            }
        }

    }

    /**
     * Same flow as getToken. The queued event is typed TYPE_REFRESH_TOKEN so replay calls
     * refreshToken.
     */
    public void refreshToken(String loginType, String uin, final ValueCallback<JSONObject> cb) {
        if (mHostService == null) {
            bindService();
        }
        if (mHostService == null) {
            addPenddingEvent(GameServiceEvent.TYPE_REFRESH_TOKEN, cb, loginType, uin);
        } else {
            try {
                mHostService.refreshToken(loginType, uin, new IJsonValueCallback.Stub() {

                    @Override
                    public void onReceiveValue(String value) throws RemoteException {
                        try {
                            cb.onReceiveValue(new JSONObject(value));
                        } catch (JSONException e) {
                            cb.onReceiveValue(exceptionToJson(e));
                        }

                    }

                });
            } catch (RemoteException e1) {
                cb.onReceiveValue(exceptionToJson(e1));
            }
        }
    }

    /**
     * Same flow without a uin. The queued event carries an empty uin.
     */
    public void getExistAccount(String loginType, final ValueCallback<JSONObject> cb) {
        if (mHostService == null) {
            bindService();
        }
        if (mHostService == null) {
            addPenddingEvent(GameServiceEvent.TYPE_GET_ACCOUNT, cb, loginType, "");
        } else {
            try {
                mHostService.getExistAccount(loginType, new IJsonValueCallback.Stub() {
                    @Override
                    public void onReceiveValue(String value) throws RemoteException {
                        try {
                            cb.onReceiveValue(new JSONObject(value));
                        } catch (JSONException e) {
                            cb.onReceiveValue(exceptionToJson(e));
                        }

                    }

                });
            } catch (RemoteException e1) {
                cb.onReceiveValue(exceptionToJson(e1));
            }
        }
    }

    /**
     * Synchronous and not queued: it returns an empty string when no binder is available yet or
     * when the remote call fails, so calls made before the connection get an empty string.
     */
    public String getHostAppId(String loginType) {
        String ret = "";
        if (mHostService == null) {
            bindService();
        }
        if (mHostService == null) {
            ret = "";
        } else {
            try {
                ret = mHostService.getHostAppId(loginType);
            } catch (RemoteException e) {
                e.printStackTrace();
                return "";
            }
        }
        return ret;
    }

    /**
     * Same pattern as getHostAppId: an empty string when unbound or on a RemoteException.
     */
    public String getHostMidasPf(String loginType) {
        String ret = "";
        if (mHostService == null) {
            bindService();
        }
        if (mHostService == null) {
            ret = "";
        } else {
            try {
                ret = mHostService.getHostMidasPf(loginType);
            } catch (RemoteException e) {
                e.printStackTrace();
                return "";
            }
        }
        return ret;
    }

    /**
     * Same pattern: an empty string when unbound or on a RemoteException.
     */
    public String getHostMidasOfferId() {
        String ret = "";
        if (mHostService == null) {
            bindService();
        }
        if (mHostService == null) {
            ret = "";
        } else {
            try {
                ret = mHostService.getHostMidasOfferId();
            } catch (RemoteException e) {
                e.printStackTrace();
                return "";
            }
        }
        return ret;
    }

    /**
     * Returns false both when unbound and when the remote call fails, so false does not tell those
     * cases apart from a host that lacks support.
     */
    public boolean getHostMidasSupport() {
        boolean ret = false;
        if (mHostService == null) {
            bindService();
        }
        if (mHostService != null) {
            try {
                ret = mHostService.getHostMidasSupport();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same pattern as getHostMidasSupport: false by default.
     */
    public boolean getHostWxPaySupport() {
        boolean ret = false;
        if (mHostService == null) {
            bindService();
        }
        if (mHostService != null) {
            try {
                ret = mHostService.getHostWxPaySupport();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Unlike the token calls, this is not queued. With no binder, the callback gets a "Game
     * Service not ready" error at once.
     */
    public void doCreateShortcut(final String shortcutName, final Bitmap icon, final String params, final ValueCallback<JSONObject> cb) {
        if (mHostService == null) {
            bindService();
        }
        if (mHostService == null) {
            cb.onReceiveValue(exceptionToJson(new RuntimeException("Game Service not ready")));
        } else {
            try {
                mHostService.createShortcut(shortcutName, icon, params, new IJsonValueCallback.Stub() {
                    @Override
                    public void onReceiveValue(String value) throws RemoteException {
                        try {
                            cb.onReceiveValue(new JSONObject(value));
                        } catch (JSONException e) {
                            cb.onReceiveValue(exceptionToJson(e));
                        }

                    }

                });
            } catch (RemoteException e1) {
                cb.onReceiveValue(exceptionToJson(e1));
            }
        }
    }

    /**
     * False when unbound, on failure, or when the host reports that the shortcut is missing.
     */
    public boolean isGameShortcutExist(String shortcutName) {
        boolean ret = false;
        if (mHostService == null) {
            bindService();
        }
        if (mHostService != null) {
            try {
                ret = mHostService.shortcutExists(shortcutName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * False by default when unbound or on a RemoteException.
     */
    public boolean canCreateShortcut() {
        boolean ret = false;
        if (mHostService == null) {
            bindService();
        }
        if (mHostService != null) {
            try {
                ret = mHostService.supportShortcut();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * False when unbound or on a RemoteException, otherwise the host's answer.
     */
    public boolean doOpenUrl(String url) {
        boolean ret = false;
        if (mHostService == null) {
            bindService();
        }
        if (mHostService != null) {
            try {
                ret = mHostService.doOpenUrl(url);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Hands off directly to mHostActivity when it is set. Otherwise it launches a login screen in
     * the app's own package and waits for onActivityResult. bindService is called to fill the
     * fields, but only the in-process path ever sets mHostActivity.
     */
    public void doLogin(String loginType, ValueCallback<JSONObject> callback) {
        if (mGameActivity == null) {
            callback.onReceiveValue(exceptionToJson(new RuntimeException("Game Activity is null")));
        } else {
            if (mHostService == null) {
                bindService();
            }
            if (mHostActivity != null) {
                mHostActivity.doLogin(mGameActivity, loginType, callback);
            } else {
                int requestCode = 0;
                synchronized (this) {
                    requestCode = nextRequestCode;
                    nextRequestCode++;
                }
                Intent intent = new Intent("com.tencent.tbs.gamesdk.ACTION_LOGIN");
                intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_LOGIN_TYPE", loginType);
                intent.setPackage(mGameActivity.getApplicationInfo().packageName);
                // The callback is registered before the activity starts, so the result always
                // finds it under its request code.
                mPendingCallbacks.put(requestCode, callback);
                mGameActivity.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Shared by the two share entry points, which differ only in shareType. It uses the same
     * host-or-intent choice and request-code bookkeeping as doLogin, with the share arguments sent
     * as intent extras.
     */
    private void doShareInternal(int shareType, String url, String icon, String title, String message,
                                 int shareDest, ValueCallback<JSONObject> callback) {
        if (mGameActivity == null) {
            callback.onReceiveValue(exceptionToJson(new RuntimeException("Game Activity is null")));
        } else {
            if (mHostService == null) {
                bindService();
            }
            if (mHostActivity != null) {
                mHostActivity.doShare(mGameActivity, shareType, url, icon, title, message, shareDest, callback);
            } else {
                int requestCode = 0;
                synchronized (this) {
                    requestCode = nextRequestCode;
                    nextRequestCode++;
                }
                Intent intent = new Intent("com.tencent.tbs.gamesdk.ACTION_SHARE");
                intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_TYPE", shareType);
                intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_URL", url);
                intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_ICON", icon);
                intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_TITLE", title);
                intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_MESSAGE", message);
                intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_TO_APP", shareDest);
                intent.setPackage(mGameActivity.getApplicationInfo().packageName);
                // Registered before launch, as in doLogin.
                mPendingCallbacks.put(requestCode, callback);
                mGameActivity.startActivityForResult(intent, requestCode);
            }
        }

    }

    public void doShare(String url, String icon, String title, String message, int shareDest, ValueCallback<JSONObject> callback) {
        // share type 0: link share
        doShareInternal(0, url, icon, title, message, shareDest, callback);
    }

    public void doSharePicture(String url, String icon, String title, String message, int shareDest, ValueCallback<JSONObject> callback) {
        // share type 1: picture share
        doShareInternal(1, url, icon, title, message, shareDest, callback);
    }

    /**
     * Host path calls doPay. The intent path sends uin, token URL, offer id and the sandbox flag
     * as extras, with ACTION_PAY as the action.
     */
    public void doPayMidasOrder(String midasJson, String uin, String offerId, String tokenUrl, boolean sandbox, ValueCallback<JSONObject> callback) {
        if (mGameActivity == null) {
            callback.onReceiveValue(exceptionToJson(new RuntimeException("Game Activity is null")));
        } else {
            if (mHostService == null) {
                bindService();
            }
            if (mHostActivity != null) {
                mHostActivity.doPay(mGameActivity, uin, offerId, tokenUrl, sandbox, callback);
            } else {
                int requestCode = 0;
                synchronized (this) {
                    requestCode = nextRequestCode;
                    nextRequestCode++;
                }
                Intent intent = new Intent("com.tencent.tbs.gamesdk.ACTION_PAY");
                intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_UIN", uin);
                intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_TOKEN_URL", tokenUrl);
                intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_OFFER_ID", offerId);
                intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_SANDBOX", sandbox);
                intent.setPackage(mGameActivity.getApplicationInfo().packageName);
                mPendingCallbacks.put(requestCode, callback);
                mGameActivity.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Same structure as doPayMidasOrder, using doWxPay or an ACTION_WX_PAY intent that carries the
     * prepay id, URL and sandbox flag.
     */
    public void doPayWxPayOrder(String prepayId, String url, boolean sandbox, ValueCallback<JSONObject> callback) {
        if (mGameActivity == null) {
            callback.onReceiveValue(exceptionToJson(new RuntimeException("Game Activity is null")));
        } else {
            if (mHostService == null) {
                bindService();
            }
            if (mHostActivity != null) {
                mHostActivity.doWxPay(mGameActivity, prepayId, url, sandbox, callback);
            } else {
                int requestCode = 0;
                synchronized (this) {
                    requestCode = nextRequestCode;
                    nextRequestCode++;
                }
                Intent intent = new Intent("com.tencent.tbs.gamesdk.ACTION_WX_PAY");
                intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_WX_PAY_PREPAY_ID", prepayId);
                intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_WX_PAY_URL", url);
                intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_WX_PAY_SANDBOX", sandbox);
                intent.setPackage(mGameActivity.getApplicationInfo().packageName);
                mPendingCallbacks.put(requestCode, callback);
                mGameActivity.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Request codes not in the map return early without touching anything, so results for
     * activities this class did not start are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mPendingCallbacks.containsKey(requestCode)) {
            return;
        }
        // A null callback stored under the code also returns early, before the entry is removed.
        ValueCallback<JSONObject> cb = mPendingCallbacks.get(requestCode);
        if (cb == null) {
            return;
        }
        // RESULT_CANCELED maps to "user cancelled". RESULT_OK is -1, so case -1 below can never
        // match, because -1 takes the success branch.
        if (resultCode == Activity.RESULT_CANCELED) {
            cb.onReceiveValue(errToJson("user cancelled", true));
        } else if (resultCode != Activity.RESULT_OK) {
            String errMsg = "failed";
            // Other result codes map to messages, for example -6 gives "invalid share params" and
            // -20 gives "wx pay failed". An unlisted code such as 3 keeps the generic "failed".
            switch (resultCode) {
                case -1:
                    errMsg = "login failed";
                    break;
                case -2:
                    errMsg = "invalid login type";
                    break;
                case -5:
                    errMsg = "share failed";
                    break;
                case -6:
                    errMsg = "invalid share params";
                    break;
                case -10:
                    errMsg = "pay failed";
                    break;
                case -11:
                    errMsg = "invalid pay params";
                    break;
                case -21:
                    errMsg = "invalid wx pay params";
                    break;
                case -20:
                    errMsg = "wx pay failed";
                    break;
                default:
                    break;
            }
            cb.onReceiveValue(errToJson(errMsg));
        } else {
            // On success, the action of the returned data picks which extra is parsed. Data with
            // none of the four actions leaves the callback uncalled, although the entry is still
            // removed below.
            if (data == null) {
                cb.onReceiveValue(errToJson("data is empty"));
            } else if ("com.tencent.tbs.gamesdk.ACTION_LOGIN".equals(data.getAction())) {
                try {
                    String accountInfo = data.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_ACCOUNT_INFO");
                    cb.onReceiveValue(new JSONObject(accountInfo));
                } catch (Throwable e) {
                    // Catching Throwable also covers a malformed extra, which reaches the callback
                    // as exceptionToJson.
                    cb.onReceiveValue(exceptionToJson(e));
                }
            } else if ("com.tencent.tbs.gamesdk.ACTION_SHARE".equals(data.getAction())) {
                try {
                    String shareResult = data.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_RESULT");
                    cb.onReceiveValue(new JSONObject(shareResult));
                } catch (Throwable e) {
                    cb.onReceiveValue(exceptionToJson(e));
                }
            } else if ("com.tencent.tbs.gamesdk.ACTION_PAY".equals(data.getAction())) {
                try {
                    String payResult = data.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_RESULT");
                    cb.onReceiveValue(new JSONObject(payResult));
                } catch (Throwable e) {
                    cb.onReceiveValue(exceptionToJson(e));
                }
            } else if ("com.tencent.tbs.gamesdk.ACTION_WX_PAY".equals(data.getAction())) {
                try {
                    String payResult = data.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_WX_PAY_RESULT");
                    cb.onReceiveValue(new JSONObject(payResult));
                } catch (Throwable e) {
                    cb.onReceiveValue(exceptionToJson(e));
                }
            }
        }
        // Removed after answering, so a repeated result for the same code returns early at the
        // containsKey check.
        mPendingCallbacks.remove(requestCode);
    }

    /**
     * Receives the binder from the bind in bindService, or loses it, and keeps mHostService and
     * the connecting flag in step with the connection state.
     */
    private class HostBridgeServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Kept true while connected, so later bindService calls from the public methods do not
            // start another bind.
            mIsServiceConnecting.set(true);
            synchronized (mHostBridgeServiceLock) {
                // Wraps the binder in the service interface. mHostActivity is cleared so the
                // activity flows use intents on this path.
                mHostService = IGameHostBridgeRemoteService.Stub.asInterface(service);
                mHostActivity = null;
            }
            // Replays the queue after leaving the lock block. notifyPenddingEvent takes the list
            // lock and then the service lock itself, keeping the same lock order as elsewhere.
            notifyPenddingEvent();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the binder so public methods call bindService again. The flag is reset after
            // this, so a fresh bind can start.
            synchronized (mHostBridgeServiceLock) {
                mHostService = null;
            }
            mIsServiceConnecting.set(false);
        }
    }

}
