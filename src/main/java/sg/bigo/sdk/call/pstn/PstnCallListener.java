/*
 * Binder IPC contract for delivering call-start and call-error callbacks across processes. The
 * receiving side subclasses Stub, whose onTransact unpacks each incoming parcel and calls the
 * matching method. Proxy is the sending side: it writes the interface token and the arguments in
 * the same order the Stub reads them and sends the parcel one-way, so the caller neither waits nor
 * gets a reply. asInterface returns the local object when the binder lives in the same process and
 * a Proxy otherwise.
 */
package sg.bigo.sdk.call.pstn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import sg.bigo.sdk.call.data.CallParams;

public interface PstnCallListener extends IInterface {
    void onCallStart(String sid, CallParams params) throws RemoteException;

    void onCallError(String error) throws RemoteException;

    abstract class Stub extends Binder implements PstnCallListener {
        /**
         * Interface token that Proxy writes and enforceInterface checks; both ends must use the
         * same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "sg.bigo.sdk.call.pstn.IPSTNCallListener";

        /**
         * Transaction codes shared by Proxy and Stub; changing either one breaks peers built
         * against the other numbering.
         */
        static final int TRANSACTION_onCallStart = 1;
        static final int TRANSACTION_onCallError = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static PstnCallListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface =
                    obj.queryLocalInterface(DESCRIPTOR);
            // For a same-process binder, calls go straight to the object and skip parceling.
            if (((iInterface != null)
                    && (iInterface instanceof PstnCallListener))) {
                return ((PstnCallListener) iInterface);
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
                case TRANSACTION_onCallStart: {
                    data.enforceInterface(DESCRIPTOR);
                    String sid = data.readString();
                    CallParams params;
                    // A leading int flag says whether a CallParams follows: 0 means null and
                    // anything else means a parcelled object, matching the 1/0 marker Proxy
                    // writes.
                    if (0 != data.readInt()) {
                        params = CallParams.CREATOR.createFromParcel(data);
                    } else {
                        params = null;
                    }
                    onCallStart(sid, params);
                    // No reply is written, because Proxy sends one-way with a null reply parcel.
                    return true;
                }
                case TRANSACTION_onCallError: {
                    data.enforceInterface(DESCRIPTOR);
                    String error = data.readString();
                    onCallError(error);
                    return true;
                }
            }
            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy implements PstnCallListener {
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
            public void onCallStart(String sid, CallParams params) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sid);
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns at once without waiting for the receiver, and exceptions
                    // thrown on the receiving side are not reported back.
                    remote.transact(TRANSACTION_onCallStart, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Parcels come from a pool and are recycled in finally, even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onCallError(String error) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(error);
                    remote.transact(TRANSACTION_onCallError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
