/*
 * Carries the result of a slot-machine emoticon send back across processes as either a failure
 * code or a receive event with its prize data. Stub unpacks incoming transactions and invokes the
 * two callbacks; Proxy packs the arguments and sends them one-way, so the sender does not block on
 * the listener. The two untyped lists are written with writeList and read back with readArrayList
 * using this interface's class loader, so their elements must be values Parcel can write and
 * rebuild. Stub.asInterface returns the local object for in-process callers and a Proxy otherwise.
 */
package com.yy.sdk.module.emotion;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 老虎机表情的结果回调。
 */
public interface ISlotMachineEmoticonResult extends IInterface {
    void onOpFailed(int resCode) throws RemoteException;

    /**
     * The lists are raw Lists; a null list is written as a -1 length marker and arrives as null on
     * the other side.
     */
    void onSendSlotMachineEmotionReceive(int resCode, int seqId, long roomId, int totalPrize, List emoticonIds, List emoticonResults) throws RemoteException;

    public static abstract class Stub extends Binder implements ISlotMachineEmoticonResult {
        private static final String DESCRIPTOR = "com.yy.sdk.module.emotion.ISlotMachineEmoticonResult";
        /**
         * onOpFailed is FIRST_CALL_TRANSACTION + 0 = 1 and onSendSlotMachineEmotionReceive is 2;
         * the numbering is separate from IEmotionResult even though both have an onOpFailed.
         */
        static final int TRANSACTION_onOpFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSendSlotMachineEmotionReceive = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISlotMachineEmoticonResult asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISlotMachineEmoticonResult) {
                return (ISlotMachineEmoticonResult) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Arguments must be read in the same order Proxy writes them: int, int, long, int,
            // list, list.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onOpFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onOpFailed(_arg0);
                    // Reply is absent for one-way calls, which is how Proxy sends them, hence the
                    // null check.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSendSlotMachineEmotionReceive: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    long _arg2 = data.readLong();
                    int _arg3 = data.readInt();
                    // Elements are unmarshalled with the class loader that loaded Stub, so custom
                    // element classes must be visible to that loader.
                    List _arg4 = data.readArrayList(Stub.class.getClassLoader());
                    List _arg5 = data.readArrayList(Stub.class.getClassLoader());
                    onSendSlotMachineEmotionReceive(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISlotMachineEmoticonResult {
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
            public void onOpFailed(int resCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resCode);
                    // One-way: the call returns as soon as the request is queued, and a failure
                    // inside the receiver does not surface here.
                    mRemote.transact(TRANSACTION_onOpFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSendSlotMachineEmotionReceive(int resCode, int seqId, long roomId, int totalPrize, List emoticonIds, List emoticonResults) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resCode);
                    _data.writeInt(seqId);
                    _data.writeLong(roomId);
                    _data.writeInt(totalPrize);
                    // writeList records each element's type with it, which is what lets
                    // readArrayList on the other end rebuild elements without a declared element
                    // type.
                    _data.writeList(emoticonIds);
                    _data.writeList(emoticonResults);
                    mRemote.transact(TRANSACTION_onSendSlotMachineEmotionReceive, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
