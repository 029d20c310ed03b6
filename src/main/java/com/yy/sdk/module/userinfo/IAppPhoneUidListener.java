/*
 * Binder interface for reporting a phone-to-uid lookup: success carries a long array of phones and
 * an int array of uids, and failure carries an error code. Stub receives transactions and
 * dispatches them to the implementation, while Proxy turns each call into a parcel sent to a
 * remote Stub. Unlike the other listeners here, both calls are synchronous. The proxy waits for a
 * reply and rethrows any exception recorded in it, and the stub writes a no-exception marker after
 * the callback returns.
 */
package com.yy.sdk.module.userinfo;

import android.os.IInterface;

public interface IAppPhoneUidListener extends IInterface {
    public static abstract class Stub extends android.os.Binder implements
            IAppPhoneUidListener {
        private static final java.lang.String DESCRIPTOR = "com.yy.sdk.module.userinfo.IAppPhoneUidListener";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return it directly inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an
         * com.yy.sdk.module.userinfo.IAppPhoneUidListener interface, generating a proxy if
         * needed.
         */
        public static IAppPhoneUidListener asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from this process yields the local Stub itself, so calls skip parceling. A
            // binder from another process yields null here and is wrapped in a Proxy.
            android.os.IInterface iin = obj
                    .queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAppPhoneUidListener))) {
                return ((IAppPhoneUidListener) iin);
            }
            return new IAppPhoneUidListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers the framework's descriptor query, which checks which interface a binder
                // implements.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onQueryUidSucceed: {
                // Rejects a parcel whose leading interface token differs from DESCRIPTOR, which
                // the proxy writes first.
                data.enforceInterface(DESCRIPTOR);
                long[] phones;
                // Reads in the order the proxy wrote, phones first and then uids; swapping the
                // reads would misread both arrays. The arrays are passed on as received, with no
                // check that their lengths match.
                phones = data.createLongArray();
                int[] uids;
                uids = data.createIntArray();
                this.onQueryUidSucceed(phones, uids);
                // The proxy calls readException on the reply, which expects this marker first.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onQueryUidFailed: {
                data.enforceInterface(DESCRIPTOR);
                int error;
                error = data.readInt();
                this.onQueryUidFailed(error);
                reply.writeNoException();
                return true;
            }
            }
            // Codes not listed above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match on both ends, so inserting
         * a method renumbers every later code.
         */
        static final int TRANSACTION_onQueryUidSucceed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onQueryUidFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        static class Proxy implements
                IAppPhoneUidListener {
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
            public void onQueryUidSucceed(long[] phones, int[] uids)
                    throws android.os.RemoteException {
                // Both parcels come from the shared pool and are returned in the finally block
                // even when transact throws.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLongArray(phones);
                    data.writeIntArray(uids);
                    // Flags 0 makes this a blocking call that returns only after the remote
                    // onTransact has finished.
                    mRemote.transact(Stub.TRANSACTION_onQueryUidSucceed,
                            data, reply, 0);
                    // Rethrows an exception that the remote side recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onQueryUidFailed(int error)
                    throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(error);
                    mRemote.transact(Stub.TRANSACTION_onQueryUidFailed,
                            data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public void onQueryUidSucceed(long[] phones, int[] uids)
            throws android.os.RemoteException;

    public void onQueryUidFailed(int error)
            throws android.os.RemoteException;
}
