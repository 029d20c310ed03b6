/*
 * Defines a two-method Binder interface for sending chat room statistics to another process and
 * asking it for a sequence number. Stub.asInterface hands back the local object when the binder
 * lives in the same process; otherwise it wraps the binder in a Proxy. The Proxy packs the
 * arguments into a Parcel and calls transact, and the remote Stub.onTransact unpacks them in the
 * same order and calls the real implementation. Both calls wait for a reply, so exceptions raised
 * on the remote side come back through readException.
 */
package com.yy.sdk.stat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.protocol.roomstat.PChatRoomStat;

public interface IStatManager extends IInterface {

    public static abstract class Stub extends Binder implements IStatManager {
        private static final String DESCRIPTOR = "com.yy.sdk.stat.IStatManager";
        /**
         * Transaction codes shared by Proxy and onTransact, so both sides must use the same
         * numbers.
         */
        static final int TRANSACTION_getSeq = 2;
        static final int TRANSACTION_sendChatRoomStats = 1;

        static class Proxy implements IStatManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void sendChatRoomStats(PChatRoomStat pChatRoomStat, int callbackUri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A leading 1 or 0 tells the receiver whether a PChatRoomStat follows. This
                    // way a null argument arrives as null instead of breaking the read of
                    // callbackUri.
                    if (pChatRoomStat != null) {
                        _data.writeInt(1);
                        pChatRoomStat.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(callbackUri);
                    this.mRemote.transact(TRANSACTION_sendChatRoomStats, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and go back in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getSeq() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getSeq, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStatManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check covers a local object registered under this descriptor but of
            // another type, which is then treated as remote.
            if (iin == null || !(iin instanceof IStatManager)) {
                return new Proxy(obj);
            }
            return (IStatManager) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_sendChatRoomStats /*1*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The flag is read first, and the parcelable only when the flag is nonzero.
                    // This mirrors the Proxy's writes before callbackUri is read.
                    sendChatRoomStats(data.readInt() != 0 ? PChatRoomStat.CREATOR.createFromParcel(data) : null, data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getSeq /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getSeq();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    int getSeq() throws RemoteException;

    void sendChatRoomStats(PChatRoomStat pChatRoomStat, int callbackUri) throws RemoteException;
}
