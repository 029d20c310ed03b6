/*
 * Delivers the outcome of an active-user request across processes as one of two callbacks, an
 * error code or a list of UserExtraInfo. The receiving side subclasses Stub and implements both
 * methods. The sending side obtains a Proxy through asInterface and calls one of them. Proxy sends
 * each callback one-way, so the sender neither waits for the handler nor learns of exceptions
 * thrown inside it.
 */
package com.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 拉取活跃用户的回调。
 */
public interface IGetActiveUserInfoListener extends IInterface {
    void onGetActiveUserInfoError(int error) throws RemoteException;

    void onGetActiveUserInfoReturn(List<UserExtraInfo> userList) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetActiveUserInfoListener {
        /**
         * Must be identical on both sides, because enforceInterface in onTransact rejects any
         * Parcel carrying a different token.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.userinfo.IGetActiveUserInfoListener";
        /**
         * Numbered from FIRST_CALL_TRANSACTION, so the error callback is code 1 and the list
         * callback is code 2.
         */
        static final int TRANSACTION_onGetActiveUserInfoError = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetActiveUserInfoReturn = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for a null binder and the local Stub when the listener lives in this process;
         * otherwise it wraps the binder in a Proxy.
         */
        public static IGetActiveUserInfoListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGetActiveUserInfoListener) {
                return (IGetActiveUserInfoListener) iin;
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
                case TRANSACTION_onGetActiveUserInfoError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetActiveUserInfoError(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetActiveUserInfoReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    // Each element is rebuilt with UserExtraInfo.CREATOR. A list the sender passed
                    // as null arrives as null, and an empty list arrives empty.
                    List<UserExtraInfo> _arg0 = data.createTypedArrayList(UserExtraInfo.CREATOR);
                    onGetActiveUserInfoReturn(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Unrecognised codes fall through to Binder.onTransact, which returns false
                    // for codes it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetActiveUserInfoListener {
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
            public void onGetActiveUserInfoError(int error) throws RemoteException {
                // Only a data Parcel is needed, because a one-way transaction never receives a
                // reply.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(error);
                    // FLAG_ONEWAY returns once the data is handed to the driver, and the receiver
                    // runs the callback later on one of its Binder threads.
                    mRemote.transact(TRANSACTION_onGetActiveUserInfoError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetActiveUserInfoReturn(List<UserExtraInfo> userList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the count and then each element through its own writeToParcel; the
                    // receiver must read the elements with the matching CREATOR.
                    _data.writeTypedList(userList);
                    mRemote.transact(TRANSACTION_onGetActiveUserInfoReturn, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
