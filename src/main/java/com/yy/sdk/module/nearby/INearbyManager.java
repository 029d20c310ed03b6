/*
 * Declares the nearby-service calls a client makes, reporting its location and asking for nearby
 * users, and the Binder Stub and Proxy that carry them between processes. Each call takes a
 * listener binder that the service side uses to send the result back, so the transaction itself
 * only delivers the request. Stub.onTransact rebuilds the listener from the binder it reads, and
 * Proxy writes arguments in exactly the order onTransact reads them.
 */
package com.yy.sdk.module.nearby;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.service.IResultListener;

public interface INearbyManager extends IInterface {
    void getNearbyUserList(int longitude, int latitude, int gender, int distance_ctx, int fetch_count, IGetNearbyUserListListener listener) throws RemoteException;

    void reportLocation(int longitude, int latitude, IResultListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements INearbyManager {
        private static final String DESCRIPTOR = "com.yy.sdk.module.nearby.INearbyManager";
        /**
         * Codes shared by Proxy and onTransact; renumbering one side alone would route calls to
         * the wrong method.
         */
        static final int TRANSACTION_getNearbyUserList = 2;
        static final int TRANSACTION_reportLocation = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INearbyManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get the Stub object directly; others get a Proxy around the
            // binder.
            if (iin == null || !(iin instanceof INearbyManager)) {
                return new Proxy(obj);
            }
            return (INearbyManager) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_reportLocation:
                    data.enforceInterface(DESCRIPTOR);
                    // Longitude then latitude, matching the write order in Proxy.reportLocation.
                    int reportLongitude = data.readInt();
                    int reportLatitude = data.readInt();
                    // The listener binder is read last because Proxy writes it after the two
                    // coordinates.
                    reportLocation(reportLongitude, reportLatitude, IResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getNearbyUserList:
                    data.enforceInterface(DESCRIPTOR);
                    // Five ints in the order Proxy writes them: longitude, latitude, gender,
                    // distance_ctx, fetch_count.
                    int longitude = data.readInt();
                    int latitude = data.readInt();
                    int gender = data.readInt();
                    int distanceCtx = data.readInt();
                    int fetchCount = data.readInt();
                    // IGetNearbyUserListListener.Stub.asInterface returns null for a null binder,
                    // so a client that passed no listener reaches getNearbyUserList with null.
                    getNearbyUserList(longitude, latitude, gender, distanceCtx, fetchCount, IGetNearbyUserListListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    // IBinder.INTERFACE_TRANSACTION
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements INearbyManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.yy.sdk.module.nearby.INearbyManager
            public void reportLocation(int longitude, int latitude, IResultListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(longitude);
                    _data.writeInt(latitude);
                    // A null listener is sent as a null binder rather than dereferenced.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Blocks until the service's onTransact returns; the actual outcome arrives
                    // later through the listener.
                    this.mRemote.transact(TRANSACTION_reportLocation, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.yy.sdk.module.nearby.INearbyManager
            public void getNearbyUserList(int longitude, int latitude, int gender, int distance_ctx, int fetch_count, IGetNearbyUserListListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(longitude);
                    _data.writeInt(latitude);
                    _data.writeInt(gender);
                    _data.writeInt(distance_ctx);
                    _data.writeInt(fetch_count);
                    // The listener goes last, after the five ints, matching the read order in
                    // onTransact.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_getNearbyUserList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Parcels are returned to the pool whether or not transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
