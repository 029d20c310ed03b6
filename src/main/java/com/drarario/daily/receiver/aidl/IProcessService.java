/*
 * Binder IPC contract with a single call, getServiceName, which returns a String across processes.
 * A service implements Stub, and its onTransact unpacks incoming parcels and calls that
 * implementation. Clients pass the IBinder they receive to asInterface, which returns the local
 * object when caller and service share a process and a Proxy otherwise. The Proxy writes the
 * interface token, sends the transaction code, then reads back any exception and the string, so
 * both sides must agree on the descriptor and the code.
 */
package com.drarario.daily.receiver.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProcessService extends IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IProcessService {

        /**
         * Both ends must use the same token: enforceInterface on the receiving side checks the
         * token the Proxy wrote, and queryLocalInterface finds the local stub under it.
         */
        private static final String DESCRIPTOR =
                "com.drarario.daily.receiver.aidl.IProcessService";
        /**
         * Codes start at FIRST_CALL_TRANSACTION; a second method would take the next offset and
         * need matching cases in onTransact and the Proxy.
         */
        static final int TRANSACTION_getServiceName = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // hand it straight back to in-process callers, so no parcels are used.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.drarario.daily.receiver.aidl.IProcessService interface, generating a proxy if
         * needed.
         */
        public static IProcessService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IProcessService))) {
                return ((IProcessService) iin);
            }
            return new com.drarario.daily.receiver.aidl.IProcessService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a remote query for the interface name with the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getServiceName: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getServiceName();
                    // writeNoException goes before the result because the Proxy reads in that
                    // order, readException first and then readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IProcessService {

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
            public java.lang.String getServiceName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getServiceName, _data, _reply, 0);
                    // Rethrows an exception reported by the remote side before the string is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    public java.lang.String getServiceName() throws android.os.RemoteException;

}
