/*
 * Reports success or failure of an operation from one process to another over Binder. A receiver
 * extends Stub; a sender turns the IBinder into this interface with Stub.asInterface and gets
 * either the Stub or a Proxy. Proxy methods write the interface token, then any arguments, and
 * send one-way transactions. Stub.onTransact verifies the token and calls onOpFailed or
 * onOpSuccess.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 操作结果回调：成功或失败（错误码与原因）。
 */
public interface IResultListener extends IInterface {
    void onOpFailed(int resCode, String msg) throws RemoteException;

    void onOpSuccess() throws RemoteException;

    public static abstract class Stub extends Binder implements IResultListener {
        private static final String DESCRIPTOR = "com.yy.sdk.service.IResultListener";
        /**
         * The two codes are shared wire constants; reordering them swaps which method a peer
         * receives.
         */
        static final int TRANSACTION_onOpFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onOpSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Enables asInterface to return this object directly to in-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null binders map to null, local ones to the Stub, remote ones to a Proxy.
         */
        public static IResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IResultListener) {
                return (IResultListener) iin;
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
                case TRANSACTION_onOpFailed: {
                    // Throws SecurityException if the token differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // Read after the int to match Proxy.onOpFailed's write order; a null msg
                    // arrives as null.
                    String _arg1 = data.readString();
                    onOpFailed(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onOpSuccess: {
                    // The parcel carries only the token, so nothing is read after the check.
                    data.enforceInterface(DESCRIPTOR);
                    onOpSuccess();
                    // Proxy sends one-way, which gives a null reply and skips this write.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IResultListener {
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
            public void onOpFailed(int resCode, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resCode);
                    _data.writeString(msg);
                    // One-way: returns without waiting, and the receiver's exceptions are not
                    // relayed.
                    mRemote.transact(TRANSACTION_onOpFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so a throwing transact does not leak it.
                    _data.recycle();
                }
            }

            @Override
            public void onOpSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends just the interface token with no arguments, one-way.
                    mRemote.transact(TRANSACTION_onOpSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
