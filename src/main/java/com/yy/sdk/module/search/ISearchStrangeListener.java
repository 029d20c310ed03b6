/*
 * Callback contract through which the search service delivers the outcome of a stranger search:
 * either a failure code or a list of SearchStrangeInfo. A Proxy on the service side writes the
 * call into a Parcel and sends it one-way. The Stub on the caller side decodes it in onTransact
 * and dispatches it to the caller's implementation. Unlike the room callback, success carries only
 * the list, with no separate total.
 */
package com.yy.sdk.module.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 搜索陌生人的回调。
 */
public interface ISearchStrangeListener extends IInterface {
    void onSearchStrangeFailed(int res) throws RemoteException;

    void onSearchStrangeSuccess(List<SearchStrangeInfo> userInfos) throws RemoteException;

    public static abstract class Stub extends Binder implements ISearchStrangeListener {
        private static final String DESCRIPTOR = "com.yy.sdk.module.search.ISearchStrangeListener";
        /**
         * These codes must match the ones the Proxy sends: failure is first and success second.
         */
        static final int TRANSACTION_onSearchStrangeFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSearchStrangeSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null Binder, the Stub itself when the listener lives in the same
         * process, and a Proxy otherwise.
         */
        public static ISearchStrangeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISearchStrangeListener) {
                return (ISearchStrangeListener) iin;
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
                case TRANSACTION_onSearchStrangeFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onSearchStrangeFailed(_arg0);
                    // reply is null under FLAG_ONEWAY, which the Proxy here always uses.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSearchStrangeSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Each element is rebuilt with SearchStrangeInfo.CREATOR, so that class must
                    // read its fields in the order it wrote them.
                    List<SearchStrangeInfo> _arg0 = data.createTypedArrayList(SearchStrangeInfo.CREATOR);
                    onSearchStrangeSuccess(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISearchStrangeListener {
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
            public void onSearchStrangeFailed(int res) throws RemoteException {
                // No reply Parcel is obtained, because the one-way transact returns without
                // waiting for the caller.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    mRemote.transact(TRANSACTION_onSearchStrangeFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSearchStrangeSuccess(List<SearchStrangeInfo> userInfos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes a count and then each element. A null list is encoded
                    // so that the receiver gets null back.
                    _data.writeTypedList(userInfos);
                    mRemote.transact(TRANSACTION_onSearchStrangeSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
