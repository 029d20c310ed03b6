/*
 * Defines a Binder callback contract that delivers the results of theme requests (config, list,
 * status, open and update acknowledgements, failures) across process boundaries. A caller holding
 * a remote IBinder gets a Proxy from asInterface; each Proxy method writes the interface token and
 * its arguments into a Parcel and makes a blocking transact call with a numeric code. On the
 * receiving side, Stub.onTransact checks the token, reads the arguments back in the same order and
 * calls the matching abstract method that a concrete subclass implements. Both sides must agree on
 * every transaction code and on the exact order and encoding of each argument.
 */
package com.yy.sdk.module.theme;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IThemeResult extends IInterface {

    /**
     * Receiving end of the callback: subclasses implement the six result methods, and the Binder
     * framework calls onTransact with the incoming Parcel.
     */
    public static abstract class Stub extends Binder implements IThemeResult {
        /**
         * Written first by every Proxy call and checked by enforceInterface, which throws
         * SecurityException if a caller sends another token; also returned for
         * INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.theme.IThemeResult";
        /**
         * Codes 1 to 6 are shared by Proxy and onTransact; renumbering one side only would send a
         * call to the wrong method or to super.onTransact.
         */
        static final int TRANSACTION_onGetThemeConfigAck = 1;
        static final int TRANSACTION_onGetThemeListAck = 3;
        static final int TRANSACTION_onGetThemeStatusAck = 5;
        static final int TRANSACTION_onOpFailed = 6;
        static final int TRANSACTION_onOpenThemeAck = 2;
        static final int TRANSACTION_onUpdateThemeStatusAck = 4;

        /**
         * Sending end used when the Binder belongs to another process; it holds no state except
         * the remote IBinder it forwards to.
         */
        static class Proxy implements IThemeResult {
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
             * A nullable Parcelable is sent as a presence int, 1 followed by the object's fields
             * or just 0 for null, which onTransact mirrors before calling ThemeConfig.CREATOR.
             */
            public void onGetThemeConfigAck(ThemeConfig config) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (config != null) {
                        _data.writeInt(1);
                        config.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes this a synchronous call that waits for the reply; readException
                    // then rethrows any exception the remote handler recorded with the reply.
                    this.mRemote.transact(Stub.TRANSACTION_onGetThemeConfigAck, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Write order int, long, int, int must match the reads for TRANSACTION_onOpenThemeAck
             * in onTransact.
             */
            public void onOpenThemeAck(int themeId, long roomId, int open, int resCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(themeId);
                    _data.writeLong(roomId);
                    _data.writeInt(open);
                    _data.writeInt(resCode);
                    this.mRemote.transact(Stub.TRANSACTION_onOpenThemeAck, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The receiver rebuilds this with readHashMap, so the implementation gets a HashMap
             * whatever Map type was sent.
             */
            public void onGetThemeListAck(Map map) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeMap(map);
                    this.mRemote.transact(Stub.TRANSACTION_onGetThemeListAck, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onUpdateThemeStatusAck(int uid, int themeId, long roomId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeInt(themeId);
                    _data.writeLong(roomId);
                    this.mRemote.transact(Stub.TRANSACTION_onUpdateThemeStatusAck, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The presence flag for themeStatus follows roomId here, and onTransact reads it in
             * that same position.
             */
            public void onGetThemeStatusAck(int uid, int themeId, long roomId, ThemeStatus themeStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeInt(themeId);
                    _data.writeLong(roomId);
                    if (themeStatus != null) {
                        _data.writeInt(1);
                        themeStatus.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_onGetThemeStatusAck, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * writeString accepts null, so a null message arrives as null from readString.
             */
            public void onOpFailed(int resCode, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(resCode);
                    _data.writeString(message);
                    this.mRemote.transact(Stub.TRANSACTION_onOpFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface find it when caller
         * and implementation share a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null Binder, the local implementation itself when the Binder lives in
         * this process (no parceling), and otherwise a new Proxy that marshals every call.
         */
        public static IThemeResult asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IThemeResult)) {
                return new Proxy(obj);
            }
            return (IThemeResult) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for every handled code after writing an empty no-exception reply; the reply
         * carries no return values because all callbacks are void.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onOpFailed:
                    data.enforceInterface(DESCRIPTOR);
                    onOpFailed(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onGetThemeStatusAck:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the three reads of uid, themeId
                    // and roomId happen before the presence flag, matching the Proxy's write
                    // order.
                    onGetThemeStatusAck(data.readInt(), data.readInt(), data.readLong(), data.readInt() != 0 ? ThemeStatus.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onUpdateThemeStatusAck:
                    data.enforceInterface(DESCRIPTOR);
                    onUpdateThemeStatusAck(data.readInt(), data.readInt(), data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onGetThemeListAck:
                    data.enforceInterface(DESCRIPTOR);
                    // The Stub subclass's class loader resolves any Parcelable values stored in
                    // the map.
                    onGetThemeListAck(data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onOpenThemeAck:
                    data.enforceInterface(DESCRIPTOR);
                    onOpenThemeAck(data.readInt(), data.readLong(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onGetThemeConfigAck:
                    data.enforceInterface(DESCRIPTOR);
                    onGetThemeConfigAck(data.readInt() != 0 ? ThemeConfig.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                // Answers the framework's descriptor query without an interface token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Unknown codes fall through to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onGetThemeConfigAck(ThemeConfig themeConfig) throws RemoteException;

    void onGetThemeListAck(Map map) throws RemoteException;

    void onGetThemeStatusAck(int uid, int themeId, long roomId, ThemeStatus themeStatus) throws RemoteException;

    /**
     * resCode and message describe a failed operation; the Proxy sends message as a nullable
     * string.
     */
    void onOpFailed(int resCode, String message) throws RemoteException;

    void onOpenThemeAck(int themeId, long roomId, int open, int resCode) throws RemoteException;

    void onUpdateThemeStatusAck(int uid, int themeId, long roomId) throws RemoteException;
}
