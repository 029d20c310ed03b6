/*
 * Defines a one-way Binder callback reporting the result of a user-profile update between
 * processes. The sender uses Proxy, which writes the interface token and any arguments into a
 * Parcel and sends a one-way transaction. The receiver extends Stub, whose onTransact verifies the
 * token, decodes arguments in the written order and calls onFail or onSuccess. asInterface gives
 * back a same-process Stub unchanged and wraps a remote binder in a Proxy.
 */
package com.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 更新用户资料的回调。
 */
public interface IUpdateDrararioUserInfoListener extends IInterface {
    void onFail(int errCode, String errMsg) throws RemoteException;

    void onSuccess() throws RemoteException;

    public static abstract class Stub extends Binder implements IUpdateDrararioUserInfoListener {
        /**
         * Serves as both the per-transaction token and the local lookup key. It must match exactly
         * in both processes.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.userinfo.IUpdateDrararioUserInfoListener";
        /**
         * Each code must match between Proxy and Stub, since onTransact dispatches on it.
         */
        static final int TRANSACTION_onFail = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Attaching the descriptor lets an in-process asInterface call return this object
            // without a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateDrararioUserInfoListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local match means calls bypass Binder and run directly on the caller's thread.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IUpdateDrararioUserInfoListener) {
                return (IUpdateDrararioUserInfoListener) iin;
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
                case TRANSACTION_onFail: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // writeString and readString carry null as null, so an absent errMsg arrives
                    // as null rather than empty.
                    String _arg1 = data.readString();
                    onFail(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    // onSuccess carries no arguments, so after the token check there is nothing
                    // left to read.
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess();
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IUpdateDrararioUserInfoListener {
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
            public void onFail(int errCode, String errMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errCode);
                    _data.writeString(errMsg);
                    // One-way send: transact does not wait for the receiver, and exceptions thrown
                    // there are not returned.
                    mRemote.transact(TRANSACTION_onFail, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // Even with no arguments, the token is written so enforceInterface on the
                    // receiving side accepts the call.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
