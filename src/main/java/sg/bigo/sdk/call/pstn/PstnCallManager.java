/*
 * Binder IPC contract through which a client asks a remote call service to register a push
 * listener, act on a session id, start a call toward a peer uid with optional CallParams and a
 * result listener, and report PSTNCallStat. Proxy writes the interface token and arguments into a
 * parcel, makes a blocking transaction, then rethrows any exception the service recorded in the
 * reply. Stub reads the arguments back in the same order, calls the implementation and writes a
 * no-exception reply. Listener objects travel as binders and are rewrapped on the service side
 * through the listener Stubs' asInterface, so the service can call back across processes.
 */
package sg.bigo.sdk.call.pstn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import sg.bigo.sdk.call.data.CallParams;
import sg.bigo.sdk.call.stat.PSTNCallStat;

public interface PstnCallManager extends IInterface {

    void registerPushListener(PstnCallPushListener listener) throws RemoteException;

    void setPushCallBillBoardCast(String sid) throws RemoteException;

    void startCall(int peerUid, String sid, CallParams params, PstnCallListener listener) throws RemoteException;
    void reportStat(PSTNCallStat stat) throws RemoteException;
    abstract class Stub extends Binder implements PstnCallManager {
        /**
         * Token checked on every transaction; it must match the one the client writes.
         */
        private static final String DESCRIPTOR = "sg.bigo.sdk.call.pstn.IPSTNCallManager";

        /**
         * Codes start at FIRST_CALL_TRANSACTION, and this order is the wire protocol, so
         * reordering breaks any peer built against the current numbering.
         */
        static final int TRANSACTION_registerPushListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * Despite its name, both sides use this code for setPushCallBillBoardCast.
         */
        static final int TRANSACTION_hangUp = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startCall = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_reportStat = IBinder.FIRST_CALL_TRANSACTION + 3;
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static PstnCallManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface =
                    obj.queryLocalInterface(DESCRIPTOR);
            if (((iInterface != null)
                    && (iInterface instanceof PstnCallManager))) {
                return ((PstnCallManager) iInterface);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerPushListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a binder: a null binder gives a null listener, and a
                    // binder from another process becomes a Proxy.
                    PstnCallPushListener listener = PstnCallPushListener.Stub
                            .asInterface(data.readStrongBinder());
                    registerPushListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hangUp: {
                    data.enforceInterface(DESCRIPTOR);
                    String sid = data.readString();
                    setPushCallBillBoardCast(sid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startCall: {
                    data.enforceInterface(DESCRIPTOR);
                    int peerUid = data.readInt();
                    String sid = data.readString();
                    CallParams params;
                    // Nullable CallParams is prefixed by an int flag; the read order peerUid, sid,
                    // flag, params, listener binder must match Proxy's write order exactly.
                    if (0 != data.readInt()) {
                        params = CallParams.CREATOR.createFromParcel(data);
                    } else {
                        params = null;
                    }
                    PstnCallListener listener = PstnCallListener.Stub
                            .asInterface(data.readStrongBinder());
                    startCall(peerUid, sid, params, listener);
                    // Marks success so that the caller's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportStat: {
                    data.enforceInterface(DESCRIPTOR);
                    PSTNCallStat stat;
                    // Same 0/1 presence flag as for CallParams; a null stat reaches reportStat as
                    // null.
                    if (0 != data.readInt()) {
                        stat = PSTNCallStat.CREATOR.createFromParcel(data);
                    } else {
                        stat = null;
                    }
                    reportStat(stat);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy implements PstnCallManager {
            private IBinder remote;

            Proxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private static String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerPushListener(PstnCallPushListener listener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which the Stub turns back into
                    // null.
                    data.writeStrongBinder(((listener != null)
                            ? listener.asBinder() : null));
                    // Flags 0 makes this a synchronous call: the thread blocks until the service
                    // has replied.
                    remote.transact(TRANSACTION_registerPushListener, data,
                            reply, 0);
                    // Rethrows an exception the service recorded in the reply; after
                    // writeNoException it returns normally.
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally so they return to the pool even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPushCallBillBoardCast(String sid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sid);
                    remote.transact(TRANSACTION_hangUp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startCall(int peerUid, String sid, CallParams params, PstnCallListener listener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(peerUid);
                    data.writeString(sid);
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(((listener != null)
                            ? listener.asBinder() : null));
                    // Blocking call that returns only after the service's startCall has run on its
                    // side.
                    remote.transact(TRANSACTION_startCall, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportStat(PSTNCallStat stat)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (stat != null) {
                        data.writeInt(1);
                        stat.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_reportStat, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
