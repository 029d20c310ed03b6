/*
 * Defines a binder callback interface for six group events, with marshalling in both directions.
 * Proxy turns each call into a Parcel holding the interface token followed by the arguments in
 * declaration order, and sends it as a one-way transaction whose code names the method.
 * Stub.onTransact checks the token and reads the values back in exactly the same order before
 * calling the local implementation. Stub.asInterface chooses between the two: it returns the local
 * object when the binder lives in this process and otherwise wraps the remote binder in a Proxy.
 */
package com.yy.sdk.module.group;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.module.theme.ThemeStatus;

import java.util.List;

/**
 * Every method declares RemoteException because the implementation may be a Proxy whose
 * transaction fails.
 */
public abstract interface IGroupEventListener extends IInterface {
    public abstract void onChatRoomEmotionNotify(int on, int off, int uid,
                                                 int count, int remain, long timestamp) throws RemoteException;


    public abstract void onOpenThemeNotify(long ownerUid, int themeId, int cid, ThemeStatus status) throws RemoteException;

    public abstract void onUpdateThemeStatusNotify(long ownerUid, int themeId, ThemeStatus status) throws RemoteException;

    public abstract void onGiveFaceNotificationResult(int selectedTo, List SelectedItems, int giftKeepTime, long giftKeepID, String giftName,String giftDesc,String icon,String extra) throws RemoteException;
    public abstract void onRoomBroadcastNotification(String info) throws RemoteException;
    public abstract void onChatRoomSlotMachineEmotionNotify(int uid, int keyID, long noworkuse, int resultID, List resultItems, List receiveItems) throws RemoteException;
    public static abstract class Stub extends Binder implements IGroupEventListener {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in Stub; both
         * ends must use the same string, or the transaction is rejected.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.group.IGroupEventListener";
        /**
         * Codes 1 to 6 select the method on the receiving side; sender and receiver must agree,
         * and renumbering one changes which method a given code runs.
         */
        static final int TRANSACTION_onChatRoomEmotionNotify = 1;
        static final int TRANSACTION_onOpenThemeNotify = 2;
        static final int TRANSACTION_onUpdateThemeStatusNotify = 3;
        static final int TRANSACTION_onGiveFaceNotificationResult = 4;
        static final int TRANSACTION_onRoomBroadcastNotification = 5;
        static final int TRANSACTION_onChatRoomSlotMachineEmotionNotify = 6;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when the binder is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. Example: a binder created by a Stub in this process returns
         * that Stub itself, so calls are plain method calls with no parceling; a binder from
         * another process gets a new Proxy on each call.
         */
        public static IGroupEventListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof IGroupEventListener))) {
                return (IGroupEventListener) iin;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each handled case returns true, and other codes go to Binder.onTransact. The event cases
         * write no reply because the proxy sends them one-way.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);

                case INTERFACE_TRANSACTION:
                    // Answers the standard descriptor query with the interface name.
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_onChatRoomEmotionNotify:
                    data.enforceInterface(DESCRIPTOR);
                    onChatRoomEmotionNotify(data.readInt(), data.readInt(),
                            data.readInt(), data.readInt(),
                            data.readInt(), data.readLong());
                    return true;

                case TRANSACTION_onOpenThemeNotify:
                    data.enforceInterface(DESCRIPTOR);

                    // Reads a long, two ints, then a presence flag: 0 means the status was null,
                    // and otherwise a ThemeStatus follows and is built by its CREATOR. Example: a
                    // call with a null status arrives as long, int, int, 0 and is delivered with a
                    // null status.
                    onOpenThemeNotify(
                            data.readLong(),
                            data.readInt(),
                            data.readInt(),
                            data.readInt() != 0 ? ThemeStatus.CREATOR
                                    .createFromParcel(data) : null);
                    return true;

                case TRANSACTION_onUpdateThemeStatusNotify:
                    data.enforceInterface(DESCRIPTOR);

                    onUpdateThemeStatusNotify(
                            data.readLong(),
                            data.readInt(),
                            data.readInt() != 0 ? ThemeStatus.CREATOR
                                    .createFromParcel(data) : null);
                    return true;

                case TRANSACTION_onGiveFaceNotificationResult:
                    data.enforceInterface(DESCRIPTOR);

                    // The list is read with this class's class loader, which is used to unmarshal
                    // Parcelable elements; a list written as null comes back as null.
                    onGiveFaceNotificationResult(data.readInt(),
                            data.readArrayList(getClass().getClassLoader()),
                            data.readInt(), data.readLong(),data.readString(),data.readString(),data.readString(),data.readString());
                    return true;

                case TRANSACTION_onRoomBroadcastNotification:
                    data.enforceInterface(DESCRIPTOR);
                    onRoomBroadcastNotification(data.readString());
                    return true;
                case TRANSACTION_onChatRoomSlotMachineEmotionNotify:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads int, int, long and int, then two lists, matching the order in which
                    // the proxy writes them.
                    onChatRoomSlotMachineEmotionNotify(data.readInt(),
                            data.readInt(), data.readLong(),
                            data.readInt(),
                            data.readArrayList(getClass().getClassLoader()),
                            data.readArrayList(getClass().getClassLoader()));
                    return true;
            }
        }

        static class Proxy implements IGroupEventListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onChatRoomEmotionNotify(int on, int off,
                                                int uid, int count, int remain, long  timestamp) throws RemoteException {
                // The Parcel is taken from the pool and recycled in finally, so it is returned
                // even if transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    data.writeInt(on);
                    data.writeInt(off);

                    data.writeInt(uid);
                    data.writeInt(count);
                    data.writeInt(remain);
                    data.writeLong(timestamp);
                    // FLAG_ONEWAY with a null reply makes the call return without waiting for the
                    // receiver, and nothing the receiver does is reported back.
                    mRemote.transact(TRANSACTION_onChatRoomEmotionNotify, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void onOpenThemeNotify(long ownerUid, int themeId, int count, ThemeStatus status) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(ownerUid);
                    data.writeInt(themeId);
                    data.writeInt(count);
                    // The 1-or-0 flag tells Stub whether a ThemeStatus follows; writing it before
                    // the object keeps the reader aligned.
                    if (status != null) {
                        data.writeInt(1);
                        status.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    mRemote.transact(TRANSACTION_onOpenThemeNotify, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onUpdateThemeStatusNotify(long ownerUid, int themeId, ThemeStatus status) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    data.writeLong(ownerUid);
                    data.writeInt(themeId);
                    if (status != null) {
                        data.writeInt(1);
                        status.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onUpdateThemeStatusNotify, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onGiveFaceNotificationResult(int selectedTo, List selectedItems, int faceKeepTime,
                                                     long giftKeepID, String giftName, String giftDesc, String icon,
                                                     String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    data.writeInt(selectedTo);
                    // writeList writes the element count and then each element; every element must
                    // be a type Parcel can write, or writeList throws.
                    data.writeList(selectedItems);
                    data.writeInt(faceKeepTime);
                    data.writeLong(giftKeepID);
                    data.writeString(giftName);
                    data.writeString(giftDesc);
                    data.writeString(icon);
                    data.writeString(extra);
                    mRemote.transact(TRANSACTION_onGiveFaceNotificationResult, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onRoomBroadcastNotification(String info) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(info);
                    mRemote.transact(TRANSACTION_onRoomBroadcastNotification, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onChatRoomSlotMachineEmotionNotify(int uid, int keyID, long noworkuse,  int resultID, List resultItems, List receiveItems) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeInt(keyID);
                    data.writeLong(noworkuse);
                    data.writeInt(resultID);
                    data.writeList(resultItems);
                    data.writeList(receiveItems);
                    mRemote.transact(TRANSACTION_onChatRoomSlotMachineEmotionNotify, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
