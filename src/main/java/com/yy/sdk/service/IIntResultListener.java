/*
 * Passes an integer result, or an integer failure code, across processes through Binder.
 * Stub.asInterface yields the local Stub when the binder lives in this process and a Proxy
 * otherwise. Each Proxy method marshals its single int after the interface token and fires a
 * one-way transaction. On the receiving side Stub.onTransact validates the token, unmarshals the
 * int and invokes the subclass's implementation.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 返回一个整数结果的回调。
 */
public interface IIntResultListener extends IInterface {
    void onGetIntFailed(int rescode) throws RemoteException;

    void onGetIntSuccess(int msg) throws RemoteException;

    public static abstract class Stub extends Binder implements IIntResultListener {
        private static final String DESCRIPTOR = "com.yy.sdk.service.IIntResultListener";
        /**
         * Failure is FIRST_CALL_TRANSACTION and success the next code; both ends dispatch on these
         * exact numbers.
         */
        static final int TRANSACTION_onGetIntFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetIntSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Without this registration asInterface would wrap even a same-process Stub in a Proxy
            // and parcel every call.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder rather than a Proxy around nothing.
         */
        public static IIntResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IIntResultListener) {
                return (IIntResultListener) iin;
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
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onGetIntFailed: {
                    // A token mismatch makes enforceInterface throw SecurityException before the
                    // int is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetIntFailed(_arg0);
                    // Reply is null for the one-way calls Proxy makes; the check keeps that path
                    // from dereferencing it.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetIntSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetIntSuccess(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IIntResultListener {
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
            public void onGetIntFailed(int rescode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(rescode);
                    // One-way: the call returns once the data is queued, not after onGetIntFailed
                    // has run, and no reply parcel is allocated.
                    mRemote.transact(TRANSACTION_onGetIntFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Done in finally so a failed transact still returns the parcel to the pool.
                    _data.recycle();
                }
            }

            @Override
            public void onGetIntSuccess(int msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(msg);
                    // Same fire-and-forget delivery as the failure path, with msg as the only
                    // payload after the token.
                    mRemote.transact(TRANSACTION_onGetIntSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
