/*
 * Reports a follower-count result to another process through a single one-way callback that
 * carries a success flag, the count and an extra string. asInterface picks between the local Stub
 * implementation and a Proxy. The Proxy writes the three values in order, and onTransact reads
 * them back in the same order before invoking the implementation.
 */
package com.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 拉取粉丝数的回调。
 */
public interface IGetFollowerNumListener extends IInterface {
    void onGetFollowerNumReturn(boolean success, int num, String extra) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetFollowerNumListener {
        private static final String DESCRIPTOR = "com.yy.sdk.module.userinfo.IGetFollowerNumListener";
        /**
         * The only method, so its code is FIRST_CALL_TRANSACTION itself, which is 1.
         */
        static final int TRANSACTION_onGetFollowerNumReturn = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process callers get the Stub back directly; a binder from another process is
         * wrapped in Proxy, and a null binder gives null.
         */
        public static IGetFollowerNumListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGetFollowerNumListener) {
                return (IGetFollowerNumListener) iin;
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
                case TRANSACTION_onGetFollowerNumReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int: Proxy writes 1 or 0, and any nonzero value
                    // reads back as true.
                    boolean _arg0 = data.readInt() != 0;
                    int _arg1 = data.readInt();
                    // readString gives back null when the sender passed a null extra.
                    String _arg2 = data.readString();
                    onGetFollowerNumReturn(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetFollowerNumListener {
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
            public void onGetFollowerNumReturn(boolean success, int num, String extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(success ? 1 : 0);
                    _data.writeInt(num);
                    _data.writeString(extra);
                    // One-way: this returns without waiting for onGetFollowerNumReturn to run, and
                    // any exception thrown there is not reported back.
                    mRemote.transact(TRANSACTION_onGetFollowerNumReturn, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
