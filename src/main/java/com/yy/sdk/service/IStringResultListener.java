/*
 * Defines a Binder callback that reports either a string result or an int failure code across
 * processes. A caller wraps a received IBinder with Stub.asInterface. Proxy packs each call into a
 * Parcel, and Stub.onTransact unpacks it and calls the matching method on the implementation. Both
 * sides must use the same descriptor and the same transaction codes.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStringResultListener extends IInterface {
    void onGetFailed(int res) throws RemoteException;

    void onGetSuccess(String resultString) throws RemoteException;

    public static abstract class Stub extends Binder implements IStringResultListener {
        private static final String DESCRIPTOR = "com.yy.sdk.service.IStringResultListener";
        /**
         * These codes must be identical in Proxy and in onTransact, or a failure would be routed
         * to onGetSuccess or fall to the default branch.
         */
        static final int TRANSACTION_onGetFailed = 2;
        static final int TRANSACTION_onGetSuccess = 1;

        static class Proxy implements IStringResultListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onGetSuccess(String resultString) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // onTransact checks this token with enforceInterface, which rejects parcels
                    // written for a different interface.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(resultString);
                    // FLAG_ONEWAY with a null reply makes the call return without waiting for the
                    // remote side, so no result and no remote exception come back to the caller.
                    this.mRemote.transact(TRANSACTION_onGetSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onGetFailed(int res) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(res);
                    this.mRemote.transact(TRANSACTION_onGetFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStringResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A null local interface means the binder belongs to another process, so calls go
            // through a Proxy. A same-process Stub is returned directly and called without
            // marshalling.
            if (iin == null || !(iin instanceof IStringResultListener)) {
                return new Proxy(obj);
            }
            return (IStringResultListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onGetSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onGetSuccess(data.readString());
                    return true;
                case TRANSACTION_onGetFailed:
                    data.enforceInterface(DESCRIPTOR);
                    onGetFailed(data.readInt());
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
