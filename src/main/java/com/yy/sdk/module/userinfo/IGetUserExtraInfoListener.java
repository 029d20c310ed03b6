/*
 * Defines a one-way Binder callback for a user-profile fetch, and the code that carries it between
 * processes. The sending side holds an IBinder and calls through Proxy. Proxy writes the interface
 * token and arguments into a Parcel and sends a one-way transaction. On the receiving side,
 * Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * subclass's onFetchFailed or onFetchSucceed. asInterface chooses the path: a Stub in the same
 * process is returned as is, and any other binder is wrapped in a new Proxy.
 */
package com.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.huanju.contacts.ContactInfoStruct;

/**
 * 拉取用户资料的回调。
 */
public interface IGetUserExtraInfoListener extends IInterface {
    void onFetchFailed(int error) throws RemoteException;

    void onFetchSucceed(ContactInfoStruct[] infos) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetUserExtraInfoListener {
        /**
         * The descriptor is written as the first item of every transaction and is also the key for
         * the local lookup in asInterface. Both processes must use the identical string, or
         * enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.userinfo.IGetUserExtraInfoListener";
        /**
         * Each code pairs a Proxy method with its case in onTransact, so sender and receiver must
         * agree on these numbers.
         */
        static final int TRANSACTION_onFetchFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onFetchSucceed = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object, so same-process callers skip parceling entirely.
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetUserExtraInfoListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls go straight to
            // the implementation on the caller's thread.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGetUserExtraInfoListener) {
                return (IGetUserExtraInfoListener) iin;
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
                    // Answers the standard descriptor query that Binder uses to identify the
                    // interface behind a binder.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onFetchFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onFetchFailed(_arg0);
                    // One-way transactions arrive with no reply parcel, so the no-exception marker
                    // is written only when a reply exists.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onFetchSucceed: {
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArray reads the length and elements that writeTypedArray wrote. A
                    // null array sent by the Proxy comes back as null, and an empty one as a
                    // zero-length array.
                    ContactInfoStruct[] _arg0 = data.createTypedArray(ContactInfoStruct.CREATOR);
                    onFetchSucceed(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetUserExtraInfoListener {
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
            public void onFetchFailed(int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(error);
                    // With FLAG_ONEWAY, transact returns without waiting for the receiver, no
                    // reply parcel is needed, and exceptions thrown in the receiving
                    // implementation do not reach this caller.
                    mRemote.transact(TRANSACTION_onFetchFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws RemoteException.
                    _data.recycle();
                }
            }

            @Override
            public void onFetchSucceed(ContactInfoStruct[] infos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedArray(infos, 0);
                    mRemote.transact(TRANSACTION_onFetchSucceed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
