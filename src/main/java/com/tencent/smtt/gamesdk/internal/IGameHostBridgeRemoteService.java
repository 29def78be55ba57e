/*
 * Defines the calls a game can make to its host across processes and hand-codes their Binder
 * plumbing. Stub is the host side: its onTransact reads a call's arguments from the incoming
 * Parcel, runs the host's own method and writes the result back. Proxy is the caller's side: every
 * method packs its arguments through one call helper and waits for the reply. Both sides must
 * agree on the descriptor, the transaction codes and the order of values, so a change to any of
 * them must be made in Stub and Proxy together.
 */
package com.tencent.smtt.gamesdk.internal;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL-style service of the game host: accounts, tokens, Midas and shortcuts. Answers that take time come
 * back as JSON text through an {@link IJsonValueCallback}.
 */
public interface IGameHostBridgeRemoteService extends IInterface {

    void getToken(String loginType, String uin, IJsonValueCallback callback) throws RemoteException;

    void refreshToken(String loginType, String uin, IJsonValueCallback callback) throws RemoteException;

    void getExistAccount(String loginType, IJsonValueCallback callback) throws RemoteException;

    String getHostAppId(String loginType) throws RemoteException;

    String getHostMidasPf(String loginType) throws RemoteException;

    String getHostMidasOfferId() throws RemoteException;

    boolean getHostMidasSupport() throws RemoteException;

    boolean getHostWxPaySupport() throws RemoteException;

    void createShortcut(String shortcutName, Bitmap icon, String params, IJsonValueCallback callback) throws RemoteException;

    boolean shortcutExists(String shortcutName) throws RemoteException;

    boolean supportShortcut() throws RemoteException;

    boolean doOpenUrl(String url) throws RemoteException;

    /**
     * Every argument and the result travel as one Parcel value each, in the order of the method's parameters.
     */
    abstract class Stub extends Binder implements IGameHostBridgeRemoteService {
        /**
         * Written first into every request by Proxy and checked by Stub; it is also the key under
         * which asInterface finds a local object.
         */
        private static final String DESCRIPTOR = "com.tencent.smtt.gamesdk.internal.IGameHostBridgeRemoteService";

        /**
         * Codes are consecutive, in the interface's order; onTransact's range check relies on
         * doOpenUrl being last, so a new method needs the next code after it and a wider check.
         */
        static final int TRANSACTION_getToken = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_refreshToken = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getExistAccount = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getHostAppId = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getHostMidasPf = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getHostMidasOfferId = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getHostMidasSupport = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getHostWxPaySupport = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_createShortcut = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_shortcutExists = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_supportShortcut = FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_doOpenUrl = FIRST_CALL_TRANSACTION + 11;

        /**
         * Registers this object under DESCRIPTOR so asInterface in the same process finds it
         * directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process queryLocalInterface returns the Stub itself and calls go straight to
         * it; a remote binder is wrapped in a Proxy so calls go through Parcels.
         */
        public static IGameHostBridgeRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IGameHostBridgeRemoteService ? (IGameHostBridgeRemoteService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside this service's range, such as the platform's interface query, go to
            // Binder's own handling.
            if (code < TRANSACTION_getToken || code > TRANSACTION_doOpenUrl) {
                return super.onTransact(code, data, reply, flags);
            }
            // Fails the call when the interface token Proxy wrote does not match DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            // Used to read Parcelable values such as the Bitmap in createShortcut.
            ClassLoader loader = Stub.class.getClassLoader();
            Object result = null;
            switch (code) {
                case TRANSACTION_getToken:
                    // Arguments are read in the order Proxy wrote them; a callback arrives as an
                    // IBinder and is wrapped back into an IJsonValueCallback, so the host answers
                    // later through it.
                    getToken((String) data.readValue(loader), (String) data.readValue(loader),
                            IJsonValueCallback.Stub.asInterface((IBinder) data.readValue(loader)));
                    break;
                case TRANSACTION_refreshToken:
                    refreshToken((String) data.readValue(loader), (String) data.readValue(loader),
                            IJsonValueCallback.Stub.asInterface((IBinder) data.readValue(loader)));
                    break;
                case TRANSACTION_getExistAccount:
                    getExistAccount((String) data.readValue(loader),
                            IJsonValueCallback.Stub.asInterface((IBinder) data.readValue(loader)));
                    break;
                case TRANSACTION_getHostAppId:
                    result = getHostAppId((String) data.readValue(loader));
                    break;
                case TRANSACTION_getHostMidasPf:
                    result = getHostMidasPf((String) data.readValue(loader));
                    break;
                case TRANSACTION_getHostMidasOfferId:
                    result = getHostMidasOfferId();
                    break;
                case TRANSACTION_getHostMidasSupport:
                    result = getHostMidasSupport();
                    break;
                case TRANSACTION_getHostWxPaySupport:
                    result = getHostWxPaySupport();
                    break;
                case TRANSACTION_createShortcut:
                    createShortcut((String) data.readValue(loader), (Bitmap) data.readValue(loader),
                            (String) data.readValue(loader),
                            IJsonValueCallback.Stub.asInterface((IBinder) data.readValue(loader)));
                    break;
                case TRANSACTION_shortcutExists:
                    result = shortcutExists((String) data.readValue(loader));
                    break;
                case TRANSACTION_supportShortcut:
                    result = supportShortcut();
                    break;
                // Only doOpenUrl is left after the range check, so it takes the default branch.
                default:
                    result = doOpenUrl((String) data.readValue(loader));
                    break;
            }
            // Void methods leave result null, so every reply holds the no-exception marker and
            // then one value, which Proxy reads in that order.
            reply.writeNoException();
            reply.writeValue(result);
            return true;
        }

        private static class Proxy implements IGameHostBridgeRemoteService {
            /**
             * The host's binder, which every call transacts with and asBinder returns.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends one call and returns its single reply value, e.g. getHostAppId("t") writes the
             * token, then "t", then waits for the String result.
             */
            private Object call(int code, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (Object arg : args) {
                        // Callbacks are IInterface objects and cannot go into a Parcel as they
                        // are, so their binder is written instead.
                        data.writeValue(arg instanceof IInterface ? ((IInterface) arg).asBinder() : arg);
                    }
                    // Flags 0 make this a two-way call that blocks until the host has replied.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the host side wrote into the reply instead of reading
                    // it as a value.
                    reply.readException();
                    return reply.readValue(Stub.class.getClassLoader());
                } finally {
                    // In finally so both Parcels go back to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getToken(String loginType, String uin, IJsonValueCallback callback) throws RemoteException {
                // Returns nothing at once; the result comes back through callback.
                call(TRANSACTION_getToken, loginType, uin, callback);
            }

            @Override
            public void refreshToken(String loginType, String uin, IJsonValueCallback callback) throws RemoteException {
                call(TRANSACTION_refreshToken, loginType, uin, callback);
            }

            @Override
            public void getExistAccount(String loginType, IJsonValueCallback callback) throws RemoteException {
                call(TRANSACTION_getExistAccount, loginType, callback);
            }

            @Override
            public String getHostAppId(String loginType) throws RemoteException {
                return (String) call(TRANSACTION_getHostAppId, loginType);
            }

            @Override
            public String getHostMidasPf(String loginType) throws RemoteException {
                return (String) call(TRANSACTION_getHostMidasPf, loginType);
            }

            @Override
            public String getHostMidasOfferId() throws RemoteException {
                return (String) call(TRANSACTION_getHostMidasOfferId);
            }

            @Override
            public boolean getHostMidasSupport() throws RemoteException {
                // The Stub boxes the boolean into a Boolean value, which is unboxed here.
                return (Boolean) call(TRANSACTION_getHostMidasSupport);
            }

            @Override
            public boolean getHostWxPaySupport() throws RemoteException {
                return (Boolean) call(TRANSACTION_getHostWxPaySupport);
            }

            @Override
            public void createShortcut(String shortcutName, Bitmap icon, String params, IJsonValueCallback callback)
                    throws RemoteException {
                call(TRANSACTION_createShortcut, shortcutName, icon, params, callback);
            }

            @Override
            public boolean shortcutExists(String shortcutName) throws RemoteException {
                return (Boolean) call(TRANSACTION_shortcutExists, shortcutName);
            }

            @Override
            public boolean supportShortcut() throws RemoteException {
                return (Boolean) call(TRANSACTION_supportShortcut);
            }

            @Override
            public boolean doOpenUrl(String url) throws RemoteException {
                return (Boolean) call(TRANSACTION_doOpenUrl, url);
            }
        }
    }
}
