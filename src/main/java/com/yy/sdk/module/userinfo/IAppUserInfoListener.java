/*
 * Binder interface through which user-info results come back: a fetch success with parallel uid
 * and user-info-map arrays, a hello-id search success with an optional extra-info object, and a
 * fetch failure code. All three proxy calls are one-way, so the caller does not wait, no reply
 * parcel exists, and an exception in the receiving callback does not come back. Stub decodes each
 * transaction in the order Proxy wrote it and calls the matching method.
 */
package com.yy.sdk.module.userinfo;

import android.os.IInterface;

import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

public interface IAppUserInfoListener extends IInterface {
    public static abstract class Stub extends android.os.Binder implements IAppUserInfoListener {
        private static final java.lang.String DESCRIPTOR = "com.yy.sdk.module.userinfo.IAppUserInfoListener";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registers this object so that asInterface in the same process returns it without a
            // proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.yy.sdk.module.userinfo.IAppUserInfoListener
         * interface, generating a proxy if needed.
         */
        public static IAppUserInfoListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A same-process binder returns the local object and skips parceling; any other binder
            // is wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAppUserInfoListener))) {
                return ((IAppUserInfoListener) iin);
            }
            return new IAppUserInfoListener.Stub.Proxy(obj);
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
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // The uid array comes first and then the typed array of maps, in the order the
                // proxy wrote them.
                case TRANSACTION_onFetchSucceed: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] uidlist;
                    uidlist = data.createIntArray();
                    AppUserInfoMap[] userinfolist;
                    // The CREATOR rebuilds each map, and a null array written by the proxy comes
                    // back as null.
                    userinfolist = data.createTypedArray(AppUserInfoMap.CREATOR);
                    this.onFetchSucceed(uidlist, userinfolist);
                    // No reply is written, matching the one-way proxy, which passes a null reply
                    // parcel.
                    return true;
                }
                case TRANSACTION_onSearchByHelloIdSucceed: {
                    data.enforceInterface(DESCRIPTOR);
                    // helloId is followed by a presence flag, where 0 means the sender had no
                    // extra info.
                    final int helloId = data.readInt();
                    UserExtraInfo extraInfo;
                    // For example, a proxy call with extraInfo null writes helloId and then 0, so
                    // this branch yields null. A non-null object writes 1 followed by its fields,
                    // which are read back through CREATOR.
                    if (0 != data.readInt()) {
                        extraInfo = UserExtraInfo.CREATOR.createFromParcel(data);
                    } else {
                        extraInfo = null;
                    }
                    onSearchByHelloIdSucceed(helloId, extraInfo);
                    return true;
                }
                // Carries only the error code, and no reply follows.
                case TRANSACTION_onFetchFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int errCode;
                    errCode = data.readInt();
                    this.onFetchFailed(errCode);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The declaration order sets the wire codes: onSearchByHelloIdSucceed is
         * FIRST_CALL_TRANSACTION + 1 and onFetchFailed is + 2, so both ends must use the same
         * numbering.
         */
        static final int TRANSACTION_onFetchSucceed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onSearchByHelloIdSucceed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onFetchFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        static class Proxy implements com.yy.sdk.module.userinfo.IAppUserInfoListener {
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
            public void onFetchSucceed(int[] uidlist, AppUserInfoMap[] userinfolist)
                    throws android.os.RemoteException {
                // Only a data parcel is obtained because one-way calls have no reply; it goes back
                // to the pool in finally.
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeIntArray(uidlist);
                    // Flags 0 writes each map without return-value parcelable flags.
                    data.writeTypedArray(userinfolist, 0);
                    // FLAG_ONEWAY returns once the transaction is handed to the driver; the remote
                    // onFetchSucceed runs later on the receiving side.
                    mRemote.transact(Stub.TRANSACTION_onFetchSucceed, data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSearchByHelloIdSucceed(final int helloId, UserExtraInfo extraInfo)
                    throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(helloId);
                    // Writes the flag the stub checks before it tries to read the object.
                    if (null != extraInfo) {
                        data.writeInt(1);
                        extraInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onSearchByHelloIdSucceed, data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onFetchFailed(int errCode) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errCode);
                    // One-way as well, so a failure in the remote handler is not reported back to
                    // this caller.
                    mRemote.transact(Stub.TRANSACTION_onFetchFailed, data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    public void onFetchSucceed(int[] uidlist, AppUserInfoMap[] userinfolist)
            throws android.os.RemoteException;

    public void onSearchByHelloIdSucceed(final int helloId, UserExtraInfo extraInfo)
            throws android.os.RemoteException;

    public void onFetchFailed(int errCode) throws android.os.RemoteException;
}
