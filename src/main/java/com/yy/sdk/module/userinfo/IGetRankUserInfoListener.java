/*
 * Brings the result of a ranking-user request back across processes, either as an error code or as
 * a list of RankHelloListInfo. The listener side extends Stub, and onTransact turns each incoming
 * Parcel into a call on the matching method. The caller side reaches a remote listener through the
 * Proxy from asInterface, whose methods send one-way transactions and return immediately.
 */
package com.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 拉取排行榜用户的回调。
 */
public interface IGetRankUserInfoListener extends IInterface {
    void onGetRankUserInfoError(int errorCode) throws RemoteException;

    void onGetRankUserInfoReturn(List<RankHelloListInfo> helloListInfoList) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetRankUserInfoListener {
        /**
         * Must be the same string in both processes, because enforceInterface compares it against
         * the token at the start of every Parcel.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.userinfo.IGetRankUserInfoListener";
        /**
         * The error callback is code 1 and the list callback code 2, counting from
         * FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onGetRankUserInfoError = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetRankUserInfoReturn = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the Stub itself when the listener is in this process, and
         * otherwise a Proxy around the remote binder.
         */
        public static IGetRankUserInfoListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGetRankUserInfoListener) {
                return (IGetRankUserInfoListener) iin;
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
                case TRANSACTION_onGetRankUserInfoError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetRankUserInfoError(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetRankUserInfoReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    // Each element is rebuilt with RankHelloListInfo.CREATOR; a null list from the
                    // sender comes back as null rather than empty.
                    List<RankHelloListInfo> _arg0 = data.createTypedArrayList(RankHelloListInfo.CREATOR);
                    onGetRankUserInfoReturn(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Codes outside this interface go to Binder.onTransact, which returns false
                    // for ones it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetRankUserInfoListener {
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
            public void onGetRankUserInfoError(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    // One-way, so the error code is sent without waiting for the receiver.
                    mRemote.transact(TRANSACTION_onGetRankUserInfoError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetRankUserInfoReturn(List<RankHelloListInfo> helloListInfoList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the element count and then each RankHelloListInfo through its
                    // writeToParcel, which the receiver reverses with the matching CREATOR.
                    _data.writeTypedList(helloListInfoList);
                    mRemote.transact(TRANSACTION_onGetRankUserInfoReturn, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
