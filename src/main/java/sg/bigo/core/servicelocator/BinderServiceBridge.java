package sg.bigo.core.servicelocator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Resolves a service binder by name. Within one process Stub answers directly; across processes
 * Proxy carries the name over a transaction.
 */
public interface BinderServiceBridge extends IInterface {
    IBinder getService(String name) throws RemoteException;

    /** Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements BinderServiceBridge {
        /**
         * Both sides must use this exact token: Proxy writes it, enforceInterface checks it, and
         * queryLocalInterface matches on it.
         */
        private static final String DESCRIPTOR = "sg.bigo.core.servicelocator.BinderServiceBridge";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an sg.bigo.core.servicelocator.BinderServiceBridge interface,
         * generating a proxy if needed.
         */
        public static BinderServiceBridge asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process this returns the stub itself, so calls skip parceling. Otherwise
            // the binder is wrapped in Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof sg.bigo.core.servicelocator.BinderServiceBridge))) {
                return ((BinderServiceBridge) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_getService:
                    // Reads must mirror Proxy's writes: interface token first, then the name
                    // string.
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    IBinder _result = this.getService(_arg0);
                    // The no-exception header must come before the binder, because the proxy calls
                    // readException before readStrongBinder.
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result) : (null)));
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Stub and Proxy share this code. If one side changes it, the other no longer matches.
         */
        static final int TRANSACTION_getService = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final class Proxy implements BinderServiceBridge {

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            private IBinder mRemote;

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }

            private static String getDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public final IBinder getService(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    this.mRemote.transact(TRANSACTION_getService, _data, _reply, 0);
                    // Rethrows any exception sent by the remote side before the result is read.
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
