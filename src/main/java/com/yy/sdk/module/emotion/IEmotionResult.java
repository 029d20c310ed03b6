/*
 * Defines the cross-process callback contract that reports emotion results and notifications, and
 * the Binder plumbing that carries it between processes. Stub is the receiving end: it turns each
 * incoming transaction code back into a call of one of the four callbacks, unpacking arguments
 * from the Parcel. Proxy is the sending end: it packs the same arguments in the same order and
 * fires a one-way transaction, so the sender never waits for the receiver. Stub.asInterface
 * chooses between the two: it hands back the local object when caller and callee share a process,
 * and otherwise wraps the binder in a Proxy.
 */
package com.yy.sdk.module.emotion;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 表情模块的结果与通知回调。
 */
public interface IEmotionResult extends IInterface {
    /**
     * emotionGroup may be null; it crosses the process boundary behind a presence flag, so the
     * receiver gets null rather than an empty object.
     */
    void onGetEmotionGroup(EmotionGroupInfo emotionGroup) throws RemoteException;

    void onOpFailed(int reason) throws RemoteException;

    /**
     * The five ints and the trailing long are marshalled in exactly this parameter order; Proxy
     * and Stub must keep that order identical or the receiver reads shifted values.
     */
    void onSendEmotionNotify(int id, int type, int fromUid, int toUid, int resultIndex, long roomId) throws RemoteException;

    void onSendEmotionReceive(int id, int type, int fromUid, int toUid, int resultIndex, long roomId) throws RemoteException;

    /**
     * Subclass this on the side that consumes the callbacks and implement the four methods;
     * onTransact routes incoming calls to them.
     */
    public static abstract class Stub extends Binder implements IEmotionResult {
        /**
         * Serves both as the interface token written at the head of every request and as the key
         * attachInterface and queryLocalInterface use, so both ends must carry the same string.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.emotion.IEmotionResult";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, which is 1, so onGetEmotionGroup is 1 and
         * onSendEmotionNotify is 1 + 2 = 3; reordering these changes the codes a peer built
         * against the old order sends.
         */
        static final int TRANSACTION_onGetEmotionGroup = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onOpFailed = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onSendEmotionNotify = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onSendEmotionReceive = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface return
            // this object directly for same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local implementation when the binder lives in this
         * process, and otherwise a new Proxy that marshals every call.
         */
        public static IEmotionResult asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IEmotionResult) {
                return (IEmotionResult) iin;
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
                // Answers the framework's descriptor query by writing the interface name into the
                // reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onGetEmotionGroup: {
                    // enforceInterface throws a SecurityException if the request does not start
                    // with DESCRIPTOR, so a mismatched caller never reaches the callback.
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 means the sender passed null; any other value means an
                    // EmotionGroupInfo body follows and is rebuilt through its CREATOR.
                    EmotionGroupInfo _arg0 = data.readInt() != 0 ? EmotionGroupInfo.CREATOR.createFromParcel(data) : null;
                    onGetEmotionGroup(_arg0);
                    // Proxy sends these calls one-way with no reply parcel, so reply can be null
                    // here and is written only when present.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onOpFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onOpFailed(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSendEmotionNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    long _arg5 = data.readLong();
                    onSendEmotionNotify(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSendEmotionReceive: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    long _arg5 = data.readLong();
                    onSendEmotionReceive(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Unknown codes fall to Binder's own handling, which returns false for codes
                    // it does not recognise.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IEmotionResult {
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
            public void onGetEmotionGroup(EmotionGroupInfo emotionGroup) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // The token must come first because the receiver's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the 1/0 presence flag that the receiving side tests before reading
                    // the group body.
                    if (emotionGroup != null) {
                        _data.writeInt(1);
                        emotionGroup.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting and without a reply, so
                    // exceptions thrown inside the receiver's callback are not reported back here.
                    mRemote.transact(TRANSACTION_onGetEmotionGroup, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Returns the pooled Parcel even if transact throws; the parcel must not be
                    // touched after this.
                    _data.recycle();
                }
            }

            @Override
            public void onOpFailed(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    mRemote.transact(TRANSACTION_onOpFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSendEmotionNotify(int id, int type, int fromUid, int toUid, int resultIndex, long roomId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeInt(type);
                    _data.writeInt(fromUid);
                    _data.writeInt(toUid);
                    _data.writeInt(resultIndex);
                    _data.writeLong(roomId);
                    mRemote.transact(TRANSACTION_onSendEmotionNotify, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSendEmotionReceive(int id, int type, int fromUid, int toUid, int resultIndex, long roomId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeInt(type);
                    _data.writeInt(fromUid);
                    _data.writeInt(toUid);
                    _data.writeInt(resultIndex);
                    _data.writeLong(roomId);
                    mRemote.transact(TRANSACTION_onSendEmotionReceive, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
