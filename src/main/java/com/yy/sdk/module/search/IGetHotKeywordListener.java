/*
 * Binder callback for a hot-keyword request, reporting either a failure code or a list of
 * keywords. The receiver implements Stub, as GetHotKeywordListenerWrapper does. The sender obtains
 * a Proxy through asInterface, and its two methods send one-way, so the sender does not wait for
 * delivery. Stub.onTransact reads the argument back and calls the matching method.
 */
package com.yy.sdk.module.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 拉取热门搜索词的回调。
 */
public interface IGetHotKeywordListener extends IInterface {
    void onGetHotKeywordFailed(int res) throws RemoteException;

    void onGetHotKeywordSuccess(List<String> keyWords) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetHotKeywordListener {
        private static final String DESCRIPTOR = "com.yy.sdk.module.search.IGetHotKeywordListener";
        /**
         * Failure is FIRST_CALL_TRANSACTION plus 0 and success is plus 1. Both ends must agree on
         * these values, or results are dispatched to the wrong method.
         */
        static final int TRANSACTION_onGetHotKeywordFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetHotKeywordSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. A local IGetHotKeywordListener is returned directly so results become
         * plain calls, and anything else is wrapped in a Proxy.
         */
        public static IGetHotKeywordListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGetHotKeywordListener) {
                return (IGetHotKeywordListener) iin;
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
                case TRANSACTION_onGetHotKeywordFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetHotKeywordFailed(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetHotKeywordSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArrayList builds a new list from a count and that many strings,
                    // and a count of -1 gives null, so onGetHotKeywordSuccess can receive null.
                    // For example, ["a", "b"] travels as 2, "a", "b".
                    List<String> _arg0 = data.createStringArrayList();
                    onGetHotKeywordSuccess(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetHotKeywordListener {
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
            public void onGetHotKeywordFailed(int res) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    // One-way with no reply parcel: the call returns once queued, and an exception
                    // in the receiver's method does not come back here.
                    mRemote.transact(TRANSACTION_onGetHotKeywordFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetHotKeywordSuccess(List<String> keyWords) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStringList writes the size and then each string, or -1 alone for a null
                    // list, which the read in onTransact turns back into null.
                    _data.writeStringList(keyWords);
                    mRemote.transact(TRANSACTION_onGetHotKeywordSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
