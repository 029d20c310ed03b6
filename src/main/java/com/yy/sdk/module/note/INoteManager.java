/*
 * Declares the cross-process call that sends a note with text to a list of user ids in a room and
 * names an ISendNoteListener for the outcome. On the calling side, Proxy marshals the room id, the
 * content, the id list and the listener's binder. It then blocks on a two-way transaction and
 * rethrows any exception the service wrote into the reply. On the service side, Stub.onTransact
 * reads the same four fields in the same order. It turns the binder back into a listener and hands
 * everything to the abstract sendNote.
 */
package com.yy.sdk.module.note;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 小纸条模块的跨进程接口。
 */
public interface INoteManager extends IInterface {
    void sendNote(long roomId, String content, List<Integer> userIds, ISendNoteListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements INoteManager {
        private static final String DESCRIPTOR = "com.yy.sdk.module.note.INoteManager";
        static final int TRANSACTION_sendNote = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INoteManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof INoteManager) {
                return (INoteManager) iin;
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
                case TRANSACTION_sendNote: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    // readArrayList rebuilds the list written by writeList using the given class
                    // loader. A null list sent by Proxy reads back as null, so sendNote may
                    // receive a null userIds.
                    List<Integer> _arg2 = (List<Integer>) data.readArrayList(Stub.class.getClassLoader());
                    // The listener travels as a raw binder. If the caller passed none, asInterface
                    // returns null, so implementations must accept a null listener.
                    ISendNoteListener _arg3 = ISendNoteListener.Stub.asInterface(data.readStrongBinder());
                    sendNote(_arg0, _arg1, _arg2, _arg3);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INoteManager {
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
            public void sendNote(long roomId, String content, List<Integer> userIds, ISendNoteListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeString(content);
                    _data.writeList(userIds);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 makes the call synchronous: this thread waits until the service's
                    // onTransact returns. The outcome of the note itself is reported separately
                    // through the listener.
                    mRemote.transact(TRANSACTION_sendNote, _data, _reply, 0);
                    // If the service wrote an exception in place of the no-exception marker,
                    // readException rethrows it here.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
