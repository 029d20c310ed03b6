/*
 * Binder interface for the my-room callback, with a Stub that receives calls and a Proxy that
 * sends them. Both methods go out as one-way transactions: the Proxy writes the token and a single
 * argument, and the Stub checks the token, reads the argument and calls the implementation. Error
 * uses code +0 and return uses +1, on both sides.
 */
package com.yy.sdk.module.chatroom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 拉取我的房间的回调。
 */
public interface IGetMyRoomListener extends IInterface {
    void onGetMyRoomError(int errCode) throws RemoteException;

    void onGetMyRoomReturn(List<RoomInfo> roomInfoList) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetMyRoomListener {
        /**
         * The token checked on every incoming call. Sender and receiver must use the same string.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.chatroom.IGetMyRoomListener";
        static final int TRANSACTION_onGetMyRoomError = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetMyRoomReturn = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub itself when the binder is local. A remote binder is wrapped in a Proxy,
         * and null maps to null.
         */
        public static IGetMyRoomListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGetMyRoomListener) {
                return (IGetMyRoomListener) iin;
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
                case TRANSACTION_onGetMyRoomError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetMyRoomError(_arg0);
                    // Skipped for one-way calls, where reply is null.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetMyRoomReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the typed list that Proxy wrote with writeTypedList. A null list comes
                    // back as null.
                    List<RoomInfo> _arg0 = data.createTypedArrayList(RoomInfo.CREATOR);
                    onGetMyRoomReturn(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Codes outside this interface fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetMyRoomListener {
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
            public void onGetMyRoomError(int errCode) throws RemoteException {
                // The obtained Parcel is recycled in finally, so a failed transact does not leak
                // it.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errCode);
                    // FLAG_ONEWAY returns once the transaction is queued. Failures inside the
                    // receiver are not reported to the caller.
                    mRemote.transact(TRANSACTION_onGetMyRoomError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetMyRoomReturn(List<RoomInfo> roomInfoList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(roomInfoList);
                    // The same one-way delivery as the error call. Only the list follows the
                    // token.
                    mRemote.transact(TRANSACTION_onGetMyRoomReturn, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
