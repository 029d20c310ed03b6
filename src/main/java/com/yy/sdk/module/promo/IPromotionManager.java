/*
 * Declares a single cross-process request for text promotion info whose results come back only
 * through an ITextPromotionListener, because the method returns nothing. Proxy writes the
 * interface token and the listener's binder, makes a blocking two-way call and rethrows any
 * exception the service reported. Stub.onTransact checks the token, turns the binder back into a
 * listener and calls the abstract getTextPromotionInfo.
 */
package com.yy.sdk.module.promo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 推广信息模块的跨进程接口。
 */
public interface IPromotionManager extends IInterface {
    void getTextPromotionInfo(ITextPromotionListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements IPromotionManager {
        private static final String DESCRIPTOR = "com.yy.sdk.module.promo.IPromotionManager";
        /**
         * The only transaction code; onTransact and Proxy must both use this value.
         */
        static final int TRANSACTION_getTextPromotionInfo = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPromotionManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder created in this process resolves to the local object, so the request runs
            // as a direct method call.
            if (iin != null && iin instanceof IPromotionManager) {
                return (IPromotionManager) iin;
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
                case TRANSACTION_getTextPromotionInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder yields a null listener, so getTextPromotionInfo
                    // implementations must accept null.
                    ITextPromotionListener _arg0 = ITextPromotionListener.Stub.asInterface(data.readStrongBinder());
                    getTextPromotionInfo(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPromotionManager {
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
            public void getTextPromotionInfo(ITextPromotionListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is written as a null binder, which the Stub side reads back
                    // as a null listener.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_getTextPromotionInfo, _data, _reply, 0);
                    // Blocks until the service's onTransact returns. It rethrows any exception the
                    // service recorded in the reply instead of the no-exception marker.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
