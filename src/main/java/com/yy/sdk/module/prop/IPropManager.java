/*
 * Cross-process entry point of the prop module. The client uses Proxy to send one of four
 * requests, each carrying a listener binder for the later answer. The service's Stub subclass
 * receives the request in onTransact, turns the listener binder back into a listener interface,
 * and calls the implementation. Unlike the listener interfaces, these calls are synchronous: the
 * caller blocks until the service method returns, and any exception it reports is rethrown on the
 * caller's side. Argument order and transaction codes must match between the Proxy and onTransact.
 */
package com.yy.sdk.module.prop;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 道具模块的跨进程接口。
 */
public interface IPropManager extends IInterface {
    void getPropGiftList(IGetPropGiftListListener getPropGiftListListener) throws RemoteException;

    void getUserYuanBaoInfo(IGetUserYuanBaoInfoListener getUserYuanBaoInfoListener) throws RemoteException;

    void sendPropGift(int id, long roomId, ISendPropGiftListener sendPropGiftListener) throws RemoteException;

    /**
     * candyInfo and bombIdx are raw Lists sent with writeList, so each element must be a type that
     * Parcel.writeValue can write.
     */
    void snatchCandyGift(int orderId, long roomId, List candyInfo, List bombIdx, ISnatchCandyGiftListener snatchCandyGiftListener) throws RemoteException;

    public static abstract class Stub extends Binder implements IPropManager {
        /**
         * Both processes must use this exact string, because it keys the local lookup and is
         * checked by enforceInterface on every call.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.prop.IPropManager";
        /**
         * The codes follow the declaration order, from +0 to +3. Inserting a method in the middle
         * would renumber the ones after it on one side only.
         */
        static final int TRANSACTION_getPropGiftList = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getUserYuanBaoInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendPropGift = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_snatchCandyGift = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registering the descriptor is what lets asInterface hand back this object in-process
            // instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPropManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In-process callers get the implementation itself, so the listener objects they pass
            // are not wrapped in binders.
            if (iin != null && iin instanceof IPropManager) {
                return (IPropManager) iin;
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
                case TRANSACTION_getPropGiftList: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder becomes a null listener here, so the implementation may
                    // receive null.
                    IGetPropGiftListListener _arg0 = IGetPropGiftListListener.Stub.asInterface(data.readStrongBinder());
                    getPropGiftList(_arg0);
                    if (reply != null) {
                        // The reply carries a no-exception marker, which Proxy reads with
                        // readException after transact returns.
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_getUserYuanBaoInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    IGetUserYuanBaoInfoListener _arg0 = IGetUserYuanBaoInfoListener.Stub.asInterface(data.readStrongBinder());
                    getUserYuanBaoInfo(_arg0);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_sendPropGift: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    // The int and the long are read first, then the listener binder, in the same
                    // order that Proxy's sendPropGift writes them.
                    ISendPropGiftListener _arg2 = ISendPropGiftListener.Stub.asInterface(data.readStrongBinder());
                    sendPropGift(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_snatchCandyGift: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    // readArrayList rebuilds each element with Parcel.readValue. The class loader
                    // lets it resolve any Parcelable element classes from this package.
                    List _arg2 = data.readArrayList(Stub.class.getClassLoader());
                    List _arg3 = data.readArrayList(Stub.class.getClassLoader());
                    // The listener is read last, after both lists, matching snatchCandyGift's
                    // write order in Proxy.
                    ISnatchCandyGiftListener _arg4 = ISnatchCandyGiftListener.Stub.asInterface(data.readStrongBinder());
                    snatchCandyGift(_arg0, _arg1, _arg2, _arg3, _arg4);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Codes this interface does not define go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPropManager {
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
            public void getPropGiftList(IGetPropGiftListListener getPropGiftListListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which the Stub turns back into a
                    // null listener.
                    _data.writeStrongBinder(getPropGiftListListener != null ? getPropGiftListListener.asBinder() : null);
                    // Flag 0 makes the call two-way: transact blocks until the service's
                    // onTransact has run and filled _reply.
                    mRemote.transact(TRANSACTION_getPropGiftList, _data, _reply, 0);
                    // readException rethrows any exception the service wrote into the reply. With
                    // the plain no-exception marker it returns normally.
                    _reply.readException();
                } finally {
                    // Both Parcels go back to the pool whether or not transact or readException
                    // threw, and neither may be used after this.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getUserYuanBaoInfo(IGetUserYuanBaoInfoListener getUserYuanBaoInfoListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, so the service side also sees
                    // null.
                    _data.writeStrongBinder(getUserYuanBaoInfoListener != null ? getUserYuanBaoInfoListener.asBinder() : null);
                    mRemote.transact(TRANSACTION_getUserYuanBaoInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendPropGift(int id, long roomId, ISendPropGiftListener sendPropGiftListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order is id, then roomId, then the listener binder, which is the order
                    // TRANSACTION_sendPropGift reads them in.
                    _data.writeInt(id);
                    _data.writeLong(roomId);
                    _data.writeStrongBinder(sendPropGiftListener != null ? sendPropGiftListener.asBinder() : null);
                    // This call blocks until the service method returns; the result of the send
                    // itself arrives later through the listener.
                    mRemote.transact(TRANSACTION_sendPropGift, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void snatchCandyGift(int orderId, long roomId, List candyInfo, List bombIdx, ISnatchCandyGiftListener snatchCandyGiftListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(orderId);
                    _data.writeLong(roomId);
                    // writeList writes the size and then each element with writeValue. An element
                    // of an unsupported type throws a RuntimeException here, before any
                    // transaction is sent.
                    _data.writeList(candyInfo);
                    _data.writeList(bombIdx);
                    // The listener goes last so that the two lists before it line up with the two
                    // readArrayList calls on the Stub side.
                    _data.writeStrongBinder(snatchCandyGiftListener != null ? snatchCandyGiftListener.asBinder() : null);
                    mRemote.transact(TRANSACTION_snatchCandyGift, _data, _reply, 0);
                    // Any exception reported by the service is rethrown here to the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
