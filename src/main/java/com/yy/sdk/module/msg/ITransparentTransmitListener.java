/*
 * Defines a Binder callback with two methods: one delivers a sender uid with a string message, the
 * other reports a message id with a result code. Stub is the receiving side. It registers its
 * descriptor so that callers in the same process get the object itself, and onTransact unpacks
 * each transaction and calls the matching abstract method. Proxy is the sending side for a binder
 * in another process. It writes the token and the arguments in the order Stub reads them, and
 * sends them one-way.
 */
package com.yy.sdk.module.msg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 透传消息的回调。
 */
public interface ITransparentTransmitListener extends IInterface {
    void onRecvTransmitMessage(int uid, String msg) throws RemoteException;

    void onTransmitMessageRes(int msgId, int rescode) throws RemoteException;

    public static abstract class Stub extends Binder implements ITransparentTransmitListener {
        private static final String DESCRIPTOR = "com.yy.sdk.module.msg.ITransparentTransmitListener";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, and Proxy and Stub must agree on them.
         * Reordering or inserting a method shifts every later code and breaks any peer built
         * against the old numbering.
         */
        static final int TRANSACTION_onRecvTransmitMessage = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onTransmitMessageRes = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder lives in this process, the local object
         * comes back, so calls become plain method calls with no marshalling. Otherwise a new
         * Proxy wraps the binder.
         */
        public static ITransparentTransmitListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ITransparentTransmitListener) {
                return (ITransparentTransmitListener) iin;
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
                case TRANSACTION_onRecvTransmitMessage: {
                    // enforceInterface throws if the token names another interface. The fields
                    // after it must be read in the order Proxy wrote them, here an int and then a
                    // string.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    onRecvTransmitMessage(_arg0, _arg1);
                    // One-way transactions arrive with a null reply parcel, so the no-exception
                    // marker is written only when a reply exists.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onTransmitMessageRes: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onTransmitMessageRes(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITransparentTransmitListener {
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
            public void onRecvTransmitMessage(int uid, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeString(msg);
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // listener. Exceptions thrown inside the listener never reach this caller;
                    // only transport failures surface as RemoteException.
                    mRemote.transact(TRANSACTION_onRecvTransmitMessage, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onTransmitMessageRes(int msgId, int rescode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(msgId);
                    _data.writeInt(rescode);
                    mRemote.transact(TRANSACTION_onTransmitMessageRes, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
