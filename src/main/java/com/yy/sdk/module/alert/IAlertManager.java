/*
 * Defines the binder interface that sends protocol and HTTP alert reports to another process,
 * together with its Stub and Proxy. Callers get an IAlertManager from asInterface. Across
 * processes that object is a Proxy, which writes the interface token, a null marker and the event
 * into a Parcel and calls transact with a method code. The Stub's onTransact checks the token,
 * rebuilds the event through the wrapper's CREATOR and calls the matching method of the concrete
 * subclass, such as AlertManagerWrapper.
 */
package com.yy.sdk.module.alert;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAlertManager extends IInterface {

    public abstract void reportAlertEvent(ProtocolAlertEventWrapper event) throws RemoteException;
    
    public abstract void reportHttpAlert(HttpAlertEventWrapper event) throws RemoteException;

    static abstract class Stub extends Binder implements IAlertManager {
        /**
         * Written as the interface token by the Proxy and checked by enforceInterface in
         * onTransact, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.alert.IAlertManager";

        /**
         * The Proxy and the Stub must use the same number for each method, or a call reaches the
         * wrong method.
         */
        static final int TRANSACTION_reportAlertEvent = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_reportHttpAlert = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IAlertManager interface, generating a
         * proxy if needed.
         */
        public static IAlertManager asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj
                    .queryLocalInterface(DESCRIPTOR);
            // In the same process, queryLocalInterface returns the Stub itself, so calls go
            // straight to it without parcelling.
            if (((iin != null) && (iin instanceof IAlertManager))) {
                return ((IAlertManager) iin);
            }
            // Otherwise the binder belongs to another process and is wrapped in a Proxy.
            return new IAlertManager.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the system's descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_reportAlertEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    ProtocolAlertEventWrapper _arg0;
                    // A leading int of 0 means the caller passed null; any other value means an
                    // event follows.
                    if ((0 != data.readInt())) {
                        _arg0 = ProtocolAlertEventWrapper.CREATOR
                                .createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.reportAlertEvent(_arg0);
                    // Pairs with readException in the Proxy and tells it the call finished without
                    // an exception.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportHttpAlert: {
                    data.enforceInterface(DESCRIPTOR);
                    HttpAlertEventWrapper _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = HttpAlertEventWrapper.CREATOR
                                .createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.reportHttpAlert(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IAlertManager {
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
            public void reportAlertEvent(ProtocolAlertEventWrapper event)
                    throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((event != null)) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call that blocks until the other side replies.
                    mRemote.transact(Stub.TRANSACTION_reportAlertEvent, _data,
                            _reply, 0);
                    // Rethrows on this side any exception the Stub wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportHttpAlert(HttpAlertEventWrapper event)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((event != null)) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_reportHttpAlert, _data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
