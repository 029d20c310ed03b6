/*
 * Contract and Binder plumbing for asking the service process to fetch server-side configuration:
 * module entries for a key list, app config for a key list, and backup domains for a zone. Callers
 * go through Stub.asInterface, which returns the Stub directly in the same process or a Proxy
 * across processes. The Proxy writes an interface token, then the arguments, then the listener
 * Binder, and transacts synchronously. Stub.onTransact reads them back in that order and calls the
 * implementation. The answer is delivered later through the map, string or list result listener
 * passed with each call.
 */
package com.yy.sdk.module.serverconfig;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.service.IListResultListener;
import com.yy.sdk.service.IMapResultListener;
import com.yy.sdk.service.IStringResultListener;

import java.util.List;

/**
 * 服务器配置拉取的跨进程接口。
 */
public interface IServerConfigManager extends IInterface {
    /**
     * keyList is a raw List whose elements go through Parcel.writeList, so each must be a type a
     * Parcel can write. The receiver rebuilds it as an ArrayList.
     */
    void pullAppModuleEntry(List keyList, String name, IMapResultListener listener) throws RemoteException;

    void pullAppConfig(List keyList, IStringResultListener listener) throws RemoteException;

    void pullBackupDomain(String localZone, IListResultListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements IServerConfigManager {
        private static final String DESCRIPTOR = "com.yy.sdk.module.serverconfig.IServerConfigManager";
        /**
         * Codes follow declaration order; renumbering one side alone would make onTransact call
         * the wrong method.
         */
        static final int TRANSACTION_pullAppModuleEntry = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_pullAppConfig = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_pullBackupDomain = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IServerConfigManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check keeps a local object attached under this descriptor from being
            // returned unless it really implements this interface.
            if (iin != null && iin instanceof IServerConfigManager) {
                return (IServerConfigManager) iin;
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
                case TRANSACTION_pullAppModuleEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    // readArrayList resolves element classes with the Stub class loader.
                    List _arg0 = data.readArrayList(Stub.class.getClassLoader());
                    String _arg1 = data.readString();
                    // A null listener Binder becomes a null listener; ServerConfigManager handles
                    // that by skipping the callback.
                    IMapResultListener _arg2 = IMapResultListener.Stub.asInterface(data.readStrongBinder());
                    pullAppModuleEntry(_arg0, _arg1, _arg2);
                    // reply would be null only for a one-way call. The Proxy here always passes
                    // flags 0, so a status is written.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_pullAppConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    List _arg0 = data.readArrayList(Stub.class.getClassLoader());
                    IStringResultListener _arg1 = IStringResultListener.Stub.asInterface(data.readStrongBinder());
                    pullAppConfig(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_pullBackupDomain: {
                    data.enforceInterface(DESCRIPTOR);
                    // The zone string is passed as-is, and null survives the
                    // writeString/readString round trip.
                    String _arg0 = data.readString();
                    IListResultListener _arg1 = IListResultListener.Stub.asInterface(data.readStrongBinder());
                    pullBackupDomain(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IServerConfigManager {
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
            public void pullAppModuleEntry(List keyList, String name, IMapResultListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                // A reply Parcel is needed because the call is synchronous and readException must
                // check the status.
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeList(keyList);
                    _data.writeString(name);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // transact blocks until the service's onTransact returns; the server's answer
                    // comes later through the listener.
                    mRemote.transact(TRANSACTION_pullAppModuleEntry, _data, _reply, 0);
                    // readException rethrows any exception the service recorded, and returns
                    // quietly after writeNoException.
                    _reply.readException();
                } finally {
                    // Both Parcels go back to the pool in finally, reply first, however transact
                    // ends.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pullAppConfig(List keyList, IStringResultListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeList(keyList);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_pullAppConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pullBackupDomain(String localZone, IListResultListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(localZone);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_pullBackupDomain, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
