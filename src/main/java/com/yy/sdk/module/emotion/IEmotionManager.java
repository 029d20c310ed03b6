/*
 * Binder interface for the emotion service, made up of a receiving Stub and a sending Proxy.
 * Unlike the listener interfaces, every Proxy call here is two-way: it passes a reply Parcel,
 * blocks until the Stub finishes, and rethrows any exception the remote side wrote. Result
 * callbacks travel as strong binders and are turned back into IEmotionResult or
 * ISlotMachineEmoticonResult on the receiving side. Each method has its own code from +0 to +4,
 * and both sides must keep that numbering and the argument order.
 */
package com.yy.sdk.module.emotion;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 表情模块的跨进程接口。
 */
public interface IEmotionManager extends IInterface {
    void getEmotionGroup(int uid, IEmotionResult emotionResult) throws RemoteException;

    void regNewMsgHandler(IEmotionResult handler) throws RemoteException;

    void regNotificationHandler(IEmotionResult handler) throws RemoteException;

    void sendEmotion(int giftId, int type, int fromUid, int mToUid, int animationIndex, int mResultIndex, long mChannelId, IEmotionResult emotionResult) throws RemoteException;

    void sendSlotMachineEmotion(int fromUid, int toUid, long mChannelId, ISlotMachineEmoticonResult emotionResult) throws RemoteException;

    public static abstract class Stub extends Binder implements IEmotionManager {
        /**
         * Token written before arguments and checked by enforceInterface. The two sides must hold
         * the same string or every call fails.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.emotion.IEmotionManager";
        /**
         * getEmotionGroup, regNewMsgHandler, regNotificationHandler, sendEmotion and
         * sendSlotMachineEmotion take +0 to +4 in that order. Moving one on a single side routes
         * calls to the wrong method.
         */
        static final int TRANSACTION_getEmotionGroup = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_regNewMsgHandler = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_regNotificationHandler = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendEmotion = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_sendSlotMachineEmotion = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In-process binders return the Stub itself, so calls skip parceling. Remote binders are
         * wrapped in a Proxy, and null gives null.
         */
        public static IEmotionManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IEmotionManager) {
                return (IEmotionManager) iin;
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
                // Replies with the descriptor for the standard interface query.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getEmotionGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // asInterface yields a Proxy for a callback from another process. A null
                    // binder gives a null callback, which is passed through unchecked.
                    IEmotionResult _arg1 = IEmotionResult.Stub.asInterface(data.readStrongBinder());
                    getEmotionGroup(_arg0, _arg1);
                    // Writes the success marker that Proxy's readException expects. If the
                    // implementation throws, this line is never reached.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_regNewMsgHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    // The handler binder is converted once here, and the result is what
                    // regNewMsgHandler receives.
                    IEmotionResult _arg0 = IEmotionResult.Stub.asInterface(data.readStrongBinder());
                    regNewMsgHandler(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_regNotificationHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same conversion as for regNewMsgHandler, but for the notification handler.
                    IEmotionResult _arg0 = IEmotionResult.Stub.asInterface(data.readStrongBinder());
                    regNotificationHandler(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_sendEmotion: {
                    data.enforceInterface(DESCRIPTOR);
                    // The six ints are read in Proxy's write order: giftId, type, fromUid, mToUid,
                    // animationIndex, mResultIndex. After them come the channel id as a long and
                    // the callback binder.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    int _arg5 = data.readInt();
                    long _arg6 = data.readLong();
                    IEmotionResult _arg7 = IEmotionResult.Stub.asInterface(data.readStrongBinder());
                    sendEmotion(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_sendSlotMachineEmotion: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads fromUid then toUid, followed by the long channel id and the
                    // slot-machine callback binder.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    long _arg2 = data.readLong();
                    // The slot-machine callback uses its own Stub, so it must have been sent as an
                    // ISlotMachineEmoticonResult binder.
                    ISlotMachineEmoticonResult _arg3 = ISlotMachineEmoticonResult.Stub.asInterface(data.readStrongBinder());
                    sendSlotMachineEmotion(_arg0, _arg1, _arg2, _arg3);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Codes outside +0 to +4 fall through to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IEmotionManager {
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
            public void getEmotionGroup(int uid, IEmotionResult emotionResult) throws RemoteException {
                // Two pooled Parcels are used, one for arguments and one for the reply. Both are
                // recycled in finally, whether transact succeeds or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    // A null callback is sent as a null binder. Otherwise the callback's own
                    // binder is sent, which the receiver can call back through.
                    _data.writeStrongBinder(emotionResult != null ? emotionResult.asBinder() : null);
                    // Flag 0 makes the call synchronous: this thread blocks until the receiver's
                    // onTransact returns.
                    mRemote.transact(TRANSACTION_getEmotionGroup, _data, _reply, 0);
                    // Reads the status the Stub wrote and rethrows any exception the remote side
                    // recorded in it.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void regNewMsgHandler(IEmotionResult handler) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the handler's binder is sent. The receiving side keeps whatever
                    // reference its implementation chooses to store.
                    _data.writeStrongBinder(handler != null ? handler.asBinder() : null);
                    mRemote.transact(TRANSACTION_regNewMsgHandler, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void regNotificationHandler(IEmotionResult handler) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(handler != null ? handler.asBinder() : null);
                    // Blocks like the other calls, and readException then reports any remote
                    // failure.
                    mRemote.transact(TRANSACTION_regNotificationHandler, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendEmotion(int giftId, int type, int fromUid, int mToUid, int animationIndex, int mResultIndex, long mChannelId, IEmotionResult emotionResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order must match the read order in onTransact: six ints, then the
                    // long, then the binder.
                    _data.writeInt(giftId);
                    _data.writeInt(type);
                    _data.writeInt(fromUid);
                    _data.writeInt(mToUid);
                    _data.writeInt(animationIndex);
                    _data.writeInt(mResultIndex);
                    _data.writeLong(mChannelId);
                    _data.writeStrongBinder(emotionResult != null ? emotionResult.asBinder() : null);
                    // Synchronous transaction, so the caller waits for sendEmotion on the other
                    // side to finish.
                    mRemote.transact(TRANSACTION_sendEmotion, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendSlotMachineEmotion(int fromUid, int toUid, long mChannelId, ISlotMachineEmoticonResult emotionResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order is fromUid, toUid, channel id, then the binder, matching the reads
                    // in onTransact.
                    _data.writeInt(fromUid);
                    _data.writeInt(toUid);
                    _data.writeLong(mChannelId);
                    _data.writeStrongBinder(emotionResult != null ? emotionResult.asBinder() : null);
                    // Blocks until the remote sendSlotMachineEmotion returns. Any exception it
                    // recorded is rethrown by the readException that follows.
                    mRemote.transact(TRANSACTION_sendSlotMachineEmotion, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
