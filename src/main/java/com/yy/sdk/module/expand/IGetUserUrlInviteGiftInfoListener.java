/*
 * Defines a Binder IPC callback with two outcomes for a gift-information request: a success that
 * carries nine values, or an error that carries one result code. Stub is the receiving side, and
 * Proxy is the calling side for a binder in another process. Proxy writes the arguments into a
 * Parcel and calls transact. Stub.onTransact reads them back in the same order and dispatches to
 * the implementing method. Both sides must agree on the transaction codes and on the field order,
 * or values land in the wrong parameters.
 */
package com.yy.sdk.module.expand;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetUserUrlInviteGiftInfoListener extends IInterface {
    public static abstract class Stub extends Binder implements IGetUserUrlInviteGiftInfoListener {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact;
         * if the token in the parcel does not match, enforceInterface throws a SecurityException.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.expand.IGetUserUrlInviteGiftInfoListener";
        /**
         * Transaction codes shared by Proxy and onTransact; changing a value on only one side
         * routes calls to the wrong method or to super.onTransact.
         */
        static final int TRANSACTION_onGetUserUrlInviteGiftInfoError = 2;
        static final int TRANSACTION_onGetUserUrlInviteGiftInfoReturn = 1;

        /**
         * Used when the binder lives in another process; its only state is the remote binder it
         * forwards to.
         */
        static class Proxy implements IGetUserUrlInviteGiftInfoListener {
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

            /**
             * The write order int, int, int, String, String, int, int, String, String must match
             * the reads in onTransact. Flag 0 makes the call synchronous, and readException
             * rethrows an exception that the receiver wrote into the reply.
             */
            public void onGetUserUrlInviteGiftInfoReturn(int giftTypeId, int vmTypeId, int vmExchangeRate, String giftName, String imgUrl, int todayGiftNum, int totalGiftNum, String downloadUrl, String information) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(giftTypeId);
                    _data.writeInt(vmTypeId);
                    _data.writeInt(vmExchangeRate);
                    _data.writeString(giftName);
                    _data.writeString(imgUrl);
                    _data.writeInt(todayGiftNum);
                    _data.writeInt(totalGiftNum);
                    _data.writeString(downloadUrl);
                    _data.writeString(information);
                    this.mRemote.transact(TRANSACTION_onGetUserUrlInviteGiftInfoReturn, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are taken from a pool and returned in finally, so they are
                    // recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onGetUserUrlInviteGiftInfoError(int resCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(resCode);
                    this.mRemote.transact(TRANSACTION_onGetUserUrlInviteGiftInfoError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it when
            // caller and receiver share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when it is in-process. Otherwise it
         * returns a new Proxy that marshals each call through transact.
         */
        public static IGetUserUrlInviteGiftInfoListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IGetUserUrlInviteGiftInfoListener)) {
                return new Proxy(obj);
            }
            return (IGetUserUrlInviteGiftInfoListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onGetUserUrlInviteGiftInfoReturn:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so these reads consume the parcel in
                    // exactly the order Proxy wrote it.
                    onGetUserUrlInviteGiftInfoReturn(data.readInt(), data.readInt(), data.readInt(), data.readString(), data.readString(), data.readInt(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onGetUserUrlInviteGiftInfoError:
                    data.enforceInterface(DESCRIPTOR);
                    onGetUserUrlInviteGiftInfoError(data.readInt());
                    reply.writeNoException();
                    return true;
                // Answers a descriptor query without enforcing the token, because the caller is
                // asking which interface this is.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onGetUserUrlInviteGiftInfoError(int resCode) throws RemoteException;

    void onGetUserUrlInviteGiftInfoReturn(int giftTypeId, int vmTypeId, int vmExchangeRate, String giftName, String imgUrl, int todayGiftNum, int totalGiftNum, String downloadUrl, String information) throws RemoteException;
}
