/*
 * Binder callback for a version check, with a Stub that receives calls and a Proxy that sends them
 * to another process. asInterface returns the local object when the binder lives in the same
 * process and otherwise wraps it in a Proxy. The Proxy writes the interface token and the
 * arguments into a Parcel and sends a one-way transaction; Stub.onTransact checks the token, reads
 * the arguments in the same order and calls the matching method. Transaction codes and argument
 * order must agree on both sides.
 */
package com.yy.sdk.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.config.AppVersion;

/**
 * 检查新版本的回调。
 */
public interface ICheckVersionListener extends IInterface {
    void onCheckVersionFailed(int reason) throws RemoteException;

    void onCheckVersionSuccess(AppVersion version) throws RemoteException;

    public static abstract class Stub extends Binder implements ICheckVersionListener {
        private static final String DESCRIPTOR = "com.yy.sdk.lbs.ICheckVersionListener";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; Stub and Proxy share these constants, so
         * renumbering one side alone would send calls to the wrong method.
         */
        static final int TRANSACTION_onCheckVersionFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onCheckVersionSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface finds
         * it directly, without going through a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICheckVersionListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A null or non-matching local interface means the binder belongs to another process,
            // so calls go through a Proxy.
            if (iin != null && iin instanceof ICheckVersionListener) {
                return (ICheckVersionListener) iin;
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
                case TRANSACTION_onCheckVersionFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onCheckVersionFailed(_arg0);
                    // Calls sent with FLAG_ONEWAY arrive without a reply parcel, so nothing is
                    // written back in that case.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onCheckVersionSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int says whether an AppVersion follows: non-zero reads one through
                    // its CREATOR and zero passes null, mirroring the Proxy's 1 or 0.
                    AppVersion _arg0 = data.readInt() != 0 ? AppVersion.CREATOR.createFromParcel(data) : null;
                    onCheckVersionSuccess(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICheckVersionListener {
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
            public void onCheckVersionFailed(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    // FLAG_ONEWAY with a null reply makes the call return without waiting for the
                    // listener to run, so no exception thrown by the listener comes back to the
                    // caller.
                    mRemote.transact(TRANSACTION_onCheckVersionFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCheckVersionSuccess(AppVersion version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (version != null) {
                        _data.writeInt(1);
                        version.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onCheckVersionSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
