/*
 * Binder callback for a text promotion request: failure carries one result code, and success
 * carries a list of TextPromotionExtraInfo. Stub dispatches incoming transactions to the two
 * abstract methods. Proxy sends each callback one-way from the process that holds the result.
 * Through Proxy, each list element is flattened with its Parcelable writeToParcel and rebuilt on
 * the receiving side by TextPromotionExtraInfo.CREATOR. The listener therefore gets new objects,
 * not the sender's instances.
 */
package com.yy.sdk.module.promo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 拉取文字推广信息的回调。
 */
public interface ITextPromotionListener extends IInterface {
    void onOpFail(int resCode) throws RemoteException;

    void onOpSuccess(List<TextPromotionExtraInfo> textPromotionExtraInfo) throws RemoteException;

    public static abstract class Stub extends Binder implements ITextPromotionListener {
        private static final String DESCRIPTOR = "com.yy.sdk.module.promo.ITextPromotionListener";
        static final int TRANSACTION_onOpFail = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * onOpFail takes the first code and onOpSuccess the second. Swapping them on only one side
         * would route successes to the failure handler.
         */
        static final int TRANSACTION_onOpSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITextPromotionListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process listeners are returned directly, so their callbacks get the caller's
            // own list object with no copy made.
            if (iin != null && iin instanceof ITextPromotionListener) {
                return (ITextPromotionListener) iin;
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
                case TRANSACTION_onOpFail: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onOpFail(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onOpSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList reads the count written by writeTypedList and rebuilds
                    // each element with CREATOR. A null list sent by Proxy arrives as null, and an
                    // empty list arrives empty.
                    List<TextPromotionExtraInfo> _arg0 = data.createTypedArrayList(TextPromotionExtraInfo.CREATOR);
                    onOpSuccess(_arg0);
                    // One-way callbacks carry no reply parcel, hence the null check before writing
                    // the marker.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITextPromotionListener {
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
            public void onOpFail(int resCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resCode);
                    // FLAG_ONEWAY lets the notifying side continue at once. Any exception raised
                    // by the listener stays in the listener's process.
                    mRemote.transact(TRANSACTION_onOpFail, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onOpSuccess(List<TextPromotionExtraInfo> textPromotionExtraInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the element count and then each element in list order. The receiving
                    // side reads them back in that same order, so the list keeps its order across
                    // the call.
                    _data.writeTypedList(textPromotionExtraInfo);
                    mRemote.transact(TRANSACTION_onOpSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even if writeTypedList
                    // or transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
