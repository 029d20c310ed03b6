/*
 * Binder contract for the five expand requests. Stub.asInterface turns an IBinder into either the
 * local implementation or a Proxy. Proxy packs each call's arguments into a Parcel under a
 * transaction code, and Stub.onTransact unpacks them in the same order and calls the matching
 * abstract method. All five calls are sent one-way with no reply parcel, so the caller gets no
 * return value or remote exception. It learns the outcome only through the listener binder written
 * last in each parcel.
 */
package com.yy.sdk.module.expand;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.service.IIntResultListener;
import com.yy.sdk.service.IResultListener;

import java.util.Map;

public interface IExpandManager extends IInterface {

    public static abstract class Stub extends Binder implements IExpandManager {
        /**
         * Written as the interface token by every proxy call and checked by enforceInterface
         * before any argument is read, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.expand.IExpandManager";
        /**
         * Each code is shared by Proxy and onTransact; changing one side without the other routes
         * a call to the wrong method.
         */
        static final int TRANSACTION_getHomePageRuleInfo = 2;
        static final int TRANSACTION_getInviteUserSwichInfo = 5;
        static final int TRANSACTION_getUserUrlInviteGiftInfo = 3;
        static final int TRANSACTION_reportUrlInvite = 1;
        static final int TRANSACTION_setHomePageInfo = 4;

        /**
         * Used when the binder is not a local IExpandManager; it holds the remote binder and only
         * marshals arguments.
         */
        static class Proxy implements IExpandManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void reportUrlInvite(int inviteFromHelloId, long installTime, Map extraMap, IResultListener listener) throws RemoteException {
                IBinder iBinder = null;
                // The write order is int, long, map, binder, and onTransact reads in exactly that
                // order; reordering either side misreads every field after the change.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(inviteFromHelloId);
                    _data.writeLong(installTime);
                    _data.writeMap(extraMap);
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    // FLAG_ONEWAY with a null reply parcel means transact does not wait for the
                    // other side to run the method.
                    this.mRemote.transact(TRANSACTION_reportUrlInvite, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the pooled parcel is returned even when transact
                    // throws.
                    _data.recycle();
                }
            }

            public void getHomePageRuleInfo(int uid, IGetHomePageRuleInfoListener listener) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(uid);
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    // A null listener is written as a null binder, which the receiving side turns
                    // back into a null listener through asInterface.
                    _data.writeStrongBinder(iBinder);
                    this.mRemote.transact(TRANSACTION_getHomePageRuleInfo, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void getUserUrlInviteGiftInfo(int uid, IGetUserUrlInviteGiftInfoListener listener) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(uid);
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    this.mRemote.transact(TRANSACTION_getUserUrlInviteGiftInfo, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void setHomePageInfo(String homePageInfo, IResultListener listener) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(homePageInfo);
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    this.mRemote.transact(TRANSACTION_setHomePageInfo, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * The parcel carries only the interface token and the listener binder.
             */
            public void getInviteUserSwichInfo(IIntResultListener listener) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    this.mRemote.transact(TRANSACTION_getInviteUserSwichInfo, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * attachInterface registers this object under DESCRIPTOR so that queryLocalInterface finds
         * it for same-process callers.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the object itself when queryLocalInterface finds a
         * local IExpandManager; otherwise it returns a new Proxy, so same-process calls skip
         * parceling entirely.
         */
        public static IExpandManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IExpandManager)) {
                return new Proxy(obj);
            }
            return (IExpandManager) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token first and then reads arguments in the proxy's write order.
         * Returning true marks the code as handled, and unknown codes fall through to Binder's
         * default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_reportUrlInvite:
                    data.enforceInterface(DESCRIPTOR);
                    // readHashMap uses this class's loader to rebuild the map's values.
                    reportUrlInvite(data.readInt(), data.readLong(), data.readHashMap(getClass().getClassLoader()), com.yy.sdk.service.IResultListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_getHomePageRuleInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // IGetHomePageRuleInfoListener.Stub.asInterface returns null for a null
                    // binder, so a call sent without a listener reaches getHomePageRuleInfo with
                    // null.
                    getHomePageRuleInfo(data.readInt(), com.yy.sdk.module.expand.IGetHomePageRuleInfoListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_getUserUrlInviteGiftInfo:
                    data.enforceInterface(DESCRIPTOR);
                    getUserUrlInviteGiftInfo(data.readInt(), com.yy.sdk.module.expand.IGetUserUrlInviteGiftInfoListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_setHomePageInfo:
                    data.enforceInterface(DESCRIPTOR);
                    setHomePageInfo(data.readString(), com.yy.sdk.service.IResultListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_getInviteUserSwichInfo:
                    data.enforceInterface(DESCRIPTOR);
                    getInviteUserSwichInfo(com.yy.sdk.service.IIntResultListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                // Answers the standard descriptor query by writing DESCRIPTOR into the reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void getHomePageRuleInfo(int uid, IGetHomePageRuleInfoListener listener) throws RemoteException;

    void getInviteUserSwichInfo(IIntResultListener listener) throws RemoteException;

    void getUserUrlInviteGiftInfo(int uid, IGetUserUrlInviteGiftInfoListener listener) throws RemoteException;

    void reportUrlInvite(int inviteFromHelloId, long installTime, Map extraMap, IResultListener listener) throws RemoteException;

    void setHomePageInfo(String homePageInfo, IResultListener listener) throws RemoteException;
}
