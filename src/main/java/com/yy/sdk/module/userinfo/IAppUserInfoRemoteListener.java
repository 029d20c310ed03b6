/*
 * Binder interface for follower-list results: a get call returning an int array of uids, an update
 * call returning one int, and a general error code. Proxy sends each as a one-way transaction with
 * only a data parcel, and Stub reads the single argument back and calls the implementation without
 * writing a reply. Subclasses of Stub, such as DefaultAppUserInfoRemoteListener, receive these
 * calls.
 */
package com.yy.sdk.module.userinfo;

import android.os.IInterface;

public interface IAppUserInfoRemoteListener extends IInterface {
    public static abstract class Stub extends android.os.Binder implements IAppUserInfoRemoteListener {
        private static final java.lang.String DESCRIPTOR = "com.yy.sdk.module.userinfo.IAppUserInfoRemoteListener";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registers this object so that asInterface in the same process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.yy.sdk.module.userinfo.IAppUserInfoRemoteListener
         * interface, generating a proxy if needed.
         */
        public static IAppUserInfoRemoteListener asInterface(android.os.IBinder binder) {
            if ((binder == null)) {
                return null;
            }
            // A local binder returns this object without parceling, and a remote one gets a Proxy.
            android.os.IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (((iInterface != null) && (iInterface instanceof IAppUserInfoRemoteListener))) {
                return ((IAppUserInfoRemoteListener) iInterface);
            }
            return new IAppUserInfoRemoteListener.Stub.Proxy(binder);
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
                    // Answers the framework's query for the interface this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onGetFollowerListReturn: {
                    // Rejects a parcel whose interface token is not this DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    int[] uidlist;
                    // A null array written by the proxy is read back as null, and an empty one as
                    // a zero-length array.
                    uidlist = data.createIntArray();
                    this.onGetFollowerListReturn(uidlist);
                    return true;
                }
                case TRANSACTION_onUpdateFollowerListReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    int resetuid;
                    // Reads the one int the proxy wrote and passes it on unchanged.
                    resetuid = data.readInt();
                    this.onUpdateFollowerListReturn(resetuid);
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int error;
                    error = data.readInt();
                    // Passes the error code on, and no reply is written, matching the one-way
                    // proxy.
                    this.onError(error);
                    return true;
                }
            }
            // Codes not listed above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match on both ends, so reordering
         * them breaks dispatch.
         */
        static final int TRANSACTION_onGetFollowerListReturn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onUpdateFollowerListReturn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        static class Proxy implements com.yy.sdk.module.userinfo.IAppUserInfoRemoteListener {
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

            /**
             * Called when the follower list returns.
             * 
             * @param uidlist
             *            follower uids
             * @throws android.os.RemoteException
             */
            @Override
            public void onGetFollowerListReturn(int[] uidlist) throws android.os.RemoteException {
                // One parcel is enough because one-way calls have no reply, and it returns to the
                // pool in finally even if transact throws.
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeIntArray(uidlist);
                    // FLAG_ONEWAY means this returns without waiting, and an exception in the
                    // remote callback is not seen here.
                    mRemote.transact(Stub.TRANSACTION_onGetFollowerListReturn, data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Called when updating the follower list returns.
             * 
             * @param resetuid
             *            result of the update
             * @throws android.os.RemoteException
             */
            @Override
            public void onUpdateFollowerListReturn(int resetuid) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resetuid);
                    // Same one-way pattern, and the int travels unchanged.
                    mRemote.transact(Stub.TRANSACTION_onUpdateFollowerListReturn, data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * @param error
             *            general error
             * @throws android.os.RemoteException
             */
            @Override
            public void onError(int error) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(error);
                    // One-way as well, so the caller learns nothing about how the receiver handled
                    // the error.
                    mRemote.transact(Stub.TRANSACTION_onError, data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Called when the follower list returns.
     * 
     * @param uidlist
     *            follower uids
     * @throws android.os.RemoteException
     */
    public void onGetFollowerListReturn(int[] uidlist) throws android.os.RemoteException;

    /**
     * Called when updating the follower list returns.
     * 
     * @param resetuid
     *            result of the update
     * @throws android.os.RemoteException
     */
    public void onUpdateFollowerListReturn(int resetuid) throws android.os.RemoteException;

    /**
     * @param error
     *            general error
     * @throws android.os.RemoteException
     */
    public void onError(int error) throws android.os.RemoteException;
}
