/*
 * Callback contract through which the search service reports the outcome of a room search back to
 * the caller. It uses the same Stub and Proxy pattern as the other search interfaces. The service
 * holds a Proxy around the caller's Binder and fires one of the two methods, and the caller's Stub
 * subclass receives them in onTransact. Both calls are one-way, so the service never waits for the
 * caller and gets no exception back from it.
 */
package com.yy.sdk.module.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 搜索房间的回调。
 */
public interface ISearchRoomListener extends IInterface {
    void onSearchRoomFailed(int res) throws RemoteException;

    /**
     * totalCount is sent after the list as its own int and is not derived from the list size.
     */
    void onSearchRoomSuccess(List<SearchRoomInfo> roomInfos, int totalCount) throws RemoteException;

    public static abstract class Stub extends Binder implements ISearchRoomListener {
        private static final String DESCRIPTOR = "com.yy.sdk.module.search.ISearchRoomListener";
        static final int TRANSACTION_onSearchRoomFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSearchRoomSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISearchRoomListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISearchRoomListener) {
                return (ISearchRoomListener) iin;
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
                case TRANSACTION_onSearchRoomFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onSearchRoomFailed(_arg0);
                    // For these one-way calls reply is null, so this branch writes nothing.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSearchRoomSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList rebuilds each element through SearchRoomInfo.CREATOR. A
                    // list written as null comes back as null, not as an empty list.
                    List<SearchRoomInfo> _arg0 = data.createTypedArrayList(SearchRoomInfo.CREATOR);
                    int _arg1 = data.readInt();
                    onSearchRoomSuccess(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISearchRoomListener {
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
            public void onSearchRoomFailed(int res) throws RemoteException {
                // Only a data Parcel is obtained, since a one-way call has no reply to read.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    // With FLAG_ONEWAY, transact returns as soon as the data is queued, so a
                    // failure inside the caller's handler is not reported here.
                    mRemote.transact(TRANSACTION_onSearchRoomFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSearchRoomSuccess(List<SearchRoomInfo> roomInfos, int totalCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The list must be written before totalCount because onTransact reads it
                    // first.
                    _data.writeTypedList(roomInfos);
                    _data.writeInt(totalCount);
                    mRemote.transact(TRANSACTION_onSearchRoomSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
