/*
 * Returns the result of a feature-list request to the requesting process, either as an error code
 * or as a list of strings. The receiver extends Stub, whose onTransact decodes each incoming
 * Parcel and calls the matching method. A sender in another process reaches it through the Proxy
 * returned by asInterface. Both Proxy methods are one-way, so the sender continues at once and the
 * receiver handles the call later on a Binder thread.
 */
package com.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 拉取功能开关列表的回调。
 */
public interface IGetHelloFeatureListener extends IInterface {
    void onGetHelloFeatureError(int errorCode) throws RemoteException;

    void onGetHelloFeatureReturn(List<String> featureList) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetHelloFeatureListener {
        /**
         * Written first into every Parcel and checked by enforceInterface, so both ends must carry
         * the same value.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.userinfo.IGetHelloFeatureListener";
        /**
         * The error callback is code 1 and the list callback code 2, counting from
         * FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onGetHelloFeatureError = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetHelloFeatureReturn = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the Stub itself in-process, and otherwise a Proxy around the
         * remote binder.
         */
        public static IGetHelloFeatureListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGetHelloFeatureListener) {
                return (IGetHelloFeatureListener) iin;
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
                case TRANSACTION_onGetHelloFeatureError: {
                    // Fails with SecurityException before reading the error code if the token does
                    // not match.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetHelloFeatureError(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetHelloFeatureReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArrayList returns null when the sender wrote a null list, so the
                    // implementation may see null as well as an empty list.
                    List<String> _arg0 = data.createStringArrayList();
                    onGetHelloFeatureReturn(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetHelloFeatureListener {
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
            public void onGetHelloFeatureError(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    // Sent one-way, so a failure inside onGetFeatureError on the receiving side is
                    // never seen here.
                    mRemote.transact(TRANSACTION_onGetHelloFeatureError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetHelloFeatureReturn(List<String> featureList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the element count followed by each string, keeping null elements as
                    // null.
                    _data.writeStringList(featureList);
                    mRemote.transact(TRANSACTION_onGetHelloFeatureReturn, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
