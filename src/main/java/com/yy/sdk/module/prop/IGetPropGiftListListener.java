/*
 * Binder contract for the gift-list callback. Stub is the receiving side: it unpacks each incoming
 * transaction and calls the matching method. Proxy is the sending side: it packs the arguments
 * into a Parcel and transacts one-way. asInterface turns an IBinder into this interface, returning
 * the local object in the same process and a Proxy otherwise. The descriptor, the transaction
 * codes and the argument order are shared by both halves, so they must change together.
 */
package com.yy.sdk.module.prop;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 拉取道具礼物列表的回调。
 */
public interface IGetPropGiftListListener extends IInterface {
    void onGetPropGiftListFailed(int code) throws RemoteException;

    void onGetPropGiftListSuccess(List<YuanBaoGiftInfo> yuanBaoGiftInfoList, String sign) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetPropGiftListListener {
        /**
         * This string is both the key for queryLocalInterface and the token that enforceInterface
         * checks, so both processes must agree on it exactly.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.prop.IGetPropGiftListListener";
        /**
         * These codes identify each method on the wire. Renumbering them on one side only would
         * make the other side dispatch to the wrong method.
         */
        static final int TRANSACTION_onGetPropGiftListFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetPropGiftListSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering the descriptor is what lets asInterface find this object locally and
            // skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetPropGiftListListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the object is returned as is, so calls become plain method
            // calls.
            if (iin != null && iin instanceof IGetPropGiftListListener) {
                return (IGetPropGiftListListener) iin;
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
                    // INTERFACE_TRANSACTION is the framework's descriptor query, answered here
                    // with this interface's name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onGetPropGiftListFailed: {
                    // Rejects a Parcel whose token was not written with this descriptor, before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetPropGiftListFailed(_arg0);
                    // Proxy sends one-way with no reply Parcel, so reply is null on that path, and
                    // this check keeps the write from failing.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetPropGiftListSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds the list that Proxy wrote with writeTypedList, creating each
                    // element through YuanBaoGiftInfo's CREATOR. A list written as null comes back
                    // as null.
                    List<YuanBaoGiftInfo> _arg0 = data.createTypedArrayList(YuanBaoGiftInfo.CREATOR);
                    String _arg1 = data.readString();
                    onGetPropGiftListSuccess(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetPropGiftListListener {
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
            public void onGetPropGiftListFailed(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    // One-way: transact returns without waiting for the listener to run, and an
                    // exception thrown inside the listener is not reported back to this side.
                    mRemote.transact(TRANSACTION_onGetPropGiftListFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetPropGiftListSuccess(List<YuanBaoGiftInfo> yuanBaoGiftInfoList, String sign) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The typed list is written as a size followed by each element's own fields,
                    // and must come before sign to match the read order in onTransact.
                    _data.writeTypedList(yuanBaoGiftInfoList);
                    _data.writeString(sign);
                    mRemote.transact(TRANSACTION_onGetPropGiftListSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
