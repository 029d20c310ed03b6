/*
 * Carries neighbor-search callbacks across processes over Binder. The caller gets an
 * IFindNeighborListener from Stub.asInterface. When the listener is in another process, that
 * object is a Proxy: it packs the arguments into a Parcel and sends a one-way transaction. In the
 * listener's process, Stub.onTransact unpacks the same fields in the same order and calls the
 * abstract method the app implements. The interface token and the transaction codes tie the two
 * sides together, so both processes must agree on them.
 */
package com.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.protocol.friend.NeighborInfo;

/**
 * 查找附近的人的回调。
 */
public interface IFindNeighborListener extends IInterface {
    void onNeighborFindingFailed(int reason) throws RemoteException;

    void onNeighborFindingStarted() throws RemoteException;

    void onNeighborFound(NeighborInfo[] infos) throws RemoteException;

    public static abstract class Stub extends Binder implements IFindNeighborListener {
        /**
         * Interface token. It is written first in every outgoing Parcel and checked on arrival,
         * and it is returned for INTERFACE_TRANSACTION queries.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.friend.IFindNeighborListener";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION, which is 1, so these three are 1, 2 and 3.
         * The Proxy and onTransact must use the same code for each method.
         */
        static final int TRANSACTION_onNeighborFindingFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onNeighborFindingStarted = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onNeighborFound = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Registers this object under DESCRIPTOR, so queryLocalInterface in the same process hands
         * it back directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, or the local Stub when the binder lives in this process.
         * Otherwise it returns a Proxy that forwards each call across processes.
         */
        public static IFindNeighborListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IFindNeighborListener) {
                return (IFindNeighborListener) iin;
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
                case TRANSACTION_onNeighborFindingFailed: {
                    // Rejects the call if the Parcel does not start with the matching token. This
                    // also consumes the token, so it must come before the first read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onNeighborFindingFailed(_arg0);
                    // One-way transactions arrive with a null reply, so the status is written only
                    // when a caller waits for it.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onNeighborFindingStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    onNeighborFindingStarted();
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onNeighborFound: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the length-prefixed array that writeTypedArray wrote. A null array is
                    // sent as length -1 and arrives as null.
                    NeighborInfo[] _arg0 = data.createTypedArray(NeighborInfo.CREATOR);
                    onNeighborFound(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IFindNeighborListener {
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
            public void onNeighborFindingFailed(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    // With FLAG_ONEWAY, transact returns without waiting for the listener, so no
                    // reply Parcel is passed and exceptions thrown by the listener never reach
                    // this side.
                    mRemote.transact(TRANSACTION_onNeighborFindingFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Returns the pooled Parcel even when transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onNeighborFindingStarted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onNeighborFindingStarted, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onNeighborFound(NeighborInfo[] infos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedArray(infos, 0);
                    mRemote.transact(TRANSACTION_onNeighborFound, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
