/*
 * Defines a one-way Binder callback for a user-level query, with Stub as the receiving side and
 * Proxy as the sending side. Proxy writes the interface token and then the method's arguments into
 * a Parcel and sends a one-way transaction. Stub.onTransact verifies the token, decodes the same
 * fields in the same order and calls onFail or onSuccess on the subclass. asInterface returns a
 * local Stub directly when the binder is in this process, and wraps any other binder in a Proxy.
 * The success payload may be null, so it travels behind a one-int presence marker.
 */
package com.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;

/**
 * 拉取用户等级信息的回调。
 */
public interface IGetUserLevelInfoListener extends IInterface {
    void onFail(int reason) throws RemoteException;

    void onSuccess(PCS_GetUserLevelInfoRes getUserLevelInfoSCRes) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetUserLevelInfoListener {
        /**
         * This string is both the token checked by enforceInterface and the lookup key for
         * queryLocalInterface. Sender and receiver must share it exactly.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.userinfo.IGetUserLevelInfoListener";
        /**
         * Sender and receiver must use the same transaction numbers, or the call lands in the
         * wrong case or falls through to the default.
         */
        static final int TRANSACTION_onFail = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Attaching the descriptor is what lets asInterface find this object locally instead
            // of wrapping it in a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetUserLevelInfoListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local hit avoids parceling, and the callback then runs synchronously on the
            // calling thread.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGetUserLevelInfoListener) {
                return (IGetUserLevelInfoListener) iin;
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
                    // Standard reply to Binder's interface-descriptor query.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onFail: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onFail(_arg0);
                    // The Proxy always sends one-way, so reply is null here and nothing is written
                    // back.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the presence marker first: 0 means the sender passed null, and
                    // anything else means a full PCS_GetUserLevelInfoRes follows and is rebuilt
                    // through its CREATOR.
                    PCS_GetUserLevelInfoRes _arg0 = data.readInt() != 0 ? PCS_GetUserLevelInfoRes.CREATOR.createFromParcel(data) : null;
                    onSuccess(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetUserLevelInfoListener {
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
            public void onFail(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    mRemote.transact(TRANSACTION_onFail, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSuccess(PCS_GetUserLevelInfoRes getUserLevelInfoSCRes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The marker must come before the object because the receiver reads it first
                    // to decide whether to call createFromParcel. Writing 1 then the object, or 0
                    // alone, keeps both sides aligned.
                    if (getUserLevelInfoSCRes != null) {
                        _data.writeInt(1);
                        getUserLevelInfoSCRes.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // One-way send: the call returns without waiting for onSuccess to run, so
                    // exceptions in the receiver are not reported here.
                    mRemote.transact(TRANSACTION_onSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Done in finally so the pooled parcel is released whether or not transact
                    // throws.
                    _data.recycle();
                }
            }
        }
    }
}
