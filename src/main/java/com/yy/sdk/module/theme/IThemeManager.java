/*
 * Defines the cross-process room theme calls and the Binder plumbing that carries them. A caller
 * gets an IThemeManager from asInterface, which returns the local object when the service lives in
 * the same process and otherwise wraps the IBinder in Proxy. Proxy flattens each call's arguments
 * into a Parcel in a fixed order, and Stub.onTransact reads them back in that same order before
 * invoking the service implementation. None of the methods returns data. Results travel back
 * through the IThemeResult binder passed with each call, while the reply Parcel only reports
 * whether the call threw.
 */
package com.yy.sdk.module.theme;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 房间主题模块的跨进程接口。
 */
public interface IThemeManager extends IInterface {
    /**
     * Every call ends with an IThemeResult callback, and the outcome is delivered through it
     * rather than as a return value; a null callback is sent as a null binder.
     */
    void getThemeConfig(int uid, IThemeResult themeResult) throws RemoteException;

    void getThemeList(List roomIds, IThemeResult themeResult) throws RemoteException;

    void getThemeStatus(int uid, long roomId, IThemeResult themeResult) throws RemoteException;

    void openTheme(int themeId, long roomId, int open, IThemeResult themeResult) throws RemoteException;

    void updateThemeStatus(int uid, int themeId, long roomId, ThemeStatus themeStatus, IThemeResult themeResult) throws RemoteException;

    public static abstract class Stub extends Binder implements IThemeManager {
        /**
         * Token written at the head of every outgoing Parcel and checked by enforceInterface on
         * receipt; if the two sides hold different strings the call fails with SecurityException.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.theme.IThemeManager";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION, which is 1, so getThemeConfig is 1 and
         * updateThemeStatus is 5; both processes must agree on this numbering, since a reordered
         * list would route a call to the wrong case.
         */
        static final int TRANSACTION_getThemeConfig = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getThemeList = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getThemeStatus = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_openTheme = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_updateThemeStatus = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface, called in the
            // same process, hands this object back instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when it lives in this process, in
         * which case calls run directly with no parceling; any other binder is wrapped in a Proxy
         * that marshals each call through transact.
         */
        public static IThemeManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IThemeManager) {
                return (IThemeManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on a Binder thread for each incoming call. Each case reads arguments in exactly the
         * order the matching Proxy method wrote them, then calls the implementation, then marks
         * the reply as exception-free.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query so a remote caller can learn which
                // interface this binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getThemeConfig: {
                    // Throws SecurityException before any argument is read if the Parcel's token
                    // is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IThemeResult _arg1 = IThemeResult.Stub.asInterface(data.readStrongBinder());
                    getThemeConfig(_arg0, _arg1);
                    // A clean status makes the caller's readException return normally; nothing is
                    // written when no reply Parcel was supplied.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_getThemeList: {
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds the list that Proxy wrote with writeList, resolving any Parcelable
                    // elements through this class's loader, so their types must be visible to it.
                    List _arg0 = data.readArrayList(Stub.class.getClassLoader());
                    IThemeResult _arg1 = IThemeResult.Stub.asInterface(data.readStrongBinder());
                    getThemeList(_arg0, _arg1);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_getThemeStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    IThemeResult _arg2 = IThemeResult.Stub.asInterface(data.readStrongBinder());
                    getThemeStatus(_arg0, _arg1, _arg2);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_openTheme: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    int _arg2 = data.readInt();
                    IThemeResult _arg3 = IThemeResult.Stub.asInterface(data.readStrongBinder());
                    openTheme(_arg0, _arg1, _arg2, _arg3);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_updateThemeStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    long _arg2 = data.readLong();
                    // A leading int says whether a ThemeStatus follows: 0 yields null and nothing
                    // more is read for it, while any other value parses the object from the next
                    // bytes. Example: a null status travels as uid, themeId, roomId, 0, then the
                    // callback binder.
                    ThemeStatus _arg3 = data.readInt() != 0 ? ThemeStatus.CREATOR.createFromParcel(data) : null;
                    IThemeResult _arg4 = IThemeResult.Stub.asInterface(data.readStrongBinder());
                    updateThemeStatus(_arg0, _arg1, _arg2, _arg3, _arg4);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Codes not handled above go to Binder.onTransact, which covers the
                    // framework's own codes and returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side wrapper for a service in another process; it holds only the remote IBinder
         * and turns each method into a blocking transact.
         */
        private static class Proxy implements IThemeManager {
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
            public void getThemeConfig(int uid, IThemeResult themeResult) throws RemoteException {
                // Each call takes two Parcels from the pool and returns both in finally, so they
                // are released even when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    // The callback's binder is sent rather than the object itself, which lets the
                    // service call back into this process.
                    _data.writeStrongBinder(themeResult != null ? themeResult.asBinder() : null);
                    // Flags 0 makes the call synchronous, so this thread waits until the service's
                    // onTransact has returned.
                    mRemote.transact(TRANSACTION_getThemeConfig, _data, _reply, 0);
                    // Rethrows on this side any exception the service recorded in the reply; a
                    // clean reply lets the method return normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getThemeList(List roomIds, IThemeResult themeResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeList encodes each element by its runtime type, so an element Parcel
                    // cannot write makes this throw before anything is sent.
                    _data.writeList(roomIds);
                    _data.writeStrongBinder(themeResult != null ? themeResult.asBinder() : null);
                    mRemote.transact(TRANSACTION_getThemeList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getThemeStatus(int uid, long roomId, IThemeResult themeResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeLong(roomId);
                    _data.writeStrongBinder(themeResult != null ? themeResult.asBinder() : null);
                    mRemote.transact(TRANSACTION_getThemeStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openTheme(int themeId, long roomId, int open, IThemeResult themeResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(themeId);
                    _data.writeLong(roomId);
                    _data.writeInt(open);
                    _data.writeStrongBinder(themeResult != null ? themeResult.asBinder() : null);
                    mRemote.transact(TRANSACTION_openTheme, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateThemeStatus(int uid, int themeId, long roomId, ThemeStatus themeStatus, IThemeResult themeResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeInt(themeId);
                    _data.writeLong(roomId);
                    // The presence flag must come before the object to mirror the read order in
                    // onTransact: 1 followed by the status fields, or 0 on its own.
                    if (themeStatus != null) {
                        _data.writeInt(1);
                        themeStatus.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(themeResult != null ? themeResult.asBinder() : null);
                    mRemote.transact(TRANSACTION_updateThemeStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
