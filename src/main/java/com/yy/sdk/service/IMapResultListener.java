/*
 * Sends a map, or a failure code, across processes through Binder. Stub.asInterface gives callers
 * the local Stub in-process or a Proxy wrapping a remote binder. The Proxy flattens the map with
 * writeMap and sends a one-way transaction. Stub.onTransact reads it back as a HashMap using the
 * Stub's class loader and passes it to onGetSuccess.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 返回 Map 结果的回调。
 */
public interface IMapResultListener extends IInterface {
    void onGetFailed(int reasonCode) throws RemoteException;

    void onGetSuccess(Map map) throws RemoteException;

    public static abstract class Stub extends Binder implements IMapResultListener {
        private static final String DESCRIPTOR = "com.yy.sdk.service.IMapResultListener";
        /**
         * Positional transaction codes; sender and receiver must agree on both.
         */
        static final int TRANSACTION_onGetFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Lets queryLocalInterface short-circuit to this object within its own process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * null yields null; a same-process binder is returned as is; otherwise a Proxy wraps it.
         */
        public static IMapResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMapResultListener) {
                return (IMapResultListener) iin;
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
                case TRANSACTION_onGetFailed: {
                    // A wrong interface token throws SecurityException here.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetFailed(_arg0);
                    // Proxy's one-way calls carry no reply, so this only writes for two-way
                    // callers.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Always produces a HashMap whatever Map type was sent; the class loader is
                    // used for any value types that need one to be recreated.
                    Map _arg0 = data.readHashMap(Stub.class.getClassLoader());
                    onGetSuccess(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMapResultListener {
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
            public void onGetFailed(int reasonCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reasonCode);
                    // One-way: no reply parcel and no wait for onGetFailed to run on the other
                    // side.
                    mRemote.transact(TRANSACTION_onGetFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Always recycled, including when transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onGetSuccess(Map map) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeMap writes the entry count and then each key and value with writeValue,
                    // so every key and value must be a type Parcel can write, or this throws
                    // before anything is sent.
                    _data.writeMap(map);
                    // Fire-and-forget like onGetFailed.
                    mRemote.transact(TRANSACTION_onGetSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
