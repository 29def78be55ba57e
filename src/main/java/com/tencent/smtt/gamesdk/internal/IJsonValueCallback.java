/*
 * Defines a Binder callback that carries one string, in practice JSON text, across processes. Stub
 * is the receiving side: asInterface hands back the local object when caller and callee share a
 * process, or a Proxy otherwise. Proxy writes the interface token and the string into a parcel and
 * sends it with transaction code FIRST_CALL_TRANSACTION. Stub.onTransact checks that token, reads
 * the string and passes it to onReceiveValue.
 */
package com.tencent.smtt.gamesdk.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL-style callback that carries one JSON text back from the game host.
 */
public interface IJsonValueCallback extends IInterface {

    /**
     * The proxy sends this with flags 0, not one-way, so the caller blocks until the receiving
     * side has run this method and replied.
     */
    void onReceiveValue(String value) throws RemoteException;

    abstract class Stub extends Binder implements IJsonValueCallback {
        private static final String DESCRIPTOR = "com.tencent.smtt.gamesdk.internal.IJsonValueCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder lives in this process,
         * queryLocalInterface finds the Stub registered in its constructor, and that Stub is used
         * directly with no parcelling.
         */
        public static IJsonValueCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IJsonValueCallback ? (IJsonValueCallback) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the single method's code is served here; any other code goes to Binder's
            // default handling.
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws unless the caller wrote the same descriptor token first, as Proxy does before
            // the string.
            data.enforceInterface(DESCRIPTOR);
            onReceiveValue(data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IJsonValueCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onReceiveValue(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(value);
                    // A synchronous transaction. readException then rethrows, in this process, any
                    // exception the receiving side wrote into the reply.
                    mRemote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from the pool through obtain, so they go back in finally
                    // even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
