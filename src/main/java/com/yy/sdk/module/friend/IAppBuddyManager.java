/*
 * Defines the cross-process interface through which the friend module is driven: deleting and
 * requesting buddies, answering add requests, managing the blacklist, importing and querying phone
 * contacts, and starting or stopping a neighbor search. Proxy marshals each call into a Parcel and
 * performs a blocking transaction, then rethrows any exception the remote side reported; Stub
 * unmarshals the same fields in the same order and invokes the implementation. Most operations
 * return nothing directly and report back through a listener binder passed with the request, which
 * the receiving side wraps again with the listener's own asInterface. Only getBlackListLimit and
 * queryContactRelations carry a value back in the reply parcel.
 */
package com.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.service.IResultListener;

import java.util.List;

/**
 * 好友模块的跨进程接口。
 */
public interface IAppBuddyManager extends IInterface {
    void deleteBuddy(int uid, IResultListener listener) throws RemoteException;

    void getBlackList(IResultListener listener) throws RemoteException;

    /**
     * Returns its value synchronously through the reply parcel instead of through a listener.
     */
    int getBlackListLimit() throws RemoteException;

    void importContactDelta(long[] addedPhoneNums, long[] deletedPhoneNums, long myNumber, IResultListener listener) throws RemoteException;

    void importContacts(long[] phones, long myNumber, IAppSyncContactListener iListener) throws RemoteException;

    /**
     * Both returns a list in the reply and passes a listener to the implementation, so the caller
     * gets an immediate result and may receive further callbacks.
     */
    List<IntParcel> queryContactRelations(long[] phones, long myNumber, IAppContactRelationListener listener) throws RemoteException;

    /**
     * opByte travels as a single byte field; its meaning is left to the implementation.
     */
    void replyAddMeOp(int invitor, byte opByte, IResultListener iListener) throws RemoteException;

    void requestAddBuddy(int hisUid, String hisName, String myName, String validateMsg, IResultListener listener) throws RemoteException;

    /**
     * Coordinates are plain ints here; any scaling of real degrees into ints happens outside this
     * interface.
     */
    void startFindingNeighbors(int longtitude, int latitude, IFindNeighborListener listener) throws RemoteException;

    void stopFindingNeighbors() throws RemoteException;

    /**
     * isAdd is sent as an int, 1 for true and 0 for false, since the parcel carries it that way.
     */
    void updateBlackList(int[] appUids, boolean isAdd, IResultListener listener) throws RemoteException;

    /**
     * Implement this on the service side; onTransact dispatches each of the eleven codes to the
     * matching method.
     */
    public static abstract class Stub extends Binder implements IAppBuddyManager {
        private static final String DESCRIPTOR = "com.yy.sdk.module.friend.IAppBuddyManager";
        static final int TRANSACTION_deleteBuddy = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getBlackList = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getBlackListLimit = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_importContactDelta = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_importContacts = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_queryContactRelations = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_replyAddMeOp = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_requestAddBuddy = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_startFindingNeighbors = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_stopFindingNeighbors = IBinder.FIRST_CALL_TRANSACTION + 9;
        /**
         * Codes run from FIRST_CALL_TRANSACTION + 0 to + 10, so deleteBuddy is 1 and
         * updateBlackList is 11; inserting or reordering entries shifts every later code.
         */
        static final int TRANSACTION_updateBlackList = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppBuddyManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the implementation is in this process, so calls skip
            // marshalling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAppBuddyManager) {
                return (IAppBuddyManager) iin;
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
                case TRANSACTION_deleteBuddy: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // The listener arrives as a raw binder; asInterface turns it into a usable
                    // callback, and a null binder yields a null listener.
                    IResultListener _arg1 = IResultListener.Stub.asInterface(data.readStrongBinder());
                    deleteBuddy(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_getBlackList: {
                    data.enforceInterface(DESCRIPTOR);
                    IResultListener _arg0 = IResultListener.Stub.asInterface(data.readStrongBinder());
                    getBlackList(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                // Unlike the listener-based cases, the result is written after the no-exception
                // marker so Proxy can read readException and then readInt in that order.
                case TRANSACTION_getBlackListLimit: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getBlackListLimit();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_importContactDelta: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two arrays are read back in write order, added numbers before deleted ones;
                    // a null array sent as a -1 length comes back as null.
                    long[] _arg0 = data.createLongArray();
                    long[] _arg1 = data.createLongArray();
                    long _arg2 = data.readLong();
                    IResultListener _arg3 = IResultListener.Stub.asInterface(data.readStrongBinder());
                    importContactDelta(_arg0, _arg1, _arg2, _arg3);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_importContacts: {
                    data.enforceInterface(DESCRIPTOR);
                    long[] _arg0 = data.createLongArray();
                    long _arg1 = data.readLong();
                    IAppSyncContactListener _arg2 = IAppSyncContactListener.Stub.asInterface(data.readStrongBinder());
                    importContacts(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_queryContactRelations: {
                    data.enforceInterface(DESCRIPTOR);
                    long[] _arg0 = data.createLongArray();
                    long _arg1 = data.readLong();
                    IAppContactRelationListener _arg2 = IAppContactRelationListener.Stub.asInterface(data.readStrongBinder());
                    // The returned list goes into the reply after the no-exception marker; a null
                    // list is written as a -1 length and Proxy reads it back as null.
                    List<IntParcel> _result = queryContactRelations(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_replyAddMeOp: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // Read as a byte to match Proxy's writeByte; reading it as an int would
                    // misalign nothing here but would change the value type the method receives.
                    byte _arg1 = data.readByte();
                    IResultListener _arg2 = IResultListener.Stub.asInterface(data.readStrongBinder());
                    replyAddMeOp(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_requestAddBuddy: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    IResultListener _arg4 = IResultListener.Stub.asInterface(data.readStrongBinder());
                    requestAddBuddy(_arg0, _arg1, _arg2, _arg3, _arg4);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_startFindingNeighbors: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    IFindNeighborListener _arg2 = IFindNeighborListener.Stub.asInterface(data.readStrongBinder());
                    startFindingNeighbors(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_stopFindingNeighbors: {
                    data.enforceInterface(DESCRIPTOR);
                    stopFindingNeighbors();
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_updateBlackList: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] _arg0 = data.createIntArray();
                    // Any non-zero int counts as true, matching Proxy's 1/0 encoding.
                    boolean _arg1 = data.readInt() != 0;
                    IResultListener _arg2 = IResultListener.Stub.asInterface(data.readStrongBinder());
                    updateBlackList(_arg0, _arg1, _arg2);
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
         * Every method here is a blocking call: it waits for the remote side to finish and then
         * checks the reply for a reported exception.
         */
        private static class Proxy implements IAppBuddyManager {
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
            public void deleteBuddy(int uid, IResultListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    // The listener crosses as a binder so the remote side can call back into this
                    // process; null is sent as a null binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flag 0 makes this a two-way call, so the calling thread blocks until the
                    // service's onTransact returns.
                    mRemote.transact(TRANSACTION_deleteBuddy, _data, _reply, 0);
                    // Rethrows, in this process, an exception the service wrote into the reply;
                    // without it remote failures would go unnoticed.
                    _reply.readException();
                } finally {
                    // Both pooled parcels are returned even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getBlackList(IResultListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_getBlackList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getBlackListLimit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Declared outside the try so it can be returned after finally has recycled the
                // parcels; an exception skips the return entirely.
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getBlackListLimit, _data, _reply, 0);
                    _reply.readException();
                    // Must be read after readException, since the service writes the no-exception
                    // marker before the int.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void importContactDelta(long[] addedPhoneNums, long[] deletedPhoneNums, long myNumber, IResultListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Order here, added then deleted then own number then listener, is the order
                    // Stub reads them back.
                    _data.writeLongArray(addedPhoneNums);
                    _data.writeLongArray(deletedPhoneNums);
                    _data.writeLong(myNumber);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_importContactDelta, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void importContacts(long[] phones, long myNumber, IAppSyncContactListener iListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLongArray(phones);
                    _data.writeLong(myNumber);
                    _data.writeStrongBinder(iListener != null ? iListener.asBinder() : null);
                    mRemote.transact(TRANSACTION_importContacts, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<IntParcel> queryContactRelations(long[] phones, long myNumber, IAppContactRelationListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<IntParcel> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLongArray(phones);
                    _data.writeLong(myNumber);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_queryContactRelations, _data, _reply, 0);
                    _reply.readException();
                    // Rebuilt through IntParcel.CREATOR; a -1 length from a null list gives null
                    // rather than an empty list.
                    _result = _reply.createTypedArrayList(IntParcel.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void replyAddMeOp(int invitor, byte opByte, IResultListener iListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(invitor);
                    // Written as a single byte and read back on the service side with readByte.
                    _data.writeByte(opByte);
                    _data.writeStrongBinder(iListener != null ? iListener.asBinder() : null);
                    mRemote.transact(TRANSACTION_replyAddMeOp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestAddBuddy(int hisUid, String hisName, String myName, String validateMsg, IResultListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(hisUid);
                    _data.writeString(hisName);
                    _data.writeString(myName);
                    _data.writeString(validateMsg);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_requestAddBuddy, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startFindingNeighbors(int longtitude, int latitude, IFindNeighborListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(longtitude);
                    _data.writeInt(latitude);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_startFindingNeighbors, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopFindingNeighbors() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_stopFindingNeighbors, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateBlackList(int[] appUids, boolean isAdd, IResultListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeIntArray(appUids);
                    // Booleans travel as 1 or 0 because the call encodes them as an int.
                    _data.writeInt(isAdd ? 1 : 0);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_updateBlackList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
