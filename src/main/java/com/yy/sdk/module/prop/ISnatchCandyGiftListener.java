/*
 * Binder contract for the callback that reports the result of snatching a candy gift. Stub unpacks
 * incoming transactions and calls onSnatchCandyGiftFailed or onSnatchCandyGiftSuccess. Proxy packs
 * the arguments and transacts one-way. asInterface chooses between the local object and a Proxy.
 * Both halves share the descriptor, the codes and the argument order, including the position of
 * the SnatchInfo list.
 */
package com.yy.sdk.module.prop;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 抢糖果礼物的回调。
 */
public interface ISnatchCandyGiftListener extends IInterface {
    void onSnatchCandyGiftFailed(int code) throws RemoteException;

    void onSnatchCandyGiftSuccess(int ts, long addr, List<SnatchInfo> snatchInfoList) throws RemoteException;

    public static abstract class Stub extends Binder implements ISnatchCandyGiftListener {
        /**
         * This string keys queryLocalInterface and the token check, so it must be identical in
         * both processes.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.prop.ISnatchCandyGiftListener";
        /**
         * These are the wire codes for the two callbacks. Renumbering on one side only would send
         * a failure to the success method, or the other way round.
         */
        static final int TRANSACTION_onSnatchCandyGiftFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSnatchCandyGiftSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISnatchCandyGiftListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local hit returns the implementation itself, so the SnatchInfo list is handed over
            // without being copied through a Parcel.
            if (iin != null && iin instanceof ISnatchCandyGiftListener) {
                return (ISnatchCandyGiftListener) iin;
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
                case TRANSACTION_onSnatchCandyGiftFailed: {
                    // A call whose token does not match this descriptor is rejected before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onSnatchCandyGiftFailed(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSnatchCandyGiftSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    // Rebuilds the list with SnatchInfo's CREATOR after ts and addr. A list
                    // written as null comes back as null.
                    List<SnatchInfo> _arg2 = data.createTypedArrayList(SnatchInfo.CREATOR);
                    onSnatchCandyGiftSuccess(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        // One-way senders supply no reply, so this write is skipped for them.
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISnatchCandyGiftListener {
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
            public void onSnatchCandyGiftFailed(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    // One-way: the sender does not wait for the listener to run, and the
                    // listener's outcome does not come back.
                    mRemote.transact(TRANSACTION_onSnatchCandyGiftFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSnatchCandyGiftSuccess(int ts, long addr, List<SnatchInfo> snatchInfoList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ts);
                    _data.writeLong(addr);
                    // The typed list goes last, after ts and addr, because onTransact reads it
                    // last.
                    _data.writeTypedList(snatchInfoList);
                    // _data is recycled in the finally block right after this call, whether
                    // transact returns or throws.
                    mRemote.transact(TRANSACTION_onSnatchCandyGiftSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
