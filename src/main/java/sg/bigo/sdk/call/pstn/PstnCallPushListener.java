/*
 * Binder IPC contract for pushing bill data and status codes from a service back to a registered
 * listener. Proxy sends each callback one-way, writing the interface token and arguments in the
 * order Stub.onTransact reads them. The Stub side rebuilds the arguments, calls the implementation
 * and writes no reply. Listeners reach the service through PstnCallManager.registerPushListener,
 * which carries them as binders and turns them back into this type with asInterface.
 */
package sg.bigo.sdk.call.pstn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import sg.bigo.sdk.call.data.Pstn2PstnBillData;

public interface PstnCallPushListener extends IInterface {
    void onBillData(Pstn2PstnBillData push) throws RemoteException;

    void onPushStatus(int status, int err) throws RemoteException;
    abstract class Stub extends Binder implements PstnCallPushListener {
        private static final String DESCRIPTOR = "sg.bigo.sdk.call.pstn.IPSTNCallPushListener";
        /**
         * Codes based at FIRST_CALL_TRANSACTION; Proxy and Stub must agree on them.
         */
        static final int TRANSACTION_onBillData = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onPushStatus = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static PstnCallPushListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface =
                    obj.queryLocalInterface(DESCRIPTOR);
            // Returns the local implementation when the binder belongs to this process, otherwise
            // wraps the binder in a Proxy.
            if (((iInterface != null)
                    && (iInterface instanceof PstnCallPushListener))) {
                return ((PstnCallPushListener) iInterface);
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
                case TRANSACTION_onBillData: {
                    data.enforceInterface(DESCRIPTOR);
                    Pstn2PstnBillData push;
                    // A 0 flag means the sender passed null bill data; otherwise a
                    // Pstn2PstnBillData is read from the rest of the parcel.
                    if (0 != data.readInt()) {
                        push = Pstn2PstnBillData.CREATOR.createFromParcel(data);
                    } else {
                        push = null;
                    }
                    onBillData(push);
                    // Proxy passes a null reply for these one-way calls, so nothing is written to
                    // reply here.
                    return true;
                }
                case TRANSACTION_onPushStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // Status comes first, then the error code, in the order Proxy writes them;
                    // swapping either side would exchange the two values without any error.
                    int stat = data.readInt();
                    int err = data.readInt();
                    onPushStatus(stat, err);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy implements PstnCallPushListener {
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
            public void onBillData(Pstn2PstnBillData push)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (push != null) {
                        data.writeInt(1);
                        push.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way send: the caller does not block, and exceptions thrown by the
                    // listener's code do not come back.
                    remote.transact(TRANSACTION_onBillData, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onPushStatus(int stat, int err)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(stat);
                    data.writeInt(err);
                    remote.transact(TRANSACTION_onPushStatus, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
