/*
 * Binder contract for pushing the two experiment settings into the process across IPC. Stub is the
 * receiving side: onTransact checks the interface token, reads one string and calls the matching
 * setter on the implementation. Proxy is the sending side: it writes the token and the string into
 * a Parcel and transacts one-way, so the caller neither waits nor gets a reply. Both sides must
 * agree on the descriptor, the transaction codes and the order of the parcel's contents.
 */
package sg.bigo.sdk.network.experiment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExperimentManager extends IInterface {
    // region abstract methods
    void setProtocolRedundancyRange(String range) throws RemoteException;

    void setIPHostConfig(String str) throws RemoteException;
    // endregion

    // region stub transactions
    abstract class Stub extends Binder implements IExperimentManager {
        // region constants
        private static final String DESCRIPTOR = "sg.bigo.sdk.network.plan.IExperimentManager";
        /**
         * onTransact and Proxy share these codes; both sides of the channel must agree on them.
         */
        static final int TRANSACTION_setProtocolRedundancyRange = 1;
        static final int TRANSACTION_setIPHostConfig = 2;
        // endregion

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an {@link IExperimentManager} interface,
         * generating a proxy if needed.
         */
        private static IExperimentManager asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process yields the stub itself, which avoids parceling; any
            // other binder is wrapped in a Proxy that forwards calls.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IExperimentManager))) {
                return ((IExperimentManager) iin);
            }
            return new IExperimentManager.Stub.Proxy(obj);
        }
        @Override public IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Framework query for the interface name, answered with DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setProtocolRedundancyRange:
                {
                    // Rejects parcels whose token differs from DESCRIPTOR, the token Proxy writes
                    // with writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // If the sender wrote a null string, readString returns null, and that null is
                    // passed on to the setter.
                    _arg0 = data.readString();
                    this.setProtocolRedundancyRange(_arg0);
                    // Nothing is written to reply, which matches the one-way calls from Proxy,
                    // where reply is null.
                    return true;
                }
                case TRANSACTION_setIPHostConfig:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setIPHostConfig(_arg0);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        // endregion

        // region stub proxy
        static final class Proxy implements IExperimentManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }
            @Override
            public final IBinder asBinder()
            {
                return mRemote;
            }

            private static String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public final void setProtocolRedundancyRange(String range) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(range);
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // remote setter; exceptions thrown on the remote side do not reach this
                    // caller.
                    mRemote.transact(Stub.TRANSACTION_setProtocolRedundancyRange, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public final void setIPHostConfig(String hosts) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(hosts);
                    mRemote.transact(Stub.TRANSACTION_setIPHostConfig, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
        // endregion
    }
    // endregion
}
