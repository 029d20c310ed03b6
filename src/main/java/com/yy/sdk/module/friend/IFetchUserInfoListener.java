/*
 * Returns the result of a user-state query across processes over Binder: either a failure reason,
 * or a state and a last-visit time as two ints. The serving side calls a Proxy, obtained through
 * asInterface from the listener binder the client sent. The Proxy packs the ints and sends them
 * one-way. The client's Stub subclass receives them through onTransact, which reads the ints in
 * write order and dispatches by transaction code.
 */
package com.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 查询用户状态的回调。
 */
public interface IFetchUserInfoListener extends IInterface {
    void onFetchUserInfoFailed(int reason) throws RemoteException;

    /**
     * Both values are plain ints. lastVisitTime is not converted or checked anywhere here.
     */
    void onFetchUserInfoSuccess(int state, int lastVisitTime) throws RemoteException;

    public static abstract class Stub extends Binder implements IFetchUserInfoListener {
        private static final String DESCRIPTOR = "com.yy.sdk.module.friend.IFetchUserInfoListener";
        static final int TRANSACTION_onFetchUserInfoFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * The success code is the failure code plus one. Both processes must keep this order.
         */
        static final int TRANSACTION_onFetchUserInfoSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFetchUserInfoListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IFetchUserInfoListener) {
                return (IFetchUserInfoListener) iin;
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
                case TRANSACTION_onFetchUserInfoFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onFetchUserInfoFailed(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onFetchUserInfoSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // state is read first and lastVisitTime second, matching the write order in
                    // Proxy.onFetchUserInfoSuccess. Swapping either side would silently exchange
                    // the two values.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onFetchUserInfoSuccess(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending side. It holds the listener binder that the querying process passed in.
         */
        private static class Proxy implements IFetchUserInfoListener {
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
            public void onFetchUserInfoFailed(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    // One-way call: it returns at once, and an exception in the listener is not
                    // passed back.
                    mRemote.transact(TRANSACTION_onFetchUserInfoFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFetchUserInfoSuccess(int state, int lastVisitTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeInt(lastVisitTime);
                    // Also one-way, so the sender gets no sign of whether the listener received
                    // the result.
                    mRemote.transact(TRANSACTION_onFetchUserInfoSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
