/*
 * Returns the result of a lookup by user name across processes over Binder. The querying side
 * passes a Stub subclass as the listener. The serving side wraps its binder in a Proxy, through
 * asInterface, and calls onQueryFailed or onQuerySucceed. The Proxy sends each call one-way, and
 * the Stub's onTransact unpacks it and calls the matching method.
 */
package com.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 按用户名查询 uid 的回调。
 */
public interface IAppUserQueryListener extends IInterface {
    void onQueryFailed() throws RemoteException;

    /**
     * uids and accounts are packed as two separate arrays. Nothing here ties their lengths
     * together, and either may arrive as null.
     */
    void onQuerySucceed(int[] uids, String[] accounts) throws RemoteException;

    public static abstract class Stub extends Binder implements IAppUserQueryListener {
        private static final String DESCRIPTOR = "com.yy.sdk.module.friend.IAppUserQueryListener";
        static final int TRANSACTION_onQueryFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onQuerySucceed = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppUserQueryListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAppUserQueryListener) {
                return (IAppUserQueryListener) iin;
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
                // The failure callback has no arguments, so only the interface token is checked
                // before the call.
                case TRANSACTION_onQueryFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    onQueryFailed();
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onQuerySucceed: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int array must be read before the string array to match the write order
                    // in Proxy.onQuerySucceed.
                    int[] _arg0 = data.createIntArray();
                    String[] _arg1 = data.createStringArray();
                    onQuerySucceed(_arg0, _arg1);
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
         * Sending side, used where the query is served. It holds the binder of the listener that
         * the caller passed in.
         */
        private static class Proxy implements IAppUserQueryListener {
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
            public void onQueryFailed() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One-way: the server's thread does not block on the client's handler, and the
                    // client's exceptions are not returned.
                    mRemote.transact(TRANSACTION_onQueryFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onQuerySucceed(int[] uids, String[] accounts) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeIntArray(uids);
                    _data.writeStringArray(accounts);
                    // Also one-way, so the serving side cannot tell from this call whether the
                    // client handled the result.
                    mRemote.transact(TRANSACTION_onQuerySucceed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
