/*
 * Binder interface for the rooms-by-user callback, made up of a receiving Stub and a sending
 * Proxy. The return call carries a single map and the error call carries an int code. Both are
 * sent one-way under codes +0 and +1 from FIRST_CALL_TRANSACTION, and sender and receiver must
 * keep the same numbering and token.
 */
package com.yy.sdk.module.chatroom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 按用户查询所在房间的回调。
 */
public interface IGetRoomListViaUserListener extends IInterface {
    void onGetRoomListViaUserError(int errorCode) throws RemoteException;

    void onGetRoomListViaUserReturn(Map map) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetRoomListViaUserListener {
        /**
         * Token used by writeInterfaceToken and enforceInterface. A mismatch rejects the call
         * before its arguments are read.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.chatroom.IGetRoomListViaUserListener";
        static final int TRANSACTION_onGetRoomListViaUserError = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetRoomListViaUserReturn = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process binders return the Stub itself, so no parceling happens. A remote binder
         * gets a Proxy and a null binder gives null.
         */
        public static IGetRoomListViaUserListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGetRoomListViaUserListener) {
                return (IGetRoomListViaUserListener) iin;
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
                case TRANSACTION_onGetRoomListViaUserError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetRoomListViaUserError(_arg0);
                    // No reply Parcel exists for one-way calls, so this write is skipped for them.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetRoomListViaUserReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    // The map is rebuilt as a HashMap. Its values are resolved with the Stub's
                    // class loader.
                    Map _arg0 = data.readHashMap(Stub.class.getClassLoader());
                    onGetRoomListViaUserReturn(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Anything not handled above is passed to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetRoomListViaUserListener {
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
            public void onGetRoomListViaUserError(int errorCode) throws RemoteException {
                // The pooled Parcel is recycled in finally, even if transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    mRemote.transact(TRANSACTION_onGetRoomListViaUserError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetRoomListViaUserReturn(Map map) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only values that Parcel can write are allowed in the map. Any other value
                    // throws here, on the sender's side.
                    _data.writeMap(map);
                    // The call returns without waiting for the receiver to process the map.
                    mRemote.transact(TRANSACTION_onGetRoomListViaUserReturn, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
