/*
 * Declares a Binder interface for passing stat events between processes, with Stub as the
 * receiving side and Proxy as the calling side. Proxy writes the interface token and the arguments
 * into a Parcel and transacts with code 1 or 2. Stub.onTransact checks the token, reads the
 * arguments back in the same order and calls the matching method, then writes a no-exception
 * marker into the reply. Both calls pass flags 0, so each blocks until the other side returns.
 */
package com.yy.sdk.stat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBLiveStatisSender extends IInterface {
    void reportBaseEvent(byte[] payload, int type, boolean flag) throws RemoteException;

    void reportGeneralEvent(String eventId, String[] keys, String[] values, boolean flag) throws RemoteException;

    public static abstract class Stub extends Binder implements IBLiveStatisSender {
        private static final String DESCRIPTOR = "com.yy.sdk.stat.IBLiveStatisSender";
        static final int TRANSACTION_reportBaseEvent = 1;
        static final int TRANSACTION_reportGeneralEvent = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub itself when the binder lives in this process and implements this
         * interface. Any other binder is wrapped in a Proxy, and null stays null.
         */
        public static IBLiveStatisSender asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IBLiveStatisSender)) {
                return new Proxy(binder);
            }
            return (IBLiveStatisSender) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 goes to reportBaseEvent and code 2 to reportGeneralEvent. The fixed code
            // checked below is answered with the descriptor alone, and any other code is left to
            // Binder.
            if (code != 1) {
                if (code == 2) {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy.reportGeneralEvent writes them. The
                    // trailing int maps to true for any non-zero value.
                    reportGeneralEvent(data.readString(), data.createStringArray(), data.createStringArray(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                } else if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            } else {
                data.enforceInterface(DESCRIPTOR);
                reportBaseEvent(data.createByteArray(), data.readInt(), data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
        }

        static class Proxy implements IBLiveStatisSender {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface, com.yy.sdk.stat.IBLiveStatisSender
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.yy.sdk.stat.IBLiveStatisSender
            public void reportBaseEvent(byte[] payload, int type, boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Field order must match the reads in Stub.onTransact: bytes, then type, then
                    // the flag as 1 or 0.
                    data.writeByteArray(payload);
                    data.writeInt(type);
                    data.writeInt(flag ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_reportBaseEvent, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply. After
                    // writeNoException on the remote side, it returns normally.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.yy.sdk.stat.IBLiveStatisSender
            public void reportGeneralEvent(String eventId, String[] keys, String[] values, boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(eventId);
                    data.writeStringArray(keys);
                    data.writeStringArray(values);
                    data.writeInt(flag ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_reportGeneralEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
