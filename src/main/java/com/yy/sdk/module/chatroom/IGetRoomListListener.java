/*
 * Binder interface for the room-list callback, made up of a receiving Stub and a sending Proxy.
 * The return call carries three values in fixed order: the typed RoomInfo list, a map, then a
 * byte. The Stub must read them in that order, or every later value is misread. Both calls are
 * one-way, so the sender neither blocks nor receives errors.
 */
package com.yy.sdk.module.chatroom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * 拉取房间信息列表的回调。
 */
public interface IGetRoomListListener extends IInterface {
    void onGetRoomListError(int errCode) throws RemoteException;

    void onGetRoomListReturn(List<RoomInfo> roomLis, Map retDisbandMap, byte roleType) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetRoomListListener {
        /**
         * Interface token written by Proxy and verified before any argument is read.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.chatroom.IGetRoomListListener";
        static final int TRANSACTION_onGetRoomListError = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetRoomListReturn = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A local binder yields the Stub directly, a remote one yields a Proxy, and null yields
         * null.
         */
        public static IGetRoomListListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGetRoomListListener) {
                return (IGetRoomListListener) iin;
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
                case TRANSACTION_onGetRoomListError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetRoomListError(_arg0);
                    if (reply != null) {
                        // Only written when a reply Parcel exists; one-way calls from Proxy have
                        // none.
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetRoomListReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    // RoomInfo.CREATOR rebuilds each element. A null list arrives as null.
                    List<RoomInfo> _arg0 = data.createTypedArrayList(RoomInfo.CREATOR);
                    // readHashMap returns a HashMap whatever Map type was written. The Stub's
                    // class loader is used for any value classes stored in the map.
                    Map _arg1 = data.readHashMap(Stub.class.getClassLoader());
                    // The byte is read last because Proxy writes it last.
                    byte _arg2 = data.readByte();
                    onGetRoomListReturn(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Unrecognised codes are left to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetRoomListListener {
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
            public void onGetRoomListError(int errCode) throws RemoteException {
                // The Parcel is released in finally on both the success and the exception path.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errCode);
                    mRemote.transact(TRANSACTION_onGetRoomListError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetRoomListReturn(List<RoomInfo> roomLis, Map retDisbandMap, byte roleType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(roomLis);
                    // writeMap accepts only value types that Parcel can write. An unsupported
                    // value makes this call throw before transact runs.
                    _data.writeMap(retDisbandMap);
                    _data.writeByte(roleType);
                    // One-way: no reply is requested and the caller does not wait.
                    mRemote.transact(TRANSACTION_onGetRoomListReturn, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
