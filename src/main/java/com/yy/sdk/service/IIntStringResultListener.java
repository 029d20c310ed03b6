/*
 * Delivers an integer paired with a string, or a failure reason, from one process to another over
 * Binder. Implementers extend Stub; callers convert a received IBinder with Stub.asInterface,
 * which returns the Stub directly in-process and a Proxy across processes. Proxy methods write the
 * interface token and arguments and send one-way transactions that Stub.onTransact decodes and
 * dispatches. Argument order and transaction codes must match on both sides.
 */
package com.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 返回整数与字符串结果的回调。
 */
public interface IIntStringResultListener extends IInterface {
    void onGetIntStringFailed(int reason) throws RemoteException;

    void onGetIntStringSuccess(int reson, String gid) throws RemoteException;

    public static abstract class Stub extends Binder implements IIntStringResultListener {
        private static final String DESCRIPTOR = "com.yy.sdk.service.IIntStringResultListener";
        /**
         * These two positional codes are the wire contract; changing either desynchronizes senders
         * and receivers.
         */
        static final int TRANSACTION_onGetIntStringFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetIntStringSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Makes queryLocalInterface find this object when asInterface is called in the owning
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * null in, null out; a local binder is cast back to the interface, anything else is
         * proxied.
         */
        public static IIntStringResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IIntStringResultListener) {
                return (IIntStringResultListener) iin;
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
                case TRANSACTION_onGetIntStringFailed: {
                    // SecurityException is thrown here if the sender's token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetIntStringFailed(_arg0);
                    // Proxy never asks for a reply, so reply is null on its calls and nothing is
                    // written.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetIntStringSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Int first, string second, matching Proxy.onGetIntStringSuccess; a null gid
                    // written by the sender comes back as null from readString.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    onGetIntStringSuccess(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IIntStringResultListener {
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
            public void onGetIntStringFailed(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    // The one-way flag means no reply parcel and no wait for the receiver, so
                    // failures inside the callback are not reported to the sender.
                    mRemote.transact(TRANSACTION_onGetIntStringFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Released in finally so an exception from transact cannot leak the parcel.
                    _data.recycle();
                }
            }

            @Override
            public void onGetIntStringSuccess(int reson, String gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Write order reson then gid must match the read order in onTransact.
                    _data.writeInt(reson);
                    _data.writeString(gid);
                    // Sent one-way, like every transaction this Proxy makes.
                    mRemote.transact(TRANSACTION_onGetIntStringSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
