/*
 * Binder callback for obtaining a phone number, with three outcomes: a failure reason, a number
 * with a flag for a new registration, or a request to send an SMS with a given number and message.
 * A Stub receives the calls and a Proxy sends them to another process; asInterface returns the
 * local object for a binder in the same process and a Proxy otherwise. Each Proxy method writes
 * the interface token and its arguments into a Parcel and sends a one-way transaction, and
 * Stub.onTransact checks the token, reads the arguments in the same order and calls the matching
 * method.
 */
package com.yy.sdk.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 获取手机号的回调。
 */
public interface IGetPhoneListener extends IInterface {
    void onGetPhoneFailed(int reason) throws RemoteException;

    void onGetPhoneSucceed(String phoneNo, boolean isNewRegister) throws RemoteException;

    void onSendSmsRequired(String phoneNo, String message) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetPhoneListener {
        private static final String DESCRIPTOR = "com.yy.sdk.lbs.IGetPhoneListener";
        /**
         * Three codes at offsets 0, 1 and 2 from FIRST_CALL_TRANSACTION; Stub and Proxy share
         * these constants, so adding or reordering a method must keep both sides on the same
         * numbers.
         */
        static final int TRANSACTION_onGetPhoneFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetPhoneSucceed = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onSendSmsRequired = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Attaching under DESCRIPTOR lets queryLocalInterface in asInterface return this object
         * itself instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetPhoneListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A null or non-matching local interface means the binder is in another process, so
            // calls go through a Proxy.
            if (iin != null && iin instanceof IGetPhoneListener) {
                return (IGetPhoneListener) iin;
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
                case TRANSACTION_onGetPhoneFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetPhoneFailed(_arg0);
                    // One-way calls arrive with no reply parcel, so the no-exception marker is
                    // written only when one was supplied.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetPhoneSucceed: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The boolean travels as an int; any non-zero value reads as true, matching
                    // the Proxy's 1 or 0.
                    boolean _arg1 = data.readInt() != 0;
                    onGetPhoneSucceed(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSendSmsRequired: {
                    data.enforceInterface(DESCRIPTOR);
                    // The phone number is read before the message, the order the Proxy writes them
                    // in.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    onSendSmsRequired(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetPhoneListener {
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
            public void onGetPhoneFailed(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    // FLAG_ONEWAY with a null reply means transact returns without waiting for the
                    // listener, and the listener's own exceptions never reach the caller.
                    mRemote.transact(TRANSACTION_onGetPhoneFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The pooled Parcel is recycled in finally, so it goes back to the pool even
                    // if transact throws RemoteException.
                    _data.recycle();
                }
            }

            @Override
            public void onGetPhoneSucceed(String phoneNo, boolean isNewRegister) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(phoneNo);
                    _data.writeInt(isNewRegister ? 1 : 0);
                    mRemote.transact(TRANSACTION_onGetPhoneSucceed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSendSmsRequired(String phoneNo, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Phone number first, then message; onTransact reads them back in this order,
                    // so the two sides must change together.
                    _data.writeString(phoneNo);
                    _data.writeString(message);
                    mRemote.transact(TRANSACTION_onSendSmsRequired, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
