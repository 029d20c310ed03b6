/*
 * Carries the contact-relation query result between processes over Binder. A sender holds a Proxy,
 * built by asInterface, which packs each callback into a Parcel and sends it one-way. In the
 * receiving process, onTransact unpacks the Parcel in the same field order and calls the Stub
 * subclass's onFailed or onSucceed. Each call carries the jsessionId it belongs to, so a receiver
 * can match a result to its request.
 */
package com.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 查询通讯录关系的回调。
 */
public interface IAppContactRelationListener extends IInterface {
    void onFailed(int jsessionId, int errcode) throws RemoteException;

    /**
     * Each of the five arrays is packed on its own. Nothing here checks that their lengths agree,
     * and any of them can arrive as null if the sender passed null.
     */
    void onSucceed(int jsessionId, long[] phones, int[] relations, String[] imageTinyUrls, String[] imageUrls, byte[] gender) throws RemoteException;

    /**
     * Receiving side. A subclass supplies the two callbacks. The constructor registers this object
     * under DESCRIPTOR, so asInterface in the same process returns it directly instead of wrapping
     * it in a Proxy.
     */
    public static abstract class Stub extends Binder implements IAppContactRelationListener {
        private static final String DESCRIPTOR = "com.yy.sdk.module.friend.IAppContactRelationListener";
        /**
         * Both processes must use the same codes for the same methods. Reordering or inserting
         * methods shifts the offsets from FIRST_CALL_TRANSACTION and sends calls to the wrong
         * case.
         */
        static final int TRANSACTION_onFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSucceed = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the local object when the binder lives in this
         * process and implements this interface. Otherwise it wraps the binder in a Proxy that
         * sends each call across processes.
         */
        public static IAppContactRelationListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAppContactRelationListener) {
                return (IAppContactRelationListener) iin;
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
                // Answers the framework's interface query with the descriptor, so the other side
                // can check which interface this binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onFailed: {
                    // Throws if the Parcel's interface token is not DESCRIPTOR, so a Parcel meant
                    // for another interface is not misread as this one.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onFailed(_arg0, _arg1);
                    // One-way calls arrive with no reply Parcel, so the no-exception marker is
                    // written only when a caller is waiting for one.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSucceed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // These reads must run in exactly the order of the writes in Proxy.onSucceed.
                    // createLongArray and the other create calls return null when the sender wrote
                    // a null array.
                    long[] _arg1 = data.createLongArray();
                    int[] _arg2 = data.createIntArray();
                    String[] _arg3 = data.createStringArray();
                    String[] _arg4 = data.createStringArray();
                    byte[] _arg5 = data.createByteArray();
                    onSucceed(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Unknown codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAppContactRelationListener {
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
            public void onFailed(int jsessionId, int errcode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(jsessionId);
                    _data.writeInt(errcode);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply Parcel is used and an exception thrown by the receiver never reaches
                    // this caller.
                    mRemote.transact(TRANSACTION_onFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled Parcel goes back even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onSucceed(int jsessionId, long[] phones, int[] relations, String[] imageTinyUrls, String[] imageUrls, byte[] gender) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(jsessionId);
                    _data.writeLongArray(phones);
                    _data.writeIntArray(relations);
                    _data.writeStringArray(imageTinyUrls);
                    _data.writeStringArray(imageUrls);
                    _data.writeByteArray(gender);
                    mRemote.transact(TRANSACTION_onSucceed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
