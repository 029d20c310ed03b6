/*
 * Defines a one-way Binder callback that reports the outcome of a user-status report across
 * processes. Proxy, used by the sender, writes the interface token and integer arguments into a
 * Parcel and sends it without waiting. Stub, extended by the receiver, checks the token in
 * onTransact, reads the integers in the order they were written and calls onReportUserStatusReturn
 * or onReportUserStatusError. asInterface returns the local Stub for an in-process binder and
 * wraps any other binder in a Proxy, so callers use the same interface either way.
 */
package com.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 上报用户状态的回调。
 */
public interface IReportUserStatusListener extends IInterface {
    void onReportUserStatusReturn(int interval, int maxnum) throws RemoteException;

    void onReportUserStatusError(int error) throws RemoteException;

    public static abstract class Stub extends Binder implements IReportUserStatusListener {
        /**
         * Used as the leading token of each transaction and as the key for the in-process lookup.
         * Both sides must carry the same string.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.userinfo.IReportUserStatusListener";
        /**
         * These codes tie each Proxy method to its case in onTransact, and both ends must agree on
         * them.
         */
        static final int TRANSACTION_onReportUserStatusReturn = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onReportUserStatusError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface return this object for
            // same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static IReportUserStatusListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder is local, the interface is used directly and calls run synchronously
            // without a Parcel.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IReportUserStatusListener) {
                return (IReportUserStatusListener) iin;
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
                case TRANSACTION_onReportUserStatusReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // The two ints are read in the same order the Proxy wrote them, interval first
                    // and maxnum second. Swapping either side would silently exchange the values.
                    int _arg1 = data.readInt();
                    onReportUserStatusReturn(_arg0, _arg1);
                    // Calls arrive one-way with no reply parcel, so this write happens only when a
                    // reply is present.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onReportUserStatusError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onReportUserStatusError(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IReportUserStatusListener {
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
            public void onReportUserStatusReturn(int interval, int maxnum) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order here, interval then maxnum, is the order onTransact reads
                    // them back.
                    _data.writeInt(interval);
                    _data.writeInt(maxnum);
                    // FLAG_ONEWAY makes transact return without a reply, so failures inside the
                    // receiver's handler do not surface to this caller.
                    mRemote.transact(TRANSACTION_onReportUserStatusReturn, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even if transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onReportUserStatusError(int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(error);
                    mRemote.transact(TRANSACTION_onReportUserStatusError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
