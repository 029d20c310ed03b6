/*
 * Lets one process ask another for user lookups: uids from phone numbers, uids from user names,
 * and a user's state by uid. Each Proxy method writes its arguments plus a listener binder and
 * makes a blocking two-way call. On the serving side, onTransact reads them back, turns the
 * listener binder into a callable listener and calls the Stub subclass's method. The methods
 * return nothing, so apart from a thrown exception their outcome can only reach the caller through
 * the listener passed in.
 */
package com.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.module.userinfo.IAppPhoneUidListener;

/**
 * 用户查询的跨进程接口。
 */
public interface IAppUserQuerier extends IInterface {
    void queryUidByPhone(long[] phones, IAppPhoneUidListener listener) throws RemoteException;

    void queryUidsViaUserName(String[] names, IAppUserQueryListener listener) throws RemoteException;

    void queryUserState(int uid, IFetchUserInfoListener listener) throws RemoteException;

    /**
     * Serving side. A subclass implements the three queries. It receives each listener already
     * wrapped, so it can call back without touching Parcels.
     */
    public static abstract class Stub extends Binder implements IAppUserQuerier {
        private static final String DESCRIPTOR = "com.yy.sdk.module.friend.IAppUserQuerier";
        /**
         * Codes follow method order from FIRST_CALL_TRANSACTION. Client and server must agree on
         * them.
         */
        static final int TRANSACTION_queryUidByPhone = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_queryUidsViaUserName = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_queryUserState = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppUserQuerier asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAppUserQuerier) {
                return (IAppUserQuerier) iin;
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
                case TRANSACTION_queryUidByPhone: {
                    data.enforceInterface(DESCRIPTOR);
                    long[] _arg0 = data.createLongArray();
                    // The listener travels as a binder. A null listener written by the Proxy is
                    // read as a null binder, and asInterface then returns null, so the
                    // implementation must cope with a null listener.
                    IAppPhoneUidListener _arg1 = IAppPhoneUidListener.Stub.asInterface(data.readStrongBinder());
                    queryUidByPhone(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_queryUidsViaUserName: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] _arg0 = data.createStringArray();
                    // Same pattern as above, producing an IAppUserQueryListener that calls back
                    // into the client's process.
                    IAppUserQueryListener _arg1 = IAppUserQueryListener.Stub.asInterface(data.readStrongBinder());
                    queryUidsViaUserName(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_queryUserState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // Same pattern, producing an IFetchUserInfoListener, or null when none was
                    // sent.
                    IFetchUserInfoListener _arg1 = IFetchUserInfoListener.Stub.asInterface(data.readStrongBinder());
                    queryUserState(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side. It holds the remote binder and turns each call into a transaction.
         */
        private static class Proxy implements IAppUserQuerier {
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
            public void queryUidByPhone(long[] phones, IAppPhoneUidListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                // Unlike the listener callbacks, these calls take a reply Parcel because they are
                // not one-way.
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLongArray(phones);
                    // Sends the listener's binder rather than the object itself. Passing null is
                    // allowed and arrives as null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 means a blocking call. This thread waits until the server's
                    // queryUidByPhone returns.
                    mRemote.transact(TRANSACTION_queryUidByPhone, _data, _reply, 0);
                    // Rethrows on this side any exception the server wrote in place of the
                    // no-exception marker.
                    _reply.readException();
                } finally {
                    // Both Parcels are recycled in finally, whether the call succeeds or throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void queryUidsViaUserName(String[] names, IAppUserQueryListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(names);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_queryUidsViaUserName, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void queryUserState(int uid, IFetchUserInfoListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_queryUserState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
