/*
 * Binder IPC contract for reward requests such as binding an account, exchanging a gift card, and
 * querying or completing rewards. A caller turns an IBinder into an IRewardManager with
 * Stub.asInterface. In the same process it gets the Stub subclass directly; otherwise it gets a
 * Proxy that writes the arguments into a Parcel and sends them under a fixed transaction code. On
 * the serving side Stub.onTransact reads the arguments back in the same order and calls the
 * abstract method that a service subclass implements. Each request carries an IRewardResult binder
 * through which the outcome is reported later, since every request method is void.
 */
package com.yy.sdk.module.reward;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 奖励模块的跨进程接口。
 */
public interface IRewardManager extends IInterface {
    /**
     * Outcomes travel only through rewardResult. The Proxy sends a null binder when it is null, so
     * an implementation can receive a null callback.
     */
    void bindYyIdToLight(int uid, int yyuid, String yyPassport, IRewardResult rewardResult) throws RemoteException;

    void exchangeGiftCard(int uid, String code, IRewardResult rewardResult) throws RemoteException;

    void getDiamondWithInvitor(long mInvitorHelloId, IRewardResult rewardResult) throws RemoteException;

    void rewardAccomplished(int uid, int type, String version, IRewardResult rewardResult) throws RemoteException;

    void rewardQuery(int uid, String version, IRewardResult rewardResult) throws RemoteException;

    void rewardSetYyIcon(int uid, String yyPassport, int type, IRewardResult rewardResult) throws RemoteException;

    public static abstract class Stub extends Binder implements IRewardManager {
        /**
         * Token that every Proxy call writes first and enforceInterface checks in onTransact. Both
         * ends must hold the same string, or the check throws a SecurityException. It is also the
         * answer to INTERFACE_TRANSACTION queries.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.reward.IRewardManager";
        /**
         * The six methods are numbered FIRST_CALL_TRANSACTION plus 0 through 5, in declaration
         * order. A call is dispatched purely by this number, so Proxy and Stub must agree on every
         * value, or a call lands in the wrong case and its arguments are misread.
         */
        static final int TRANSACTION_bindYyIdToLight = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_exchangeGiftCard = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getDiamondWithInvitor = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_rewardAccomplished = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_rewardQuery = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_rewardSetYyIcon = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * attachInterface records this object under DESCRIPTOR, so queryLocalInterface in
         * asInterface finds it and in-process callers skip parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is an IRewardManager is
         * returned as is, and its methods run directly on the caller's thread. Any other binder,
         * including one from another process, is wrapped in a new Proxy.
         */
        public static IRewardManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRewardManager) {
                return (IRewardManager) iin;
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
                case TRANSACTION_bindYyIdToLight: {
                    // The reads mirror Proxy.bindYyIdToLight: int uid, int yyuid, a String, then
                    // the callback binder. Reading any field out of order would shift every later
                    // value.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    // readStrongBinder gives null when the caller passed no callback, and
                    // asInterface then hands null to the implementation.
                    IRewardResult _arg3 = IRewardResult.Stub.asInterface(data.readStrongBinder());
                    bindYyIdToLight(_arg0, _arg1, _arg2, _arg3);
                    // The guard covers a dispatch without a reply parcel. Otherwise
                    // writeNoException stores the success marker that the Proxy's readException
                    // consumes.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_exchangeGiftCard: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    IRewardResult _arg2 = IRewardResult.Stub.asInterface(data.readStrongBinder());
                    exchangeGiftCard(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_getDiamondWithInvitor: {
                    data.enforceInterface(DESCRIPTOR);
                    // This is the only request whose first argument is a long, so readLong must
                    // pair with writeLong in the Proxy. A readInt here would take only half of the
                    // eight bytes and corrupt the binder read that follows.
                    long _arg0 = data.readLong();
                    IRewardResult _arg1 = IRewardResult.Stub.asInterface(data.readStrongBinder());
                    getDiamondWithInvitor(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_rewardAccomplished: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    IRewardResult _arg3 = IRewardResult.Stub.asInterface(data.readStrongBinder());
                    rewardAccomplished(_arg0, _arg1, _arg2, _arg3);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_rewardQuery: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    IRewardResult _arg2 = IRewardResult.Stub.asInterface(data.readStrongBinder());
                    rewardQuery(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_rewardSetYyIcon: {
                    data.enforceInterface(DESCRIPTOR);
                    // Order here is int, String, int, which differs from bindYyIdToLight and
                    // matches Proxy.rewardSetYyIcon.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    IRewardResult _arg3 = IRewardResult.Stub.asInterface(data.readStrongBinder());
                    rewardSetYyIcon(_arg0, _arg1, _arg2, _arg3);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Codes not listed fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side half, used when the binder is not a local IRewardManager. Each method
         * marshals its arguments into a fresh Parcel and blocks in transact until the remote
         * onTransact returns.
         */
        private static class Proxy implements IRewardManager {
            /**
             * Binder of the remote Stub. asBinder returns it so the proxy can be passed on or
             * compared.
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
            public void bindYyIdToLight(int uid, int yyuid, String yyPassport, IRewardResult rewardResult) throws RemoteException {
                // Each call takes two pooled parcels, one for arguments and one for the reply. The
                // finally block returns both even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeInt(yyuid);
                    _data.writeString(yyPassport);
                    // A null callback is sent as a null binder rather than raising an error.
                    _data.writeStrongBinder(rewardResult != null ? rewardResult.asBinder() : null);
                    // Flags 0 makes the call synchronous, so the thread waits here for the
                    // service's onTransact, unlike the one-way IRewardResult callbacks.
                    mRemote.transact(TRANSACTION_bindYyIdToLight, _data, _reply, 0);
                    // Rethrows an exception the service recorded in the reply. On the normal path
                    // it only consumes the success marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void exchangeGiftCard(int uid, String code, IRewardResult rewardResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeString(code);
                    _data.writeStrongBinder(rewardResult != null ? rewardResult.asBinder() : null);
                    mRemote.transact(TRANSACTION_exchangeGiftCard, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getDiamondWithInvitor(long mInvitorHelloId, IRewardResult rewardResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(mInvitorHelloId);
                    _data.writeStrongBinder(rewardResult != null ? rewardResult.asBinder() : null);
                    mRemote.transact(TRANSACTION_getDiamondWithInvitor, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void rewardAccomplished(int uid, int type, String version, IRewardResult rewardResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeInt(type);
                    _data.writeString(version);
                    _data.writeStrongBinder(rewardResult != null ? rewardResult.asBinder() : null);
                    mRemote.transact(TRANSACTION_rewardAccomplished, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void rewardQuery(int uid, String version, IRewardResult rewardResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeString(version);
                    _data.writeStrongBinder(rewardResult != null ? rewardResult.asBinder() : null);
                    mRemote.transact(TRANSACTION_rewardQuery, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void rewardSetYyIcon(int uid, String yyPassport, int type, IRewardResult rewardResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeString(yyPassport);
                    _data.writeInt(type);
                    _data.writeStrongBinder(rewardResult != null ? rewardResult.asBinder() : null);
                    mRemote.transact(TRANSACTION_rewardSetYyIcon, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
