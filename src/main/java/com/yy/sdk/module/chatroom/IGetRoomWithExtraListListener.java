/*
 * Binder interface for the room-list-with-extras callback, made up of a receiving Stub and a
 * sending Proxy. The return call carries four values in order: the RoomInfo list, extra1, extra2
 * and a byte. Because both maps are untyped, reading them in the wrong order would swap them
 * silently. Both calls are one-way under codes +0 and +1.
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
 * 拉取带附加信息的房间列表的回调。
 */
public interface IGetRoomWithExtraListListener extends IInterface {
    void onGetRoomListError(int error) throws RemoteException;

    void onGetRoomListReturn(List<RoomInfo> roomList, Map extra1, Map extra2, byte finish) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetRoomWithExtraListListener {
        /**
         * Must match on sender and receiver, since every incoming call is checked against it.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.chatroom.IGetRoomWithExtraListListener";
        static final int TRANSACTION_onGetRoomListError = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetRoomListReturn = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Hands back the Stub when the binder is local, wraps a remote binder in a Proxy, and
         * returns null for null.
         */
        public static IGetRoomWithExtraListListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGetRoomWithExtraListListener) {
                return (IGetRoomWithExtraListListener) iin;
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
                        // Only runs when the caller supplied a reply Parcel; the one-way Proxy
                        // never does.
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetRoomListReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null list sent by Proxy is read back as null.
                    List<RoomInfo> _arg0 = data.createTypedArrayList(RoomInfo.CREATOR);
                    // extra1 is read first and extra2 second, in the order writeMap wrote them.
                    // Each comes back as a HashMap loaded with the Stub's class loader.
                    Map _arg1 = data.readHashMap(Stub.class.getClassLoader());
                    Map _arg2 = data.readHashMap(Stub.class.getClassLoader());
                    // The byte comes last, after both maps.
                    byte _arg3 = data.readByte();
                    onGetRoomListReturn(_arg0, _arg1, _arg2, _arg3);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Other codes are handled by Binder itself.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetRoomWithExtraListListener {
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
            public void onGetRoomListError(int error) throws RemoteException {
                // The Parcel is always returned to the pool in finally.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(error);
                    mRemote.transact(TRANSACTION_onGetRoomListError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetRoomListReturn(List<RoomInfo> roomList, Map extra1, Map extra2, byte finish) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(roomList);
                    // The order here must stay list, extra1, extra2, byte to match what onTransact
                    // reads. Any value type Parcel cannot write throws at this point.
                    _data.writeMap(extra1);
                    _data.writeMap(extra2);
                    _data.writeByte(finish);
                    // One-way: the sender gets no reply and no remote exception.
                    mRemote.transact(TRANSACTION_onGetRoomListReturn, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
