/*
 * Defines the binder callback through which a salt lookup reports either a failure reason or, on
 * success, two salts, a phone token, a uid and two mobile-status values. Stub is the receiving
 * side: it unpacks each incoming transaction and calls the matching method on the subclass. Proxy
 * is the sending side: it packs the arguments into a Parcel in a fixed order and sends them
 * one-way, so the sender never waits and gets no reply or remote exception back. Stub and Proxy
 * share DESCRIPTOR and the transaction codes, and each must read fields in exactly the order the
 * other writes them.
 */
package com.yy.sdk.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 获取密码盐的回调。
 */
public interface IGetSaltListener extends IInterface {
    void onGetSaltFailed(int reason) throws RemoteException;

    void onGetSaltSucceed(String phoneSalt, String pwdSalt, String phoneToken, long uid, boolean mobileRegistered, int mobileVerificationState) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetSaltListener {
        /**
         * Interface token that Proxy writes first and Stub checks; the local lookup in asInterface
         * also uses this string, so all three must match.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.lbs.IGetSaltListener";
        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION, 0 for failure and 1 for
         * success, and Proxy and Stub must agree on each one.
         */
        static final int TRANSACTION_onGetSaltFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetSaltSucceed = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns it
            // directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetSaltListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Callers in the same process get the Stub object itself and skip parceling; any other
            // binder is wrapped in a new Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGetSaltListener) {
                return (IGetSaltListener) iin;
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
                case TRANSACTION_onGetSaltFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetSaltFailed(_arg0);
                    // One-way calls arrive with a null reply, so the exception header is written
                    // only when a reply parcel exists.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetSaltSucceed: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    long _arg3 = data.readLong();
                    // The boolean travels as an int: Proxy writes 1 or 0, and any non-zero value
                    // reads back as true.
                    boolean _arg4 = data.readInt() != 0;
                    int _arg5 = data.readInt();
                    onGetSaltSucceed(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetSaltListener {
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
            public void onGetSaltFailed(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    // FLAG_ONEWAY with a null reply means transact returns without waiting for
                    // onGetSaltFailed to run on the receiving side.
                    mRemote.transact(TRANSACTION_onGetSaltFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetSaltSucceed(String phoneSalt, String pwdSalt, String phoneToken, long uid, boolean mobileRegistered, int mobileVerificationState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order Stub reads them: three strings, the long uid, the
                    // boolean as an int, then the int state.
                    _data.writeString(phoneSalt);
                    _data.writeString(pwdSalt);
                    _data.writeString(phoneToken);
                    _data.writeLong(uid);
                    _data.writeInt(mobileRegistered ? 1 : 0);
                    _data.writeInt(mobileVerificationState);
                    mRemote.transact(TRANSACTION_onGetSaltSucceed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }
    }
}
