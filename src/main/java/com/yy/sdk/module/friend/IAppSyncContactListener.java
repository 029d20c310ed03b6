/*
 * Carries a contact-sync failure, with one int reason, from one process to another over Binder. A
 * sender gets a Proxy from asInterface and calls onSyncFailed. The Proxy writes the descriptor
 * token and the reason, then sends the Parcel one-way. On the receiving side, onTransact checks
 * the token, reads the reason and calls the Stub subclass's onSyncFailed.
 */
package com.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 同步通讯录的回调。
 */
public interface IAppSyncContactListener extends IInterface {
    void onSyncFailed(int reason) throws RemoteException;

    public static abstract class Stub extends Binder implements IAppSyncContactListener {
        private static final String DESCRIPTOR = "com.yy.sdk.module.friend.IAppSyncContactListener";
        /**
         * The only transaction code. A method added later must take the next offset on both sides.
         */
        static final int TRANSACTION_onSyncFailed = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppSyncContactListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAppSyncContactListener) {
                return (IAppSyncContactListener) iin;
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
                case TRANSACTION_onSyncFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the single int written by Proxy.onSyncFailed. Both sides must keep
                    // this layout in step.
                    int _arg0 = data.readInt();
                    onSyncFailed(_arg0);
                    // No reply Parcel exists for one-way calls, so the marker is written only when
                    // one is present.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAppSyncContactListener {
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
            public void onSyncFailed(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    // The sender does not wait for the receiver to handle the failure, and sees no
                    // exception that the receiver throws.
                    mRemote.transact(TRANSACTION_onSyncFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
