/*
 * Defines the search service contract and the Binder plumbing that carries its calls between
 * processes. A caller gets an ISearchManager from Stub.asInterface. In the same process that is
 * the Stub itself, so calls run directly. Otherwise it is a Proxy that writes the arguments into a
 * Parcel and sends them under one transaction code per method. On the serving side,
 * Stub.onTransact reads the same fields back in the same order and calls the abstract method. No
 * method returns a result; each takes a listener Binder that the service calls later, so the reply
 * only carries the exception status.
 */
package com.yy.sdk.module.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 搜索模块的跨进程接口。
 */
public interface ISearchManager extends IInterface {
    void getHotKeyWord(IGetHotKeywordListener keyWordListener) throws RemoteException;

    /**
     * begin and num pass through both sides unchanged as plain ints, so what range they may take
     * is decided entirely by the implementation.
     */
    void searchRoom(String searchKey, int begin, int num, ISearchRoomListener searchRoomListener) throws RemoteException;

    /**
     * searchkeyMap crosses the process boundary through Parcel.writeMap, so its keys and values
     * must be types a Parcel can write. The receiving side rebuilds it as a HashMap.
     */
    void searchStrange(int startOffset, int pageCount, Map searchkeyMap, ISearchStrangeListener lisener) throws RemoteException;

    void searchUser(String searchKey, int begin, int num, ISearchUserListener seachUserListener) throws RemoteException;

    public static abstract class Stub extends Binder implements ISearchManager {
        /**
         * The descriptor is written as an interface token before every call and checked by
         * enforceInterface on receipt, so both sides must use the same string. It is also the key
         * that queryLocalInterface looks up.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.search.ISearchManager";
        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION in declaration order. Proxy
         * and onTransact must agree on them, so renumbering one side alone would route calls to
         * the wrong method.
         */
        static final int TRANSACTION_getHotKeyWord = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_searchRoom = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_searchStrange = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_searchUser = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Attaching this object under DESCRIPTOR is what lets asInterface in the same process
            // find it and skip the Parcel round trip.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISearchManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the attached object only when the Binder lives in this
            // process. A remote Binder yields null and falls through to a new Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISearchManager) {
                return (ISearchManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads its arguments in exactly the order the matching Proxy method wrote
            // them; any other order would misparse the Parcel.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getHotKeyWord: {
                    // enforceInterface throws when the token does not match DESCRIPTOR, so a
                    // caller using another interface is rejected before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    IGetHotKeywordListener _arg0 = IGetHotKeywordListener.Stub.asInterface(data.readStrongBinder());
                    getHotKeyWord(_arg0);
                    // reply is null for one-way transactions, so the status is written only when
                    // the caller is waiting for it.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_searchRoom: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    ISearchRoomListener _arg3 = ISearchRoomListener.Stub.asInterface(data.readStrongBinder());
                    searchRoom(_arg0, _arg1, _arg2, _arg3);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_searchStrange: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // The Stub class loader resolves any Parcelable values stored inside the map.
                    Map _arg2 = data.readHashMap(Stub.class.getClassLoader());
                    ISearchStrangeListener _arg3 = ISearchStrangeListener.Stub.asInterface(data.readStrongBinder());
                    searchStrange(_arg0, _arg1, _arg2, _arg3);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_searchUser: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    ISearchUserListener _arg3 = ISearchUserListener.Stub.asInterface(data.readStrongBinder());
                    searchUser(_arg0, _arg1, _arg2, _arg3);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Codes not handled here fall to Binder.onTransact, which returns false for
                    // codes it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISearchManager {
            /**
             * The remote Binder; every proxied call is a transact on it.
             */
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
            public void getHotKeyWord(IGetHotKeywordListener keyWordListener) throws RemoteException {
                // Both Parcels come from the shared pool and are recycled in finally, whether
                // transact succeeds or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null Binder, which asInterface on the other
                    // side turns back into null.
                    _data.writeStrongBinder(keyWordListener != null ? keyWordListener.asBinder() : null);
                    // Flags 0 makes the call synchronous: this thread blocks until onTransact on
                    // the service returns, while the search result itself arrives later through
                    // the listener.
                    mRemote.transact(TRANSACTION_getHotKeyWord, _data, _reply, 0);
                    // readException rethrows an exception that the service wrote into the reply in
                    // place of writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void searchRoom(String searchKey, int begin, int num, ISearchRoomListener searchRoomListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(searchKey);
                    _data.writeInt(begin);
                    _data.writeInt(num);
                    _data.writeStrongBinder(searchRoomListener != null ? searchRoomListener.asBinder() : null);
                    mRemote.transact(TRANSACTION_searchRoom, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void searchStrange(int startOffset, int pageCount, Map searchkeyMap, ISearchStrangeListener lisener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(startOffset);
                    _data.writeInt(pageCount);
                    _data.writeMap(searchkeyMap);
                    _data.writeStrongBinder(lisener != null ? lisener.asBinder() : null);
                    mRemote.transact(TRANSACTION_searchStrange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void searchUser(String searchKey, int begin, int num, ISearchUserListener seachUserListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(searchKey);
                    _data.writeInt(begin);
                    _data.writeInt(num);
                    _data.writeStrongBinder(seachUserListener != null ? seachUserListener.asBinder() : null);
                    mRemote.transact(TRANSACTION_searchUser, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
