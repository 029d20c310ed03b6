/*
 * Lets another process read and change buddy-list fetch state, and start a fetch, over Binder.
 * Every Proxy call is a blocking two-way transaction. The two getters read their result from the
 * reply after checking it for a remote exception. The Stub's onTransact checks the interface
 * token, calls the subclass's method and writes the marker, followed by any result. These methods
 * take no listener, so a caller learns only what the two getters return.
 */
package com.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 好友列表拉取的跨进程接口。
 */
public interface IBuddyListManager extends IInterface {
    long getLastFetchTs() throws RemoteException;

    boolean getNeedFetchBuddyList() throws RemoteException;

    void setNeedFetchBlackList(boolean v) throws RemoteException;

    void setNeedFetchBuddyList(boolean v) throws RemoteException;

    void startFetchBuddyList() throws RemoteException;

    public static abstract class Stub extends Binder implements IBuddyListManager {
        private static final String DESCRIPTOR = "com.yy.sdk.module.friend.IBuddyListManager";
        /**
         * Five codes in declaration order. Renumbering any of them breaks calls between processes
         * that use different orders.
         */
        static final int TRANSACTION_getLastFetchTs = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getNeedFetchBuddyList = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setNeedFetchBlackList = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setNeedFetchBuddyList = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_startFetchBuddyList = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBuddyListManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IBuddyListManager) {
                return (IBuddyListManager) iin;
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
                case TRANSACTION_getLastFetchTs: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = getLastFetchTs();
                    // Getters are always called two-way, so the reply is used without a null
                    // check. The marker must come before the value because the Proxy reads it
                    // first.
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getNeedFetchBuddyList: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = getNeedFetchBuddyList();
                    reply.writeNoException();
                    // Booleans cross as an int, 1 or 0.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setNeedFetchBlackList: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int is read as true, so a sender writing 2 still sets true.
                    boolean _arg0 = data.readInt() != 0;
                    setNeedFetchBlackList(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setNeedFetchBuddyList: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    setNeedFetchBuddyList(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_startFetchBuddyList: {
                    data.enforceInterface(DESCRIPTOR);
                    // The Proxy waits only until this method returns. The reply carries no result.
                    startFetchBuddyList();
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side. Each call blocks until the serving process has run the method.
         */
        private static class Proxy implements IBuddyListManager {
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
            public long getLastFetchTs() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getLastFetchTs, _data, _reply, 0);
                    _reply.readException();
                    // The long is read only after readException, matching the server's order:
                    // marker, then value. If a remote exception is present it is thrown and
                    // _result is never read.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getNeedFetchBuddyList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getNeedFetchBuddyList, _data, _reply, 0);
                    _reply.readException();
                    // Reverses the server's int encoding: 0 becomes false, anything else true.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setNeedFetchBlackList(boolean v) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // true is sent as 1 and false as 0, matching the nonzero check on the server.
                    _data.writeInt(v ? 1 : 0);
                    mRemote.transact(TRANSACTION_setNeedFetchBlackList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNeedFetchBuddyList(boolean v) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(v ? 1 : 0);
                    // Even setters wait for the reply, so an exception thrown by the server's
                    // setter reaches the caller here.
                    mRemote.transact(TRANSACTION_setNeedFetchBuddyList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startFetchBuddyList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_startFetchBuddyList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
