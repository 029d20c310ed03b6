/*
 * Binder contract for the callback that reports a user's yuanBao count. Stub receives transactions
 * and dispatches them to the two methods. Proxy sends one-way calls from the other process.
 * asInterface picks between the local object and a Proxy. Both halves depend on the same
 * descriptor, codes and argument order.
 */
package com.yy.sdk.module.prop;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 拉取元宝信息的回调。
 */
public interface IGetUserYuanBaoInfoListener extends IInterface {
    void onGetUserYuanBaoInfoFailed(int code) throws RemoteException;

    void onGetUserYuanBaoInfoSuccess(int yuanBaoCount, String sign) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetUserYuanBaoInfoListener {
        /**
         * The descriptor must be identical in both processes, because it serves both
         * queryLocalInterface and the interface-token check.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.prop.IGetUserYuanBaoInfoListener";
        /**
         * The failure method is code +0 and the success method is code +1. Swapping them on only
         * one side would deliver a failure code as a count.
         */
        static final int TRANSACTION_onGetUserYuanBaoInfoFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetUserYuanBaoInfoSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetUserYuanBaoInfoListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local hit skips marshalling entirely; in that case the arguments are not copied
            // through a Parcel.
            if (iin != null && iin instanceof IGetUserYuanBaoInfoListener) {
                return (IGetUserYuanBaoInfoListener) iin;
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
                case TRANSACTION_onGetUserYuanBaoInfoFailed: {
                    // A token mismatch stops the call before either argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetUserYuanBaoInfoFailed(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetUserYuanBaoInfoSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy writes them: the int count first, then
                    // the sign string.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    onGetUserYuanBaoInfoSuccess(_arg0, _arg1);
                    // With the one-way Proxy below, reply is null, so nothing is written back.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetUserYuanBaoInfoListener {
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
            public void onGetUserYuanBaoInfoFailed(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    // FLAG_ONEWAY makes the call fire-and-forget: the sender neither blocks on the
                    // listener nor learns of its failures.
                    mRemote.transact(TRANSACTION_onGetUserYuanBaoInfoFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetUserYuanBaoInfoSuccess(int yuanBaoCount, String sign) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The count goes first and sign second, matching the read order in onTransact.
                    _data.writeInt(yuanBaoCount);
                    _data.writeString(sign);
                    mRemote.transact(TRANSACTION_onGetUserYuanBaoInfoSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
