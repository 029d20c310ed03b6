/*
 * Binder interface for the default-room-list callback. Stub is the receiving side: onTransact maps
 * each transaction code back to a call on the implementation. Proxy is the sending side: it writes
 * the interface token and arguments into a Parcel. Both sides must use the same codes and the same
 * argument order. Proxy sends every call with FLAG_ONEWAY, so the sender does not wait and never
 * sees an exception thrown by the receiver.
 */
package com.yy.sdk.module.chatroom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 拉取默认房间列表的回调。
 */
public interface IGetDefRoomListListener extends IInterface {
    void onGetDefRoomListError(int error) throws RemoteException;

    void onGetDefRoomListReturn(List<RoomInfo> roomList) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetDefRoomListListener {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact.
         * If the two sides differ, every call fails that check.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.chatroom.IGetDefRoomListListener";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION: error is +0 and return is +1. Renumbering
         * one side alone sends calls to the wrong method.
         */
        static final int TRANSACTION_onGetDefRoomListError = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetDefRoomListReturn = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * When the binder belongs to this process, queryLocalInterface returns the Stub itself and
         * calls skip parceling. Otherwise the binder is wrapped in a Proxy. A null binder gives
         * null.
         */
        public static IGetDefRoomListListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGetDefRoomListListener) {
                return (IGetDefRoomListListener) iin;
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
                // Answers the standard query for this interface's descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onGetDefRoomListError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetDefRoomListError(_arg0);
                    // reply is null for one-way calls, which is how Proxy sends, so nothing is
                    // written back in that case.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetDefRoomListReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds the list that writeTypedList produced, using RoomInfo.CREATOR. A
                    // null list sent by Proxy arrives as null, not as an empty list.
                    List<RoomInfo> _arg0 = data.createTypedArrayList(RoomInfo.CREATOR);
                    onGetDefRoomListReturn(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Unknown codes go to Binder.onTransact, which handles the remaining system
                    // codes and returns false for anything else.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetDefRoomListListener {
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
            public void onGetDefRoomListError(int error) throws RemoteException {
                // The Parcel comes from a pool. The finally block returns it even if writing or
                // transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(error);
                    // No reply Parcel is passed because the call is one-way.
                    mRemote.transact(TRANSACTION_onGetDefRoomListError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetDefRoomListReturn(List<RoomInfo> roomList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(roomList);
                    mRemote.transact(TRANSACTION_onGetDefRoomListReturn, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
