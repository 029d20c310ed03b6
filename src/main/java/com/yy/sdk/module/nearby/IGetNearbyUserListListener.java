/*
 * Defines the callback a client receives when a nearby-user query finishes, plus the Binder
 * plumbing that carries it across processes. Stub is the receiving side: it unpacks incoming
 * transactions by code and calls the abstract methods a subclass implements. Proxy is the sending
 * side: it packs arguments into a Parcel in a fixed order and blocks on transact until the other
 * side replies. asInterface chooses between the two, so a caller in the same process skips the
 * Parcel round trip.
 */
package com.yy.sdk.module.nearby;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IGetNearbyUserListListener extends IInterface {
    void onGetNearbyUserListFailed(int res) throws RemoteException;

    void onGetNearbyUserListSuccess(List<NearbyUserInfo> users, int distance_ctx) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetNearbyUserListListener {
        private static final String DESCRIPTOR = "com.yy.sdk.module.nearby.IGetNearbyUserListListener";
        /**
         * Transaction codes must match on both sides; Proxy sends them and onTransact switches on
         * them.
         */
        static final int TRANSACTION_onGetNearbyUserListFailed = 2;
        static final int TRANSACTION_onGetNearbyUserListSuccess = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetNearbyUserListListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local Stub registered under DESCRIPTOR is returned as is; any other binder, such
            // as one from another process, is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IGetNearbyUserListListener)) {
                return new Proxy(obj);
            }
            return (IGetNearbyUserListListener) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onGetNearbyUserListSuccess:
                    // Throws if the parcel's interface token is not DESCRIPTOR, so a parcel meant
                    // for a different interface is not misread.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the order Proxy writes: the typed list first, then distance_ctx;
                    // swapping them would misread the parcel.
                    List<NearbyUserInfo> users = data.createTypedArrayList(NearbyUserInfo.CREATOR);
                    onGetNearbyUserListSuccess(users, data.readInt());
                    // An empty exception header tells Proxy's readException that the call
                    // completed normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onGetNearbyUserListFailed:
                    data.enforceInterface(DESCRIPTOR);
                    onGetNearbyUserListFailed(data.readInt());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    // IBinder.INTERFACE_TRANSACTION
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall through to Binder, which answers the framework's own
                    // codes and otherwise returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IGetNearbyUserListListener {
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

            @Override // com.yy.sdk.module.nearby.IGetNearbyUserListListener
            public void onGetNearbyUserListSuccess(List<NearbyUserInfo> users, int distance_ctx) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeTypedList(users);
                    _data.writeInt(distance_ctx);
                    // Flags 0 makes this a two-way call, so the thread waits until the remote
                    // onTransact returns.
                    this.mRemote.transact(TRANSACTION_onGetNearbyUserListSuccess, _data, _reply, 0);
                    // Rethrows any exception the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and go back in finally, even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.yy.sdk.module.nearby.IGetNearbyUserListListener
            public void onGetNearbyUserListFailed(int res) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(res);
                    this.mRemote.transact(TRANSACTION_onGetNearbyUserListFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
