/*
 * Binder interface that returns a batch of user level records as a list, or an error code. Both
 * proxy calls are one-way, and Stub rebuilds the list with the UserLevelInfo CREATOR from the same
 * format the proxy writes. BatchGetUserLevelInfoListenerWrapper extends Stub to receive these
 * calls and relay them.
 */
package com.yy.sdk.module.userinfo;

import android.os.IInterface;

import com.yy.sdk.protocol.userinfo.UserLevelInfo;

import java.util.List;

public interface IBatchGetUserLevelInfoListener extends IInterface {
    public static abstract class Stub extends android.os.Binder implements
            IBatchGetUserLevelInfoListener {
        private static final java.lang.String DESCRIPTOR = "com.yy.sdk.module.userinfo.IBatchGetUserLevelInfoListener";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registers this object so that asInterface in the same process returns it without a
            // proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an
         * com.yy.sdk.module.userinfo.IBatchGetUserLevelInfoListener interface,
         * generating a proxy if needed.
         */
        public static IBatchGetUserLevelInfoListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A same-process binder gives the local object directly, and any other binder is
            // wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBatchGetUserLevelInfoListener))) {
                return ((IBatchGetUserLevelInfoListener) iin);
            }
            return new IBatchGetUserLevelInfoListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    // Rejects a parcel whose leading interface token is not this DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    List<UserLevelInfo> infoList;
                    // Pairs with writeTypedList: a null list arrives as null, an empty one as an
                    // empty ArrayList, and each element is rebuilt by the CREATOR.
                    infoList = data.createTypedArrayList(UserLevelInfo.CREATOR);
                    this.onSuccess(infoList);
                    return true;
                }
                case TRANSACTION_onFail: {
                    data.enforceInterface(DESCRIPTOR);
                    int error;
                    error = data.readInt();
                    // No reply is written, matching the one-way proxy.
                    this.onFail(error);
                    return true;
                }
            }
            // Codes not listed above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Success is FIRST_CALL_TRANSACTION + 0 and failure is + 1, and both ends must agree on
         * these values.
         */
        static final int TRANSACTION_onSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFail = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        static class Proxy implements
                IBatchGetUserLevelInfoListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSuccess(List<UserLevelInfo> infoList) throws android.os.RemoteException {
                // Only a data parcel is needed for a one-way call, and it is returned to the pool
                // in finally.
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the element count and then each element; a null list is written as a
                    // count of -1.
                    data.writeTypedList(infoList);
                    // FLAG_ONEWAY returns without waiting for the receiver, so its exceptions
                    // never reach this caller.
                    mRemote.transact(Stub.TRANSACTION_onSuccess, data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onFail(int error) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(error);
                    // Sent one-way like onSuccess, with the error code as the only value.
                    mRemote.transact(Stub.TRANSACTION_onFail, data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    public void onSuccess(List<UserLevelInfo> infoList) throws android.os.RemoteException;

    public void onFail(int error) throws android.os.RemoteException;
}
