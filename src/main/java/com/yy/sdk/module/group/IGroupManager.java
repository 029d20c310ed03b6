/*
 * Defines a Binder interface through which one process asks another for group and chat-room data,
 * with a Stub that receives calls and a Proxy that sends them. Stub.asInterface gives back the
 * local object when the binder lives in the caller's process, and otherwise a Proxy. The Proxy
 * writes the interface token, then the arguments, then the listener binder, and sends the parcel
 * as a one-way transaction. Stub.onTransact reads the same fields in the same order and calls the
 * matching abstract method. Every method returns void and no reply is used, so results can only
 * travel back through the listener objects passed in.
 */
package com.yy.sdk.module.group;

import android.os.IBinder;

public interface IGroupManager extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.yy.sdk.module.group.IGroupManager {
        /**
         * Interface token written by every Proxy call and checked by enforceInterface in
         * onTransact, so both sides must use the same string; it is also the key used by
         * attachInterface and queryLocalInterface.
         */
        private static final java.lang.String DESCRIPTOR = "com.yy.sdk.module.group.IGroupManager";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it, and in-process callers then call it directly instead of going through a
            // Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.yy.sdk.module.group.IGroupManager interface,
         * generating a proxy if needed.
         */
        public static com.yy.sdk.module.group.IGroupManager asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // This finds an object only when the binder is a Stub in this process; for a remote
            // binder it returns null and the code falls through to wrapping the binder in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.yy.sdk.module.group.IGroupManager))) {
                return ((com.yy.sdk.module.group.IGroupManager) iin);
            }
            return new com.yy.sdk.module.group.IGroupManager.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Each case reads arguments in exactly the order the matching Proxy method wrote them;
            // none writes to reply, because every Proxy call is one-way and passes a null reply
            // parcel.
            switch (code) {
                // Answers the framework's descriptor query, the only case here that fills the
                // reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setGroupEventListener: {
                    // enforceInterface throws SecurityException when the parcel's token is not
                    // DESCRIPTOR, so a parcel built for another interface never reaches the
                    // method.
                    data.enforceInterface(DESCRIPTOR);
                    com.yy.sdk.module.group.IGroupEventListener _arg0;
                    // The listener travels as a strong binder and is turned back into its
                    // interface here, so the implementation can call into the sending process.
                    _arg0 = com.yy.sdk.module.group.IGroupEventListener.Stub.asInterface(data.readStrongBinder());
                    this.setGroupEventListener(_arg0);
                    return true;
                }
                case TRANSACTION_pullMyRoom: {
                    data.enforceInterface(DESCRIPTOR);
                    com.yy.sdk.module.chatroom.IGetMyRoomListener _arg0;
                    _arg0 = com.yy.sdk.module.chatroom.IGetMyRoomListener.Stub.asInterface(data.readStrongBinder());
                    this.pullMyRoom(_arg0);
                    return true;
                }
                case TRANSACTION_pullDefRoom: {
                    data.enforceInterface(DESCRIPTOR);
                    com.yy.sdk.module.chatroom.IGetDefRoomListListener _arg0;
                    _arg0 = com.yy.sdk.module.chatroom.IGetDefRoomListListener.Stub.asInterface(data.readStrongBinder());
                    this.pullDefRoom(_arg0);
                    return true;
                }
                // Reads int, long, int, int, then the listener, matching the parameter order
                // resPosition, roomId, roomType, groupKeyTag; adding or reordering a parameter
                // needs the same change in Proxy.pullRoomList.
                case TRANSACTION_pullRoomList: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    com.yy.sdk.module.chatroom.IGetRoomWithExtraListListener _arg4;
                    _arg4 = com.yy.sdk.module.chatroom.IGetRoomWithExtraListListener.Stub.asInterface(data.readStrongBinder());
                    this.pullRoomList(_arg0, _arg1, _arg2, _arg3, _arg4);
                    return true;
                }
                case TRANSACTION_pullRoomInfos: {
                    data.enforceInterface(DESCRIPTOR);
                    long[] _arg0;
                    // createLongArray builds a new array from the length-prefixed data that
                    // writeLongArray produced; a null array sent by the Proxy comes back as null.
                    _arg0 = data.createLongArray();
                    com.yy.sdk.module.chatroom.IGetRoomListListener _arg1;
                    _arg1 = com.yy.sdk.module.chatroom.IGetRoomListListener.Stub.asInterface(data.readStrongBinder());
                    this.pullRoomInfos(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_pullRoomListViaUsers: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] _arg0;
                    _arg0 = data.createIntArray();
                    com.yy.sdk.module.chatroom.IGetRoomListViaUserListener _arg1;
                    _arg1 = com.yy.sdk.module.chatroom.IGetRoomListViaUserListener.Stub.asInterface(data.readStrongBinder());
                    this.pullRoomListViaUsers(_arg0, _arg1);
                    return true;
                }
            }
            // Codes not handled above go to Binder.onTransact, which deals with the framework's
            // own codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used when the service is in another process: it keeps the
         * remote binder and turns each method call into a parcel sent with transact.
         */
        static class Proxy implements com.yy.sdk.module.group.IGroupManager {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, not this object, so passing a Proxy on through Binder
                // hands over a reference to the service itself.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setGroupEventListener(com.yy.sdk.module.group.IGroupEventListener l) throws android.os.RemoteException {
                // Parcels come from a pool; the finally block returns this one even when transact
                // throws RemoteException.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder; otherwise the listener's binder is
                    // sent so the service can call back.
                    _data.writeStrongBinder((((l != null)) ? (l.asBinder()) : (null)));
                    // FLAG_ONEWAY makes transact return without waiting for the service, which is
                    // why the reply parcel is null and the method cannot report a result or an
                    // exception thrown by the implementation.
                    mRemote.transact(Stub.TRANSACTION_setGroupEventListener, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void pullMyRoom(com.yy.sdk.module.chatroom.IGetMyRoomListener l) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((l != null)) ? (l.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_pullMyRoom, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void pullDefRoom(com.yy.sdk.module.chatroom.IGetDefRoomListListener l) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((l != null)) ? (l.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_pullDefRoom, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void pullRoomList(int resPosition, long roomId, int roomType, int groupKeyTag, com.yy.sdk.module.chatroom.IGetRoomWithExtraListListener l) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order here is the wire format that the TRANSACTION_pullRoomList
                    // case in onTransact reads back.
                    _data.writeInt(resPosition);
                    _data.writeLong(roomId);
                    _data.writeInt(roomType);
                    _data.writeInt(groupKeyTag);
                    _data.writeStrongBinder((((l != null)) ? (l.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_pullRoomList, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void pullRoomInfos(long[] ids, com.yy.sdk.module.chatroom.IGetRoomListListener l) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLongArray(ids);
                    _data.writeStrongBinder((((l != null)) ? (l.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_pullRoomInfos, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void pullRoomListViaUsers(int[] uids, com.yy.sdk.module.chatroom.IGetRoomListViaUserListener l) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeIntArray(uids);
                    _data.writeStrongBinder((((l != null)) ? (l.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_pullRoomListViaUsers, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow method order; onTransact and the Proxy
         * both switch on them, so both processes must be built with the same numbering and no two
         * methods may share a code.
         */
        static final int TRANSACTION_setGroupEventListener = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_pullMyRoom = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_pullDefRoom = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_pullRoomList = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_pullRoomInfos = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_pullRoomListViaUsers = (IBinder.FIRST_CALL_TRANSACTION + 5);
    }

    /**
     * Hands the service a listener for group events; like every method here it is one-way and
     * returns before the service has handled it.
     */
    public void setGroupEventListener(com.yy.sdk.module.group.IGroupEventListener l) throws android.os.RemoteException;

    public void pullMyRoom(com.yy.sdk.module.chatroom.IGetMyRoomListener l) throws android.os.RemoteException;

    public void pullDefRoom(com.yy.sdk.module.chatroom.IGetDefRoomListListener l) throws android.os.RemoteException;

    public void pullRoomList(int resPosition, long roomId, int roomType, int groupKeyTag, com.yy.sdk.module.chatroom.IGetRoomWithExtraListListener l) throws android.os.RemoteException;

    public void pullRoomInfos(long[] ids, com.yy.sdk.module.chatroom.IGetRoomListListener l) throws android.os.RemoteException;

    public void pullRoomListViaUsers(int[] uids, com.yy.sdk.module.chatroom.IGetRoomListViaUserListener l) throws android.os.RemoteException;
}
