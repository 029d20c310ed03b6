/*
 * Cross-process interface of the messaging service, with thirteen calls. They enter and leave a
 * chat, send and resend generic, picture, video and voice messages, set a broadcast listener,
 * request a feedback message and sync official messages. A client gets it through
 * Stub.asInterface. Across processes, each Proxy method writes the interface token and its
 * arguments into a Parcel and makes a blocking transact with a numbered code. It then reads back
 * an exception marker and, for the four send calls, a long. Stub.onTransact in the service process
 * reads the same fields in the same order and calls the subclass's implementation.
 */
package com.yy.sdk.module.msg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.huanju.datatypes.YYMessage;
import com.yy.huanju.datatypes.YYPictureMessage;
import com.yy.huanju.datatypes.YYVideoMessage;
import com.yy.huanju.datatypes.YYVoiceMessage;

/**
 * 消息模块的跨进程接口。
 */
public interface IMsgManager extends IInterface {
    void enterChat(long chatId) throws RemoteException;

    void leaveChat(long chatId) throws RemoteException;

    void resend(YYMessage message) throws RemoteException;

    void resendPicture(YYPictureMessage message, IFileMsgListener listener) throws RemoteException;

    void resendVideo(YYVideoMessage message, IFileMsgListener listener) throws RemoteException;

    void resendVoice(YYVoiceMessage message, IFileMsgListener listener) throws RemoteException;

    /**
     * The long result is read from the reply after the exception marker. The listener's binder
     * travels with the message and reaches the service as a proxy to the caller's object.
     */
    long sendPicture(YYPictureMessage message, IFileMsgListener listener) throws RemoteException;

    long sendVideo(YYVideoMessage message, IFileMsgListener listener) throws RemoteException;

    long sendVoice(YYVoiceMessage message, IFileMsgListener listener) throws RemoteException;

    long sendWithSeq(YYMessage msg) throws RemoteException;

    /**
     * A null listener is allowed on the wire; it is sent as a null binder and reaches the service
     * as null.
     */
    void setBroadcastMsgListener(IBroadcastMsgListener listener) throws RemoteException;

    void sugguestFeedbackMsg(int uid) throws RemoteException;

    /**
     * uidArray may be null: Parcel writes a length of -1 for it and the service side recreates
     * null.
     */
    void syncOfficialMsg(int[] uidArray, boolean needSuggestWelcomeMsg) throws RemoteException;

    /**
     * Abstract base that the service subclasses to implement the thirteen methods; it receives
     * each transaction and calls the matching method.
     */
    public static abstract class Stub extends Binder implements IMsgManager {
        /**
         * Written at the start of every request, checked by enforceInterface, and returned for
         * INTERFACE_TRANSACTION; both processes must use the identical string.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.msg.IMsgManager";
        /**
         * Each code is FIRST_CALL_TRANSACTION (1) plus the method's position, so enterChat is 1
         * and syncOfficialMsg is 13. Inserting or reordering a method shifts every later code and
         * breaks a peer built with the old numbering.
         */
        static final int TRANSACTION_enterChat = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_leaveChat = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_resend = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_resendPicture = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_resendVideo = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_resendVoice = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_sendPicture = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_sendVideo = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_sendVoice = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_sendWithSeq = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setBroadcastMsgListener = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_sugguestFeedbackMsg = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_syncOfficialMsg = IBinder.FIRST_CALL_TRANSACTION + 12;

        public Stub() {
            // attachInterface registers this object under the descriptor, which is what lets
            // queryLocalInterface find it for in-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMsgManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In-process, the Stub itself is returned, so calls are direct Java calls and the
            // message objects are not copied through a Parcel.
            if (iin != null && iin instanceof IMsgManager) {
                return (IMsgManager) iin;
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
                    // Answers the framework's descriptor query; it is the only case here that runs
                    // without an enforceInterface check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_enterChat: {
                    data.enforceInterface(DESCRIPTOR);
                    // After the token, fields are read in exactly the order the Proxy wrote them;
                    // here that is a single long.
                    long _arg0 = data.readLong();
                    enterChat(_arg0);
                    // reply is null only for one-way calls. This Proxy always passes a reply
                    // Parcel, so the marker is written and later consumed by readException.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_leaveChat: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    leaveChat(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_resend: {
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is a presence flag. 0 means the caller passed null, and null
                    // is handed on. Any other value means a YYMessage follows, and its CREATOR
                    // rebuilds it from the rest of the Parcel.
                    YYMessage _arg0 = data.readInt() != 0 ? YYMessage.CREATOR.createFromParcel(data) : null;
                    resend(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_resendPicture: {
                    data.enforceInterface(DESCRIPTOR);
                    YYPictureMessage _arg0 = data.readInt() != 0 ? YYPictureMessage.CREATOR.createFromParcel(data) : null;
                    // The listener arrives as a raw binder. asInterface returns null for a null
                    // binder and the local object when the caller is in this process. Otherwise it
                    // returns a Proxy that calls back across processes.
                    IFileMsgListener _arg1 = IFileMsgListener.Stub.asInterface(data.readStrongBinder());
                    resendPicture(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_resendVideo: {
                    data.enforceInterface(DESCRIPTOR);
                    YYVideoMessage _arg0 = data.readInt() != 0 ? YYVideoMessage.CREATOR.createFromParcel(data) : null;
                    IFileMsgListener _arg1 = IFileMsgListener.Stub.asInterface(data.readStrongBinder());
                    resendVideo(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_resendVoice: {
                    data.enforceInterface(DESCRIPTOR);
                    YYVoiceMessage _arg0 = data.readInt() != 0 ? YYVoiceMessage.CREATOR.createFromParcel(data) : null;
                    IFileMsgListener _arg1 = IFileMsgListener.Stub.asInterface(data.readStrongBinder());
                    resendVoice(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_sendPicture: {
                    data.enforceInterface(DESCRIPTOR);
                    YYPictureMessage _arg0 = data.readInt() != 0 ? YYPictureMessage.CREATOR.createFromParcel(data) : null;
                    IFileMsgListener _arg1 = IFileMsgListener.Stub.asInterface(data.readStrongBinder());
                    // The service's long result is written after the no-exception marker, which is
                    // the order in which the Proxy reads them back.
                    long _result = sendPicture(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_sendVideo: {
                    data.enforceInterface(DESCRIPTOR);
                    YYVideoMessage _arg0 = data.readInt() != 0 ? YYVideoMessage.CREATOR.createFromParcel(data) : null;
                    IFileMsgListener _arg1 = IFileMsgListener.Stub.asInterface(data.readStrongBinder());
                    long _result = sendVideo(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_sendVoice: {
                    data.enforceInterface(DESCRIPTOR);
                    YYVoiceMessage _arg0 = data.readInt() != 0 ? YYVoiceMessage.CREATOR.createFromParcel(data) : null;
                    IFileMsgListener _arg1 = IFileMsgListener.Stub.asInterface(data.readStrongBinder());
                    long _result = sendVoice(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_sendWithSeq: {
                    data.enforceInterface(DESCRIPTOR);
                    // sendWithSeq carries no listener, so only the presence flag and the message
                    // are read before the call.
                    YYMessage _arg0 = data.readInt() != 0 ? YYMessage.CREATOR.createFromParcel(data) : null;
                    long _result = sendWithSeq(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_setBroadcastMsgListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder becomes a null listener and is passed on unchanged.
                    IBroadcastMsgListener _arg0 = IBroadcastMsgListener.Stub.asInterface(data.readStrongBinder());
                    setBroadcastMsgListener(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_sugguestFeedbackMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    sugguestFeedbackMsg(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_syncOfficialMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    // createIntArray reads the length written by writeIntArray and then that many
                    // ints; a length of -1 yields null.
                    int[] _arg0 = data.createIntArray();
                    // The boolean was written as 1 or 0, and any non-zero int reads as true.
                    boolean _arg1 = data.readInt() != 0;
                    syncOfficialMsg(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling, which covers the framework's
                    // built-in codes and otherwise returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation that turns each call into a blocking Binder transaction on
         * the service's binder.
         */
        private static class Proxy implements IMsgManager {
            /**
             * The service's binder; every method here performs one transact on it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returning the remote binder lets this Proxy be passed to another process as the
                // original service object.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                // Answered locally from the constant, without any transaction.
                return DESCRIPTOR;
            }

            @Override
            public void enterChat(long chatId) throws RemoteException {
                // Parcels come from a shared pool and must be recycled. The finally block recycles
                // both on success and on exception, and neither is touched afterwards.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first, because enforceInterface on the service side
                    // reads it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(chatId);
                    // Flag 0 makes this a blocking call: the thread waits until the service's
                    // onTransact returns and the reply is filled.
                    mRemote.transact(TRANSACTION_enterChat, _data, _reply, 0);
                    // Rethrows an exception the service reported in the reply. On success it
                    // consumes the no-exception marker, leaving the reader at any result that
                    // follows.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void leaveChat(long chatId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(chatId);
                    mRemote.transact(TRANSACTION_leaveChat, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resend(YYMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // For a null message only the int 0 follows the token, and the service passes
                    // null to resend. Otherwise 1 is followed by the message's own fields from
                    // writeToParcel.
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_resend, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resendPicture(YYPictureMessage message, IFileMsgListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null listener is sent as a null binder, which the service side turns back
                    // into null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_resendPicture, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resendVideo(YYVideoMessage message, IFileMsgListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_resendVideo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resendVoice(YYVoiceMessage message, IFileMsgListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_resendVoice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long sendPicture(YYPictureMessage message, IFileMsgListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendPicture, _data, _reply, 0);
                    _reply.readException();
                    // Read before the finally block recycles the reply, since the value is gone
                    // once the Parcel returns to the pool.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Reached only when transact and readException both succeed; otherwise the
                // exception leaves the method without a result.
                return _result;
            }

            @Override
            public long sendVideo(YYVideoMessage message, IFileMsgListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendVideo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long sendVoice(YYVoiceMessage message, IFileMsgListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendVoice, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long sendWithSeq(YYMessage msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_sendWithSeq, _data, _reply, 0);
                    // A remote exception is rethrown before the long is read, so a failed
                    // sendWithSeq never returns a value.
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setBroadcastMsgListener(IBroadcastMsgListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_setBroadcastMsgListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sugguestFeedbackMsg(int uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    mRemote.transact(TRANSACTION_sugguestFeedbackMsg, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void syncOfficialMsg(int[] uidArray, boolean needSuggestWelcomeMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // For uidArray {1001, 1002} and true, the data after the token is 2, 1001,
                    // 1002, then 1.
                    _data.writeIntArray(uidArray);
                    _data.writeInt(needSuggestWelcomeMsg ? 1 : 0);
                    mRemote.transact(TRANSACTION_syncOfficialMsg, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
