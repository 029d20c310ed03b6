/*
 * Declares the cross-process interface for LBS requests (server selection, a connection query, pin
 * bytes, a phone number from an SMS, a version check, an audio auth code, a salt and a Gee
 * picture) and holds both sides of its binder transport. A caller gets an ILbs through
 * asInterface, which yields the local Stub subclass or a Proxy. Each Proxy method writes the
 * interface token and its arguments, makes a blocking transact, and rethrows any exception the
 * service reported. On the service side, onTransact checks the token, reads the same fields in the
 * same order, calls the subclass method and writes the reply. Apart from isConnecting, results are
 * delivered through the listener binder passed with each call rather than in the reply.
 */
package com.yy.sdk.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.service.IBytesResultListener;
import com.yy.sdk.service.IIntStringResultListener;

/**
 * LBS 服务（验证码、版本检查、密码盐等）的跨进程接口。
 */
public interface ILbs extends IInterface {
    void selectLbs(int index) throws RemoteException;

    boolean isConnecting() throws RemoteException;

    void getPin(long uid, int flag, IBytesResultListener listener) throws RemoteException;

    void retrievePhoneNo(String smsNo, String smsContent, IGetPhoneListener listener) throws RemoteException;

    void checkVersion(int type, ICheckVersionListener listener) throws RemoteException;

    void getAudioAuthCode(long audioId, IGetAudioAuthCodeListener listener) throws RemoteException;

    void getSalt(String account, boolean isPhoneNumber, IGetSaltListener listener) throws RemoteException;

    void getGeePic(String phone, int uid, int flag, IIntStringResultListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements ILbs {
        private static final String DESCRIPTOR = "com.yy.sdk.lbs.ILbs";
        /**
         * Codes 0 to 7 above FIRST_CALL_TRANSACTION, one per method in declaration order. Proxy
         * and Stub must use the same code for each method, or a call lands in the wrong case and
         * misreads its arguments.
         */
        static final int TRANSACTION_selectLbs = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isConnecting = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPin = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_retrievePhoneNo = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_checkVersion = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getAudioAuthCode = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getSalt = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getGeePic = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            // Registers the subclass under DESCRIPTOR so that asInterface calls in the same
            // process get it back without a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub when the binder lives in this process,
         * and otherwise a new Proxy around it; each call with a remote binder builds a fresh
         * Proxy.
         */
        public static ILbs asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ILbs) {
                return (ILbs) iin;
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
                    // Answers the framework's descriptor query with DESCRIPTOR, without checking a
                    // token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_selectLbs: {
                    // enforceInterface reads the token written by Proxy and throws when it
                    // differs, so a parcel meant for another interface is rejected before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    selectLbs(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_isConnecting: {
                    data.enforceInterface(DESCRIPTOR);
                    // The only method with a return value: Stub writes the no-exception header and
                    // then the result as 1 or 0, and Proxy reads them in that order.
                    boolean _result = isConnecting();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getPin: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    // The listener arrives as a binder. asInterface turns it into a Proxy for the
                    // caller's callback object, or into null when the caller passed no listener.
                    IBytesResultListener _arg2 = IBytesResultListener.Stub.asInterface(data.readStrongBinder());
                    getPin(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_retrievePhoneNo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IGetPhoneListener _arg2 = IGetPhoneListener.Stub.asInterface(data.readStrongBinder());
                    retrievePhoneNo(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_checkVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    ICheckVersionListener _arg1 = ICheckVersionListener.Stub.asInterface(data.readStrongBinder());
                    checkVersion(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_getAudioAuthCode: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    IGetAudioAuthCodeListener _arg1 = IGetAudioAuthCodeListener.Stub.asInterface(data.readStrongBinder());
                    getAudioAuthCode(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_getSalt: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // isPhoneNumber is carried as an int and reads back as true for any non-zero
                    // value.
                    boolean _arg1 = data.readInt() != 0;
                    IGetSaltListener _arg2 = IGetSaltListener.Stub.asInterface(data.readStrongBinder());
                    getSalt(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_getGeePic: {
                    data.enforceInterface(DESCRIPTOR);
                    // Field order is string, int, int, listener, matching Proxy.getGeePic; the
                    // first int is declared as uid here, while LbsWrapper receives it as
                    // accountType.
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    IIntStringResultListener _arg3 = IIntStringResultListener.Stub.asInterface(data.readStrongBinder());
                    getGeePic(_arg0, _arg1, _arg2, _arg3);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILbs {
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
            public void selectLbs(int index) throws RemoteException {
                // Every Proxy method obtains a request parcel and a reply parcel, and recycles
                // both in finally whether or not transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    // Flag 0 makes this a blocking call that waits until the service's onTransact
                    // has finished.
                    mRemote.transact(TRANSACTION_selectLbs, _data, _reply, 0);
                    // readException rethrows an exception the service recorded in the reply in
                    // place of the no-exception header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isConnecting() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isConnecting, _data, _reply, 0);
                    _reply.readException();
                    // Read inside try so the value is taken before the reply parcel is recycled.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void getPin(long uid, int flag, IBytesResultListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(uid);
                    _data.writeInt(flag);
                    // A null listener is sent as a null binder, which Stub turns back into null
                    // through asInterface.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_getPin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void retrievePhoneNo(String smsNo, String smsContent, IGetPhoneListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(smsNo);
                    _data.writeString(smsContent);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_retrievePhoneNo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void checkVersion(int type, ICheckVersionListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_checkVersion, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getAudioAuthCode(long audioId, IGetAudioAuthCodeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(audioId);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_getAudioAuthCode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getSalt(String account, boolean isPhoneNumber, IGetSaltListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(account);
                    // Booleans are written as 1 or 0 to match Stub's non-zero test.
                    _data.writeInt(isPhoneNumber ? 1 : 0);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_getSalt, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getGeePic(String phone, int uid, int flag, IIntStringResultListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(phone);
                    _data.writeInt(uid);
                    _data.writeInt(flag);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_getGeePic, _data, _reply, 0);
                    // Returning from here only means the service finished onTransact; the picture
                    // result itself comes through the listener.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
