/*
 * Binder callback that tells the sender of a note whether sending succeeded or failed, each time
 * with one int result. Stub receives the two transactions and dispatches them to the abstract
 * methods; SendNoteListenerWrapper extends it on the client side. When the listener lives in
 * another process, Proxy sends each callback as a one-way transaction. The notifying side, such as
 * NoteManager's response and timeout handlers, therefore never blocks on the listener's work.
 */
package com.yy.sdk.module.note;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 发送小纸条的回调。
 */
public interface ISendNoteListener extends IInterface {
    void onSendNoteSuccess(int result) throws RemoteException;

    void onSendNoteFailed(int result) throws RemoteException;

    public static abstract class Stub extends Binder implements ISendNoteListener {
        private static final String DESCRIPTOR = "com.yy.sdk.module.note.ISendNoteListener";
        /**
         * The success callback uses the first code and the failure callback the second. Stub and
         * Proxy must keep this pairing identical.
         */
        static final int TRANSACTION_onSendNoteSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSendNoteFailed = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISendNoteListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The descriptor attached in the constructor is what lets queryLocalInterface find a
            // listener created in this process. In that case callbacks skip the parcel entirely.
            if (iin != null && iin instanceof ISendNoteListener) {
                return (ISendNoteListener) iin;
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
                case TRANSACTION_onSendNoteSuccess: {
                    // enforceInterface rejects a parcel whose token was written for another
                    // interface before the single int argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onSendNoteSuccess(_arg0);
                    // For one-way calls the reply is null, so the no-exception marker is written
                    // only for a caller that asked for a reply.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSendNoteFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onSendNoteFailed(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISendNoteListener {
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
            public void onSendNoteSuccess(int result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(result);
                    // Sent one-way with no reply parcel, so an exception thrown by the receiving
                    // listener is not reported back to the caller.
                    mRemote.transact(TRANSACTION_onSendNoteSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSendNoteFailed(int result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(result);
                    // Same one-way pattern as the success path; only the transaction code differs.
                    mRemote.transact(TRANSACTION_onSendNoteFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
