/*
 * Sends the result of a ranking-avatar request to another process. The result is either an error
 * code or a return carrying res, next_cursor, four avatar strings and totalCount. Receivers
 * implement Stub, and senders use the Proxy from asInterface. The Proxy writes the return's seven
 * values in a fixed order, and onTransact reads them back in that order, so both sides must change
 * together. Every Proxy call is one-way and returns without waiting for the receiver.
 */
package com.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 拉取排行榜头像的回调。
 */
public interface IGetRankUserAvatarsListener extends IInterface {
    void onGetRankUserAvatarsError(int error) throws RemoteException;

    void onGetRankUserAvatarsReturn(int res, int next_cursor, String avatar_1, String avatar_2, String avatar_3, String avatar_4, int totalCount) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetRankUserAvatarsListener {
        private static final String DESCRIPTOR = "com.yy.sdk.module.userinfo.IGetRankUserAvatarsListener";
        /**
         * Codes count from FIRST_CALL_TRANSACTION, so the error callback is 1 and the return
         * callback 2.
         */
        static final int TRANSACTION_onGetRankUserAvatarsError = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetRankUserAvatarsReturn = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when it lives in-process, and otherwise
         * a Proxy wrapping the binder.
         */
        public static IGetRankUserAvatarsListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGetRankUserAvatarsListener) {
                return (IGetRankUserAvatarsListener) iin;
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
                case TRANSACTION_onGetRankUserAvatarsError: {
                    // Rejects a Parcel whose leading token is not DESCRIPTOR before reading the
                    // error code.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetRankUserAvatarsError(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetRankUserAvatarsReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    // Seven values arrive in a fixed order: two ints, four strings, then an int.
                    // Each readString yields null if the sender passed null for that avatar.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    int _arg6 = data.readInt();
                    onGetRankUserAvatarsReturn(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Other codes go to Binder.onTransact, which returns false when it does not
                    // recognise them.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetRankUserAvatarsListener {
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
            public void onGetRankUserAvatarsError(int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(error);
                    // One-way: the error is delivered without waiting, and a handler exception on
                    // the other side is not reported here.
                    mRemote.transact(TRANSACTION_onGetRankUserAvatarsError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetRankUserAvatarsReturn(int res, int next_cursor, String avatar_1, String avatar_2, String avatar_3, String avatar_4, int totalCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order must match the reads in onTransact exactly. Neighbouring
                    // values share a type, so a misordered write would shift values without any
                    // error, for example putting avatar_2 into avatar_1.
                    _data.writeInt(res);
                    _data.writeInt(next_cursor);
                    _data.writeString(avatar_1);
                    _data.writeString(avatar_2);
                    _data.writeString(avatar_3);
                    _data.writeString(avatar_4);
                    _data.writeInt(totalCount);
                    // FLAG_ONEWAY lets this return as soon as the Parcel is sent, before
                    // onGetRankUserAvatarsReturn runs on the receiver.
                    mRemote.transact(TRANSACTION_onGetRankUserAvatarsReturn, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
