/*
 * Binder callback for a voice verification-code request, reporting either a failure reason or an
 * id together with the code. A Stub receives the calls and a Proxy sends them to another process;
 * asInterface picks the local object when the binder is in the same process and a Proxy otherwise.
 * The Proxy writes the interface token and the arguments into a Parcel and sends them one-way, and
 * Stub.onTransact checks the token, reads the arguments back in the same order and dispatches by
 * transaction code.
 */
package com.yy.sdk.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 获取语音验证码的回调。
 */
public interface IGetAudioAuthCodeListener extends IInterface {
    void onGetAudioAuthCodeFailed(int reason) throws RemoteException;

    void onGetAudioAuthCodeSuccess(long audioId, String code) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetAudioAuthCodeListener {
        private static final String DESCRIPTOR = "com.yy.sdk.lbs.IGetAudioAuthCodeListener";
        /**
         * Both sides take their codes from these constants, so the success and failure methods
         * stay at offsets 1 and 0 from FIRST_CALL_TRANSACTION on both ends.
         */
        static final int TRANSACTION_onGetAudioAuthCodeFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetAudioAuthCodeSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Attaching under DESCRIPTOR lets asInterface return this object itself for callers in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetAudioAuthCodeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A null or non-matching local interface means the binder is remote, so it gets
            // wrapped in a Proxy.
            if (iin != null && iin instanceof IGetAudioAuthCodeListener) {
                return (IGetAudioAuthCodeListener) iin;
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
                case TRANSACTION_onGetAudioAuthCodeFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onGetAudioAuthCodeFailed(_arg0);
                    // One-way calls carry no reply parcel, so the no-exception marker is written
                    // only when one exists.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onGetAudioAuthCodeSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // The long is read before the string, the order the Proxy writes them in;
                    // swapping either side would misread the parcel.
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    onGetAudioAuthCodeSuccess(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetAudioAuthCodeListener {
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
            public void onGetAudioAuthCodeFailed(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    // One-way with a null reply: the caller does not wait for the listener, and
                    // nothing is reported back from it.
                    mRemote.transact(TRANSACTION_onGetAudioAuthCodeFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetAudioAuthCodeSuccess(long audioId, String code) throws RemoteException {
                // The Parcel comes from a pool and is recycled in finally, even when transact
                // throws RemoteException.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(audioId);
                    _data.writeString(code);
                    mRemote.transact(TRANSACTION_onGetAudioAuthCodeSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
