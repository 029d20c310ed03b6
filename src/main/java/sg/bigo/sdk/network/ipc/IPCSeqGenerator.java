package sg.bigo.sdk.network.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract between processes with a single call that returns the next sequence id. The
 * serving side extends Stub, and other processes reach it through Proxy.
 */
public interface IPCSeqGenerator extends IInterface {
    abstract class Stub extends Binder implements IPCSeqGenerator {
        /**
         * Both ends must use this exact string. The proxy writes it as the interface token and
         * onTransact checks it with enforceInterface, so a mismatch fails the call.
         */
        private static final String DESCRIPTOR = "sg.bigo.sdk.network.ipc.IIPCSeqGenerator";
        static final int TRANSACTION_nextSeqId = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPCSeqGenerator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from the same process yields the local object, so calls skip parceling. A
            // binder from any other process is wrapped in a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IPCSeqGenerator)) {
                return new Proxy(binder);
            }
            return (IPCSeqGenerator) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is TRANSACTION_nextSeqId. Every other code except the descriptor query goes
            // to Binder's default handling.
            if (code != TRANSACTION_nextSeqId) {
                switch (code) {
                    case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                        reply.writeString(DESCRIPTOR);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                data.enforceInterface(DESCRIPTOR);
                int nextSeqId = nextSeqId();
                // The reply is written as the exception header first and then the int, which is
                // the order Proxy reads it in.
                reply.writeNoException();
                reply.writeInt(nextSeqId);
                return true;
            }
        }

        static final class Proxy implements IPCSeqGenerator {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            private static String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            public final int nextSeqId() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flag 0 makes this a blocking two-way call, so a reply exists to read once it
                    // returns.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    int nextSeqId() throws RemoteException;
}
