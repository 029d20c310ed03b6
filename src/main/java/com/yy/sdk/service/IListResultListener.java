/*
 * Sends a list of strings, or a failure code, across processes through Binder. A Stub subclass
 * receives the calls; a sender obtains a Proxy, or the Stub itself in the same process, from
 * Stub.asInterface. The Proxy parcels the list with writeStringList and sends a one-way
 * transaction. Stub.onTransact rebuilds it with createStringArrayList before calling
 * onGetListSuccess.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 返回字符串列表结果的回调。
 */
public interface IListResultListener extends IInterface {
    void onGetListFailed(int res) throws RemoteException;

    void onGetListSuccess(List<String> list) throws RemoteException;

    public static abstract class Stub extends Binder implements IListResultListener {
        private static final String DESCRIPTOR = "com.yy.sdk.service.IListResultListener";
        /**
         * Fixed codes shared by Proxy and onTransact; both must be changed together.
         */
        static final int TRANSACTION_onGetListFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetListSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registration lets asInterface return this instance unparceled to in-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null instead of a Proxy.
         */
        public static IListResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IListResultListener) {
                return (IListResultListener) iin;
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
                case TRANSACTION_onGetListFailed: {
                    // Rejects a parcel whose leading token is not DESCRIPTOR by throwing
                    // SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetListFailed(_arg0);
                    // Null on the one-way calls Proxy sends, so nothing is written for them.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetListSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Builds a new ArrayList from the parcel, so the receiver never holds the
                    // sender's list object; a null list written by the sender arrives as null.
                    List<String> _arg0 = data.createStringArrayList();
                    onGetListSuccess(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IListResultListener {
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
            public void onGetListFailed(int res) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    // Fire-and-forget: transact returns without waiting and no reply is read.
                    mRemote.transact(TRANSACTION_onGetListFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // finally guarantees recycling even if transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onGetListSuccess(List<String> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the size and then each string; a null list is written as a negative
                    // size that the receiver reads back as null.
                    _data.writeStringList(list);
                    // One-way like the failure path, so the sender learns nothing about how the
                    // receiver handled the list.
                    mRemote.transact(TRANSACTION_onGetListSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
