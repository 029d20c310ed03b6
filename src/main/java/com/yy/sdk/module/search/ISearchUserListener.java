/*
 * Callback contract for user searches: the service reports either a result code or a list of
 * SearchUserInfo. The service side holds a Proxy around the listener Binder it received in
 * ISearchManager.searchUser and calls it one-way. The caller side extends Stub and receives the
 * call in onTransact. Because the calls are one-way, a slow listener does not hold up the service
 * thread that reports the result.
 */
package com.yy.sdk.module.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 搜索用户的回调。
 */
public interface ISearchUserListener extends IInterface {
    void onSearchUserFailed(int resCode) throws RemoteException;

    void onSearchUserSuccess(List<SearchUserInfo> userList) throws RemoteException;

    public static abstract class Stub extends Binder implements ISearchUserListener {
        /**
         * This string is checked against the token in every incoming call, so the Proxy and the
         * Stub must share it.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.search.ISearchUserListener";
        static final int TRANSACTION_onSearchUserFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSearchUserSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * This is what the search service's onTransact uses to wrap the Binder it reads for
         * searchUser.
         */
        public static ISearchUserListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISearchUserListener) {
                return (ISearchUserListener) iin;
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
                case TRANSACTION_onSearchUserFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int read here is the resCode the Proxy wrote, passed on unchanged.
                    int _arg0 = data.readInt();
                    onSearchUserFailed(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSearchUserSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Elements are rebuilt through SearchUserInfo.CREATOR into a new ArrayList
                    // that is handed to the implementation.
                    List<SearchUserInfo> _arg0 = data.createTypedArrayList(SearchUserInfo.CREATOR);
                    onSearchUserSuccess(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISearchUserListener {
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
            public void onSearchUserFailed(int resCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resCode);
                    // One-way: transact returns once the call is queued, and an exception thrown
                    // by the listener's implementation does not come back to this thread.
                    mRemote.transact(TRANSACTION_onSearchUserFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSearchUserSuccess(List<SearchUserInfo> userList) throws RemoteException {
                // Only one Parcel is needed, and it is recycled in finally even if transact
                // throws, for example when the listener's process has died.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(userList);
                    mRemote.transact(TRANSACTION_onSearchUserSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
