/*
 * Binder plumbing for a one-method callback that carries a uid, a length and a string from one
 * process to another. A sender calls Stub.asInterface to get either the local object or a Proxy.
 * The Proxy packs the three values into a Parcel and sends them one-way. Stub.onTransact in the
 * receiving process unpacks them in the same order and calls the subclass's implementation.
 */
package com.yy.sdk.module.msg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 广播消息的回调。
 */
public interface IBroadcastMsgListener extends IInterface {
    void onBroadcastMsgReceived(int uid, int len, String content) throws RemoteException;

    public static abstract class Stub extends Binder implements IBroadcastMsgListener {
        private static final String DESCRIPTOR = "com.yy.sdk.module.msg.IBroadcastMsgListener";
        /**
         * Transaction codes count up from FIRST_CALL_TRANSACTION, so this one is 1, and both
         * processes must use the same number for it.
         */
        static final int TRANSACTION_onBroadcastMsgReceived = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBroadcastMsgListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface returns the attached Stub only when the binder lives in this
            // process, so local callers skip marshalling entirely.
            if (iin != null && iin instanceof IBroadcastMsgListener) {
                return (IBroadcastMsgListener) iin;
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
                case TRANSACTION_onBroadcastMsgReceived: {
                    // Throws SecurityException unless the Parcel starts with the token the Proxy
                    // wrote for this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    // The uid, then the length, then the string are read in exactly the order the
                    // Proxy wrote them.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    onBroadcastMsgReceived(_arg0, _arg1, _arg2);
                    // A one-way transaction supplies no reply Parcel, so this guard skips the
                    // no-exception marker.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IBroadcastMsgListener {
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
            public void onBroadcastMsgReceived(int uid, int len, String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeInt(len);
                    _data.writeString(content);
                    // FLAG_ONEWAY makes transact return without waiting and with no reply, so an
                    // error in the receiver never reaches this caller.
                    mRemote.transact(TRANSACTION_onBroadcastMsgReceived, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
