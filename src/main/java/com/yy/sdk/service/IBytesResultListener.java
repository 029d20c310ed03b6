/*
 * Defines a one-way Binder callback that returns either a byte array or an int failure code. The
 * sender calls Proxy, which writes the interface token and the argument into a Parcel and sends a
 * one-way transaction. The receiver extends Stub, and its onTransact verifies the token, reads the
 * argument and calls onGetBytesFailed or onGetBytesSuccess. asInterface returns an in-process Stub
 * directly and wraps any remote binder in a Proxy.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 返回字节数组结果的回调。
 */
public interface IBytesResultListener extends IInterface {
    void onGetBytesFailed(int res) throws RemoteException;

    void onGetBytesSuccess(byte[] pin) throws RemoteException;

    public static abstract class Stub extends Binder implements IBytesResultListener {
        /**
         * Used as the first item of every transaction and as the in-process lookup key. Both sides
         * must agree on it.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.service.IBytesResultListener";
        /**
         * The Proxy and Stub must share these numbers, because onTransact dispatches by code.
         */
        static final int TRANSACTION_onGetBytesFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetBytesSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Attaching the descriptor lets same-process callers get this object back from
            // asInterface.
            attachInterface(this, DESCRIPTOR);
        }

        public static IBytesResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local hit skips Binder and invokes the implementation directly on the caller's
            // thread.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IBytesResultListener) {
                return (IBytesResultListener) iin;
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
                case TRANSACTION_onGetBytesFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetBytesFailed(_arg0);
                    // Calls come one-way with no reply parcel, so nothing is written back.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetBytesSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray reads the length then the bytes written by writeByteArray. A
                    // null array arrives as null, and an empty one as a zero-length array.
                    byte[] _arg0 = data.createByteArray();
                    onGetBytesSuccess(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IBytesResultListener {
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
            public void onGetBytesFailed(int res) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    // One-way send: no reply, and exceptions raised by the receiver are not seen
                    // by this caller.
                    mRemote.transact(TRANSACTION_onGetBytesFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Returned to the pool in finally even when transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onGetBytesSuccess(byte[] pin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray stores the length before the bytes, which is what lets
                    // createByteArray size the array on the receiving side.
                    _data.writeByteArray(pin);
                    mRemote.transact(TRANSACTION_onGetBytesSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
