/*
 * Carries an auth-token result from one process to another over Binder. A receiver subclasses Stub
 * and implements both callbacks. A sender turns an IBinder into this interface with
 * Stub.asInterface and gets either the receiver object itself or a Proxy. The Proxy writes the
 * interface token and the arguments into a Parcel and sends a one-way transaction. Stub.onTransact
 * checks the token, reads the arguments in the same order and calls the matching method.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 获取鉴权 token 的回调。
 */
public interface IGetAuthTokenListener extends IInterface {
    void onGetTokenFailed(int response) throws RemoteException;

    void onGetTokenSuccess(int seqid, String token, int response) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetAuthTokenListener {
        private static final String DESCRIPTOR = "com.yy.sdk.service.IGetAuthTokenListener";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION that Proxy and onTransact must share;
         * reordering them breaks any peer built with the old numbering.
         */
        static final int TRANSACTION_onGetTokenFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetTokenSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface hand this object straight back
            // to callers in the same process, so no parceling happens there.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a binder owned by this process gives the Stub itself, and any
         * other binder is wrapped in a new Proxy.
         */
        public static IGetAuthTokenListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGetAuthTokenListener) {
                return (IGetAuthTokenListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query with no arguments read.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onGetTokenFailed: {
                    // enforceInterface throws SecurityException when the token written by the
                    // sender does not match DESCRIPTOR, so mismatched interfaces never reach the
                    // callback.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetTokenFailed(_arg0);
                    // Proxy sends one-way calls, which arrive with a null reply, so this only
                    // writes when some caller makes a two-way transaction.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetTokenSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order must mirror Proxy.onGetTokenSuccess: seqid, then token, then
                    // response; swapping any two silently misreads the values.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    onGetTokenSuccess(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetAuthTokenListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onGetTokenFailed(int response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(response);
                    // With FLAG_ONEWAY, transact returns without waiting for the receiver, so an
                    // exception thrown in the receiver's onGetTokenFailed never comes back here.
                    mRemote.transact(TRANSACTION_onGetTokenFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws RemoteException.
                    _data.recycle();
                }
            }

            @Override
            public void onGetTokenSuccess(int seqid, String token, int response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(seqid);
                    _data.writeString(token);
                    _data.writeInt(response);
                    mRemote.transact(TRANSACTION_onGetTokenSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
