/*
 * Defines a one-method Binder interface that carries a single string result between processes.
 * Stub is the receiving side: it decodes incoming transactions and calls onReturn. Proxy is the
 * sending side: it writes the interface token and the string into a Parcel and sends them.
 * asInterface picks which of the two a caller gets for a given IBinder.
 */
package com.yy.sdk.debug;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStringListener extends IInterface {

    void onReturn(String str) throws RemoteException;

    abstract class Stub extends Binder implements IStringListener {

        private static final String DESCRIPTOR = "com.yy.sdk.debug.IStringListener";

        /**
         * FIRST_CALL_TRANSACTION is the lowest code the platform leaves for user-defined calls, so
         * it cannot clash with system codes such as INTERFACE_TRANSACTION.
         */
        static final int TRANSACTION_onReturn = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object directly when the binder belongs to this process, so no
         * parceling happens. Otherwise it wraps the binder in a Proxy, and every call then goes
         * through transact.
         */
        public static IStringListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IStringListener) {
                return (IStringListener) iInterface;
            }

            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the platform query for the interface name, answered
                // with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onReturn:
                    // Checks the token that Proxy.onReturn wrote with writeInterfaceToken, so the
                    // call is rejected if the parcel was built for a different interface.
                    data.enforceInterface(DESCRIPTOR);
                    onReturn(data.readString());
                    return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class Proxy implements IStringListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onReturn(String arg0) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg0);
                    // FLAG_ONEWAY with a null reply parcel makes the call asynchronous: the sender
                    // does not wait for the receiver, and no result or remote exception comes
                    // back.
                    mRemote.transact(Stub.TRANSACTION_onReturn, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
