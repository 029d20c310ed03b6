/*
 * Defines a Binder interface with a single callback, onData, which delivers a typed byte buffer
 * and a unicast flag across processes. Stub is the receiving side, and asInterface returns the
 * local object when the binder belongs to this process and a Proxy otherwise. Proxy writes the
 * interface token and the arguments into a Parcel and calls transact. Stub.onTransact checks the
 * token, reads the arguments back in the same order and calls onData.
 */
package com.yy.sdk.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProtoHandler extends IInterface {

    public static abstract class Stub extends Binder implements ProtoHandler {
        private static final String DESCRIPTOR = "com.yy.sdk.client.ProtoHandler";
        /**
         * Transaction code shared by Proxy and onTransact; both sides must use the same value for
         * a call to reach onData.
         */
        static final int TRANSACTION_onData = 1;

        static class Proxy implements ProtoHandler {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onData(int type, boolean unicast, byte[] buffer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(type);
                    // The boolean travels as an int, 1 for true and 0 for false, and onTransact
                    // treats any nonzero value as true.
                    _data.writeInt(unicast ? 1 : 0);
                    _data.writeByteArray(buffer);
                    // Flags 0 makes this a blocking two-way call; readException then rethrows any
                    // exception the receiving side reported.
                    this.mRemote.transact(TRANSACTION_onData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ProtoHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A missing or foreign local interface means the binder lives in another process, so
            // calls must go through a Proxy.
            if (iin == null || !(iin instanceof ProtoHandler)) {
                return new Proxy(obj);
            }
            return (ProtoHandler) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onData:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in exactly the order Proxy wrote them: type, unicast,
                    // then buffer.
                    onData(data.readInt(), data.readInt() != 0, data.createByteArray());
                    reply.writeNoException();
                    return true;
                // Answers the standard descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onData(int type, boolean unicast, byte[] buffer) throws RemoteException;
}
