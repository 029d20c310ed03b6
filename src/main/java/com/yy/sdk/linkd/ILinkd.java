/*
 * Declares the cross-process interface for querying and controlling the long-lived linkd
 * connection, together with its binder transport. A caller gets an ILinkd from asInterface: the
 * local Stub subclass in the same process, otherwise a Proxy. All four Proxy methods make blocking
 * two-way calls. connectState and isConnected return their value in the reply, connect hands over
 * a listener binder for its outcome, and disconnect carries no arguments. Stub.onTransact checks
 * the interface token before reading anything and dispatches on the transaction code.
 */
package com.yy.sdk.linkd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.service.IResultListener;

/**
 * 长连接（linkd）状态与连接控制的跨进程接口。
 */
public interface ILinkd extends IInterface {
    int connectState() throws RemoteException;

    boolean isConnected() throws RemoteException;

    void connect(IResultListener listener) throws RemoteException;

    void disconnect() throws RemoteException;

    public static abstract class Stub extends Binder implements ILinkd {
        private static final String DESCRIPTOR = "com.yy.sdk.linkd.ILinkd";
        /**
         * Codes 0 to 3 above FIRST_CALL_TRANSACTION. Proxy sends and Stub switches on the same
         * constant for each method, so renumbering one side alone routes calls to the wrong
         * method.
         */
        static final int TRANSACTION_connectState = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Lets queryLocalInterface return this object to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ILinkd asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder in this process yields the Stub itself, so calls run as direct method calls
            // on the caller's thread, with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ILinkd) {
                return (ILinkd) iin;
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
                    // Descriptor query from the framework, answered without a token check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_connectState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = connectState();
                    reply.writeNoException();
                    // The state int is sent back unchanged after the no-exception header; Proxy
                    // reads the header first and then the int.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isConnected();
                    reply.writeNoException();
                    // Encoded as 1 or 0; Proxy treats any non-zero int as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_connect: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the caller becomes a null listener here.
                    IResultListener _arg0 = IResultListener.Stub.asInterface(data.readStrongBinder());
                    connect(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    disconnect();
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Any other code falls through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILinkd {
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
            public int connectState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_connectState, _data, _reply, 0);
                    // Rethrows an exception the service recorded, so the int is read only after a
                    // no-exception header.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isConnected, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void connect(IResultListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener is sent as its binder so the service can call it back across
                    // processes; null stays null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_connect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The token is written even though there are no arguments, because Stub
                    // enforces it before calling disconnect.
                    mRemote.transact(TRANSACTION_disconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    // Both parcels go back to the pool in finally, including when transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
