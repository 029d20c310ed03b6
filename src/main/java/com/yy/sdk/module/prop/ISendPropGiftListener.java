/*
 * Binder contract for the callback that reports the result of sending a prop gift. Stub dispatches
 * incoming transactions to onSendPropGiftListFailed or onSendPropGiftListSuccess. Proxy sends them
 * one-way from the other process. asInterface returns the local object in the same process and a
 * Proxy otherwise. The descriptor, the codes and the argument order tie the two halves together.
 */
package com.yy.sdk.module.prop;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 赠送道具礼物的回调。
 */
public interface ISendPropGiftListener extends IInterface {
    /**
     * A failure carries both a code and a message string, unlike the other prop callbacks, which
     * pass only a code.
     */
    void onSendPropGiftListFailed(int code, String msg) throws RemoteException;

    void onSendPropGiftListSuccess(int ts, long addr) throws RemoteException;

    public static abstract class Stub extends Binder implements ISendPropGiftListener {
        /**
         * This string must match across processes, because queryLocalInterface and
         * enforceInterface both rely on it.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.prop.ISendPropGiftListener";
        /**
         * The failure method is code +0 and the success method is code +1. Both sides must use the
         * same numbering, or a failure would be read as a success.
         */
        static final int TRANSACTION_onSendPropGiftListFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSendPropGiftListSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISendPropGiftListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the object is returned directly, and its methods run on the
            // caller's thread.
            if (iin != null && iin instanceof ISendPropGiftListener) {
                return (ISendPropGiftListener) iin;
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
                case TRANSACTION_onSendPropGiftListFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // The message is read after the int code, mirroring the write order in Proxy.
                    String _arg1 = data.readString();
                    onSendPropGiftListFailed(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSendPropGiftListSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // ts is read as an int and addr as a long, matching writeInt and writeLong in
                    // Proxy. Changing either type on one side only would corrupt the values.
                    long _arg1 = data.readLong();
                    onSendPropGiftListSuccess(_arg0, _arg1);
                    // Proxy's one-way calls pass a null reply, so this write is skipped on that
                    // path.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISendPropGiftListener {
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
            public void onSendPropGiftListFailed(int code, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(msg);
                    // One-way: the call returns at once, and a failure inside the listener is not
                    // reported back.
                    mRemote.transact(TRANSACTION_onSendPropGiftListFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSendPropGiftListSuccess(int ts, long addr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ts);
                    // The long follows the int, in the order onTransact reads them.
                    _data.writeLong(addr);
                    mRemote.transact(TRANSACTION_onSendPropGiftListSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
