/*
 * Defines a Binder interface for reporting protocol request statistics to another process: HTTP
 * requests and responses, request success, cancellation, failure, timeouts and report events.
 * asInterface returns the local implementation when one is present and otherwise a Proxy. The
 * Proxy writes the interface token and the int or long arguments into a Parcel and calls transact.
 * Stub.onTransact checks the token, reads the arguments in the same order and calls the
 * implementation. Only the HTTP-request call waits for a reply; the other seven are sent one-way,
 * so the caller neither blocks nor learns of exceptions on the remote side.
 */
package com.yy.sdk.stat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStatisticManager extends IInterface {

    public static abstract class Stub extends Binder implements IStatisticManager {
        private static final String DESCRIPTOR = "com.yy.sdk.stat.IStatisticManager";
        /**
         * Transaction codes must match between Proxy and onTransact. They are not in declaration
         * order, so a new method needs a number not already taken here.
         */
        static final int TRANSACTION_reportProtoStatisticMarkHttpRequest = 1;
        static final int TRANSACTION_reportProtoStatisticMarkHttpResponse = 5;
        static final int TRANSACTION_reportProtoStatisticMarkReqCanceled = 3;
        static final int TRANSACTION_reportProtoStatisticMarkReqFailed = 4;
        static final int TRANSACTION_reportProtoStatisticMarkReqSucceed = 2;
        static final int TRANSACTION_reportProtoStatisticMarkTimeout = 6;
        static final int TRANSACTION_reportProtoStatisticReportEvent = 7;
        static final int TRANSACTION_reportProtoStatisticReportEventFailed = 8;

        /**
         * Client side used when the binder belongs to another process. It only forwards calls and
         * holds no state besides the remote binder.
         */
        static class Proxy implements IStatisticManager {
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

            public int reportProtoStatisticMarkHttpRequest(int cmd, long waitingTimeout) throws RemoteException {
                Parcel _data = Parcel.obtain();
                // A reply parcel is needed only here, because this call is two-way and returns an
                // int.
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(cmd);
                    _data.writeLong(waitingTimeout);
                    this.mRemote.transact(TRANSACTION_reportProtoStatisticMarkHttpRequest, _data, _reply, 0);
                    // Throws here if the remote side recorded an exception instead of a result, so
                    // readInt is reached only on success.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void reportProtoStatisticMarkReqSucceed(int uri, int resCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(uri);
                    _data.writeInt(resCode);
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // remote side, which is why there is no readException here. The same pattern
                    // holds for each remaining report method.
                    this.mRemote.transact(TRANSACTION_reportProtoStatisticMarkReqSucceed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Only the request parcel is obtained, so only it is recycled.
                    _data.recycle();
                }
            }

            public void reportProtoStatisticMarkReqCanceled(int uri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(uri);
                    this.mRemote.transact(TRANSACTION_reportProtoStatisticMarkReqCanceled, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Sends only the uri, like the cancel, timeout and event-failed reports, so the
             * receiver tells these apart only by transaction code.
             */
            public void reportProtoStatisticMarkReqFailed(int uri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(uri);
                    this.mRemote.transact(TRANSACTION_reportProtoStatisticMarkReqFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void reportProtoStatisticMarkHttpResponse(int msgId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(msgId);
                    this.mRemote.transact(TRANSACTION_reportProtoStatisticMarkHttpResponse, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void reportProtoStatisticMarkTimeout(int uri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(uri);
                    this.mRemote.transact(TRANSACTION_reportProtoStatisticMarkTimeout, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void reportProtoStatisticReportEvent(int type, int size) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(size);
                    this.mRemote.transact(TRANSACTION_reportProtoStatisticReportEvent, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void reportProtoStatisticReportEventFailed(int uri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(uri);
                    this.mRemote.transact(TRANSACTION_reportProtoStatisticReportEventFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Registers this object under DESCRIPTOR, so asInterface in the same process finds it
         * through queryLocalInterface and skips the Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStatisticManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Returns null for a null binder. A local object of another type under this descriptor
            // is wrapped like a remote binder.
            if (iin == null || !(iin instanceof IStatisticManager)) {
                return new Proxy(obj);
            }
            return (IStatisticManager) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_reportProtoStatisticMarkHttpRequest /*1*/:
                    // enforceInterface rejects a parcel whose interface token does not match
                    // DESCRIPTOR before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Left-to-right argument evaluation reads cmd before the long, matching the
                    // Proxy's write order.
                    int _result = reportProtoStatisticMarkHttpRequest(data.readInt(), data.readLong());
                    // The result is written after the no-exception marker, in the order the Proxy
                    // reads them.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_reportProtoStatisticMarkReqSucceed /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    // One-way cases write nothing to reply, since the caller passed no reply
                    // parcel and does not read one.
                    reportProtoStatisticMarkReqSucceed(data.readInt(), data.readInt());
                    return true;
                case TRANSACTION_reportProtoStatisticMarkReqCanceled /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    reportProtoStatisticMarkReqCanceled(data.readInt());
                    return true;
                case TRANSACTION_reportProtoStatisticMarkReqFailed /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    reportProtoStatisticMarkReqFailed(data.readInt());
                    return true;
                case TRANSACTION_reportProtoStatisticMarkHttpResponse /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    reportProtoStatisticMarkHttpResponse(data.readInt());
                    return true;
                case TRANSACTION_reportProtoStatisticMarkTimeout /*6*/:
                    data.enforceInterface(DESCRIPTOR);
                    reportProtoStatisticMarkTimeout(data.readInt());
                    return true;
                case TRANSACTION_reportProtoStatisticReportEvent /*7*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads type, then size, in the order the Proxy wrote them.
                    reportProtoStatisticReportEvent(data.readInt(), data.readInt());
                    return true;
                case TRANSACTION_reportProtoStatisticReportEventFailed /*8*/:
                    data.enforceInterface(DESCRIPTOR);
                    reportProtoStatisticReportEventFailed(data.readInt());
                    return true;
                // Answers a descriptor query with the interface name, without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * The Proxy sends cmd, then waitingTimeout. This is the only method whose result
     * reaches the caller.
     */
    int reportProtoStatisticMarkHttpRequest(int cmd, long waitingTimeout) throws RemoteException;

    /**
     * Takes the msgId the Proxy sends and is delivered one-way.
     */
    void reportProtoStatisticMarkHttpResponse(int i) throws RemoteException;

    void reportProtoStatisticMarkReqCanceled(int i) throws RemoteException;

    void reportProtoStatisticMarkReqFailed(int i) throws RemoteException;

    /**
     * The Proxy sends uri first and resCode second, and onTransact passes them in that order as i
     * and i2.
     */
    void reportProtoStatisticMarkReqSucceed(int i, int i2) throws RemoteException;

    void reportProtoStatisticMarkTimeout(int i) throws RemoteException;

    /**
     * i is the event type and i2 the size, as the Proxy writes them.
     */
    void reportProtoStatisticReportEvent(int i, int i2) throws RemoteException;

    /**
     * Sent one-way with a single int that the Proxy names uri.
     */
    void reportProtoStatisticReportEventFailed(int i) throws RemoteException;
}
