/*
 * Defines a Binder interface for handing statistics to another process, laid out like generated
 * AIDL code. A caller wraps a remote IBinder in Stub.Proxy. The proxy writes the descriptor token
 * and the arguments into a Parcel and makes a blocking transact. On the receiving side,
 * Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * concrete sendBytes or sendStatis. Both sides must agree on the descriptor string, on transaction
 * codes 1 and 2, and on field order, since a Parcel carries no field names.
 */
package sg.bigo.sdk.blivestat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LiveStatisSender extends IInterface {

    public static abstract class Stub extends Binder implements LiveStatisSender {
        /**
         * Token written first in every request and checked by enforceInterface; if the tokens
         * differ, enforceInterface throws and the call fails.
         */
        private static final String DESCRIPTOR = "sg.bigo.sdk.blivestat.IBLiveStatisSender";
        /**
         * Proxy passes the literals 1 and 2 to transact, so these values must stay in step with
         * it.
         */
        static final int TRANSACTION_sendBytes = 1;
        static final int TRANSACTION_sendStatis = 2;

        /**
         * IBLiveStatisSender.Stub.Proxy主动发送
         */
        static final class Proxy implements LiveStatisSender {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void sendBytes(byte[] bytes, int code, boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBinder binder = null;
                try {
                    data.writeInterfaceToken(getDescriptor());
                    data.writeByteArray(bytes);
                    data.writeInt(code);
                    // The boolean travels as an int, 1 or 0; onTransact treats any non-zero value
                    // as true.
                    data.writeInt(flag ? 1 : 0);
                    binder = remote;
                    // Flags 0 makes a two-way call that waits until onTransact has finished and
                    // filled the reply.
                    binder.transact(1, data, reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply; after
                    // writeNoException it simply returns.
                    reply.readException();
                } finally {
                    // Parcels come from a shared pool, so both are recycled even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void sendStatis(String reportKey, String[] keys, String[] values, boolean flag)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBinder binder = null;
                try {
                    data.writeInterfaceToken(getDescriptor());
                    data.writeString(reportKey);
                    data.writeStringArray(keys);
                    data.writeStringArray(values);
                    data.writeInt(flag ? 1 : 0);
                    binder = remote;
                    binder.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static String getDescriptor() {
                return "sg.bigo.sdk.blivestat.IBLiveStatisSender";
            }
        }

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface hand it back
            // directly to callers in the same process.
            attachInterface(this, "sg.bigo.sdk.blivestat.IBLiveStatisSender");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns the local Stub when obj belongs to this process, so calls skip marshalling;
         * otherwise obj is wrapped in a Proxy. A null binder gives null.
         */
        private static LiveStatisSender asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("sg.bigo.sdk.blivestat.IBLiveStatisSender");
            if (iin != null && (iin instanceof LiveStatisSender)) {
                return (LiveStatisSender) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_sendBytes:
                    data.enforceInterface("sg.bigo.sdk.blivestat.IBLiveStatisSender");
                    // Java evaluates arguments left to right, so the byte array, the int and the
                    // flag are read in the order Proxy wrote them.
                    sendBytes(data.createByteArray(), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendStatis:
                    data.enforceInterface("sg.bigo.sdk.blivestat.IBLiveStatisSender");
                    sendStatis(data.readString(), data.createStringArray(), data.createStringArray(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("sg.bigo.sdk.blivestat.IBLiveStatisSender");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void sendBytes(byte[] bytes, int code, boolean reliable) throws RemoteException;

    void sendStatis(String reportKey, String[] keys, String[] values, boolean reliable) throws RemoteException;
}
