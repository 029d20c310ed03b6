/*
 * Binder contract for the callback that receives home page rule info, with a success method and an
 * error method. Unlike IExpandManager, the Proxy sends both calls synchronously with a reply
 * parcel. The stub writes writeNoException after the method returns, and the proxy then calls
 * readException. The caller therefore blocks until the callback has run, and exceptions that
 * Binder can carry are rethrown to it.
 */
package com.yy.sdk.module.expand;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetHomePageRuleInfoListener extends IInterface {

    public static abstract class Stub extends Binder implements IGetHomePageRuleInfoListener {
        /**
         * Must equal the token the proxy writes, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.expand.IGetHomePageRuleInfoListener";
        static final int TRANSACTION_onGetHomePageRuleInfoError = 2;
        static final int TRANSACTION_onGetHomePageRuleInfoReturn = 1;

        static class Proxy implements IGetHomePageRuleInfoListener {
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

            /**
             * Written as two strings and then a long, matching the reads in onTransact.
             */
            public void onGetHomePageRuleInfoReturn(String information, String ruleMsg, long lastUpdateTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(information);
                    _data.writeString(ruleMsg);
                    _data.writeLong(lastUpdateTime);
                    // Flag 0 makes this a blocking call, so whichever thread invokes it, such as
                    // an ExpandManager response callback, waits here until the listener returns.
                    this.mRemote.transact(TRANSACTION_onGetHomePageRuleInfoReturn, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, whether or not transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onGetHomePageRuleInfoError(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(errorCode);
                    this.mRemote.transact(TRANSACTION_onGetHomePageRuleInfoError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same lookup as IExpandManager.Stub.asInterface: null stays null, a local listener is
         * returned directly, and anything else is wrapped in a Proxy.
         */
        public static IGetHomePageRuleInfoListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IGetHomePageRuleInfoListener)) {
                return new Proxy(obj);
            }
            return (IGetHomePageRuleInfoListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onGetHomePageRuleInfoReturn:
                    data.enforceInterface(DESCRIPTOR);
                    onGetHomePageRuleInfoReturn(data.readString(), data.readString(), data.readLong());
                    // Reached only when the method returns normally; this marker is what the
                    // proxy's readException expects before it returns.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onGetHomePageRuleInfoError:
                    data.enforceInterface(DESCRIPTOR);
                    // The error code is read as a single int, matching the lone writeInt in the
                    // proxy's onGetHomePageRuleInfoError.
                    onGetHomePageRuleInfoError(data.readInt());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onGetHomePageRuleInfoError(int errorCode) throws RemoteException;

    void onGetHomePageRuleInfoReturn(String information, String ruleMsg, long lastUpdateTime) throws RemoteException;
}
