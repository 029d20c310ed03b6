/*
 * Defines a one-way Binder callback channel that carries call events, such as alerting, accept,
 * end, media and config updates, from one process to a listener in another. A sender gets a Proxy
 * from Stub.asInterface; each Proxy method writes an interface token and its arguments into a
 * pooled Parcel and fires it under a fixed transaction code without waiting for a reply. The
 * receiving side extends Stub, whose onTransact checks the token, reads the arguments back in the
 * same order and calls the matching abstract callback. The two sides agree only through the
 * descriptor string, the transaction code numbering and the per-method argument order, so all
 * three form the wire protocol. When the binder lives in the same process, asInterface returns the
 * Stub itself and callbacks become direct Java calls with no parceling.
 */
package sg.bigo.sdk.call.ip;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import sg.bigo.sdk.call.data.CallAcceptInfo;
import sg.bigo.sdk.call.data.CallAlertingInfo;
import sg.bigo.sdk.call.data.CallEndInfo;
import sg.bigo.sdk.call.data.CallExChangeInfo;
import sg.bigo.sdk.call.data.CallRejectInfo;
import sg.bigo.sdk.call.data.CallStartAVInfo;
import sg.bigo.sdk.call.data.CallStartUIInfo;
import sg.bigo.sdk.call.data.MssdkCallConfigsInfo;
import sg.bigo.sdk.call.proto.PYYMediaServerInfo;

/**
 * Binder interface through which call events are delivered to a listener.
 * All calls are one-way.
 */
public interface ICallListener extends IInterface {
    /**
     * Stub is abstract and does not implement any callback itself. A concrete subclass supplies
     * the fifteen listener methods, and Stub only decodes incoming transactions into calls on them
     * and serves as the binder object handed to the sender.
     */
    abstract class Stub extends Binder implements ICallListener {
        /**
         * This string is both the interface token written by Proxy and the value checked by
         * enforceInterface, so both processes must use the identical descriptor. Changing it makes
         * every existing peer fail that check.
         */
        private static final String DESCRIPTOR = "sg.bigo.sdk.call.ip.ICallListener";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface on this binder
            // return it. That is what lets asInterface skip the Proxy when the caller is in the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ICallListener interface, generating
         * a proxy if needed.
         */
        public static ICallListener asInterface(android.os.IBinder obj) {
            // A null binder, for example from a service that is not yet connected, yields a null
            // listener, so callers must check the result before use.
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process and was attached under the
            // same descriptor. For a binder from another process, this returns null.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICallListener))) {
                // On the local path, arguments reach the listener as the caller's own object
                // references rather than parcelled copies. Any later change the caller makes to
                // those objects is therefore visible to the listener.
                return ((ICallListener) iin);
            }
            // In every other case, including a binder from another process, each call is
            // marshalled through Proxy.
            return new Stub.Proxy(obj);
        }

        /**
         * Each callback is identified on the wire only by its offset from FIRST_CALL_TRANSACTION,
         * here 0 through 14. Inserting or reordering a constant shifts every later code, so a peer
         * built with the old numbering would dispatch, say, onEnd (offset 3) into whatever method
         * now has offset 3.
         */
        static final int TRANSACTION_onAlerting = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onReject = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_onAccept = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_onEnd = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * onStartAV is the only callback that carries two parcelables, so its transaction holds
         * two marker-plus-object sections back to back.
         */
        static final int TRANSACTION_onStartAV = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_onMediaState = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_onStartUI = (IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_onExchange = (IBinder.FIRST_CALL_TRANSACTION + 7);

        static final int TRANSACTION_onMediaServer = (IBinder.FIRST_CALL_TRANSACTION + 8);

        static final int TRANSACTION_onCallCode = (IBinder.FIRST_CALL_TRANSACTION + 9);

        static final int TRANSACTION_onCallStat = (IBinder.FIRST_CALL_TRANSACTION + 10);

        static final int TRANSACTION_onCallEvent = (IBinder.FIRST_CALL_TRANSACTION + 11);

        /**
         * This code carries the same CallStartUIInfo type as onStartUI (offset 6), so the
         * transaction code alone decides which of the two callbacks runs.
         */
        static final int TRANSACTION_onStartUIShow = (IBinder.FIRST_CALL_TRANSACTION + 12);

        static final int TRANSACTION_onFlagChanged = (IBinder.FIRST_CALL_TRANSACTION + 13);

        static final int TRANSACTION_onConfigs = (IBinder.FIRST_CALL_TRANSACTION + 14);

        /**
         * Unmarshals an incoming transaction and dispatches it to the matching callback.
         *
         * @param code  transaction code
         * @param data  incoming data
         * @param reply reply parcel, only written for the interface query
         * @param flags transaction flags
         * @return true if the transaction was handled
         */
        @Override
        public boolean onTransact(int code,
                                  android.os.Parcel data,
                                  android.os.Parcel reply,
                                  int flags)
                throws android.os.RemoteException {
            // Every handled case returns true and writes nothing to reply except the interface
            // query. Proxy sends all callbacks one-way with a null reply parcel, so there is no
            // result to return.
            switch (code) {
                // The system sends this code to ask a binder for its descriptor. The request
                // carries no interface token, so nothing is enforced before answering.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onAlerting: {
                    // enforceInterface consumes the token that Proxy wrote first and throws
                    // SecurityException if it differs from DESCRIPTOR. It must come before any
                    // argument read, because the token sits ahead of the arguments in the parcel.
                    data.enforceInterface(DESCRIPTOR);
                    CallAlertingInfo _arg0;
                    // Each nullable parcelable is preceded by an int marker. A marker of 0 means
                    // null and nothing else follows; any nonzero value means the object's fields
                    // follow. Proxy always writes 1, but any nonzero marker is accepted here.
                    if ((0 != data.readInt())) {
                        _arg0 = CallAlertingInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // For a call from another process, this dispatch runs on a binder thread
                    // rather than the app's main thread, so a listener that touches UI must hand
                    // the work over itself.
                    this.onAlerting(_arg0);
                    return true;
                }
                case TRANSACTION_onReject: {
                    data.enforceInterface(DESCRIPTOR);
                    CallRejectInfo _arg0;
                    if ((0 != data.readInt())) {
                        // A null reject info sent by Proxy arrives here as marker 0 and reaches
                        // onReject as null, so implementations must tolerate null arguments.
                        _arg0 = CallRejectInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onReject(_arg0);
                    return true;
                }
                case TRANSACTION_onAccept: {
                    data.enforceInterface(DESCRIPTOR);
                    CallAcceptInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = CallAcceptInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onAccept(_arg0);
                    return true;
                }
                case TRANSACTION_onEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    CallEndInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = CallEndInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onEnd(_arg0);
                    return true;
                }
                case TRANSACTION_onStartAV: {
                    data.enforceInterface(DESCRIPTOR);
                    CallStartAVInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = CallStartAVInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // The second parcelable is read only after the first has been fully consumed.
                    // The reads must mirror Proxy's write order exactly, or each CREATOR would
                    // parse the other's bytes.
                    PYYMediaServerInfo _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = PYYMediaServerInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onStartAV(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onMediaState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The uid int is read before the boolean, mirroring Proxy.onMediaState, which
                    // writes uid first and then 1 or 0.
                    _arg0 = data.readInt();
                    boolean _arg1;
                    // Booleans travel as ints; any nonzero value reads as true, matching Proxy's
                    // 1/0 encoding.
                    _arg1 = (0 != data.readInt());
                    this.onMediaState(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onStartUI: {
                    data.enforceInterface(DESCRIPTOR);
                    CallStartUIInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = CallStartUIInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onStartUI(_arg0);
                    return true;
                }
                case TRANSACTION_onExchange: {
                    data.enforceInterface(DESCRIPTOR);
                    CallExChangeInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = CallExChangeInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onExchange(_arg0);
                    return true;
                }
                case TRANSACTION_onMediaServer: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // isSuccess travels as a plain int, not as a boolean, so any value the sender
                    // chose arrives unchanged. It is followed by the marker for the media server
                    // info.
                    _arg0 = data.readInt();
                    PYYMediaServerInfo _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = PYYMediaServerInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onMediaServer(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onCallCode: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // A lone int follows the token, and it is passed through unchanged.
                    _arg0 = data.readInt();
                    this.onCallCode(_arg0);
                    return true;
                }
                case TRANSACTION_onCallStat: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The read order is int, int, then long. It must stay in step with
                    // Proxy.onCallStat, because the parcel carries no field names.
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    long _arg2;
                    _arg2 = data.readLong();
                    this.onCallStat(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onCallEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    // readString returns null when the writer wrote null, so content can be null
                    // here. Strings carry their own null encoding and need no separate marker.
                    _arg1 = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    long _arg3;
                    // The trailing long takes eight bytes. If it were read as an int, the argument
                    // would be truncated and any later reads would be misaligned.
                    _arg3 = data.readLong();
                    this.onCallEvent(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                case TRANSACTION_onStartUIShow: {
                    data.enforceInterface(DESCRIPTOR);
                    CallStartUIInfo _arg0;
                    if ((0 != data.readInt())) {
                        // This is the same decoding as in onStartUI, but the result goes to
                        // onStartUIShow.
                        _arg0 = CallStartUIInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onStartUIShow(_arg0);
                    return true;
                }
                case TRANSACTION_onFlagChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    boolean _arg2;
                    // The boolean is the third value. For example, the sequence 7, 2, 1 becomes
                    // onFlagChanged(7, 2, true).
                    _arg2 = (0 != data.readInt());
                    this.onFlagChanged(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onConfigs: {
                    data.enforceInterface(DESCRIPTOR);
                    MssdkCallConfigsInfo _arg0;
                    // The configs object uses the same null-marker scheme as the other
                    // parcelables, so it is read with its CREATOR only when the marker is nonzero.
                    if ((0 != data.readInt())) {
                        _arg0 = MssdkCallConfigsInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onConfigs(_arg0);
                    return true;
                }
            }
            // An unknown code falls through to Binder.onTransact, which handles the built-in
            // system codes and returns false for anything else. A code from a newer peer is
            // therefore dropped rather than dispatched.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is its own binder, so passing asBinder() to another process hands over this
            // object for the system to route transactions to.
            return this;
        }

        /**
         * Proxy turns each callback into a parcel and sends it one-way to the remote listener.
         * Every method writes its arguments in exactly the order the matching case in onTransact
         * reads them.
         */
        static final class Proxy implements sg.bigo.sdk.call.ip.ICallListener {
            /**
             * This field holds the binder passed to asInterface, which has already turned a null
             * binder into a null listener, so every Proxy wraps a non-null remote.
             */
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final android.os.IBinder asBinder() {
                // Returning the wrapped binder lets callers pass the listener on or register for
                // its death, rather than handing over the Proxy wrapper.
                return remote;
            }

            /**
             * @return the interface descriptor
             */
            private static String getDescriptor() {
                // This is the same constant that Stub enforces, so the token written here always
                // matches the receiver's check within one build.
                return DESCRIPTOR;
            }

            @Override
            public final void onAlerting(CallAlertingInfo callAlertingInfo)
                    throws android.os.RemoteException {
                // Parcel.obtain takes a parcel from a shared pool. The finally block recycles it
                // even when writeToParcel or transact throws, and the parcel must not be touched
                // after recycle.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    // The interface token must be the first thing written, because the receiving
                    // case calls enforceInterface before reading any argument.
                    _data.writeInterfaceToken(getDescriptor());
                    if ((callAlertingInfo != null)) {
                        _data.writeInt(1);
                        // Flags 0 request a plain write rather than PARCELABLE_WRITE_RETURN_VALUE,
                        // which fits a parcel that is only ever sent and never returned.
                        callAlertingInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // With FLAG_ONEWAY and a null reply, transact returns as soon as the system
                    // has queued the data, without waiting for the listener to run. Exceptions
                    // thrown inside the listener never come back here, but a RemoteException such
                    // as DeadObjectException can still be thrown if the remote process is gone.
                    remote.transact(Stub.TRANSACTION_onAlerting, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onReject(CallRejectInfo callRejectInfo)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    if ((callRejectInfo != null)) {
                        _data.writeInt(1);
                        // Writing the fields straight after marker 1 keeps the layout that the
                        // Stub expects: first the marker, then exactly what CallRejectInfo.CREATOR
                        // reads.
                        callRejectInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onReject, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onAccept(CallAcceptInfo callAcceptInfo)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    if ((callAcceptInfo != null)) {
                        _data.writeInt(1);
                        callAcceptInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onAccept, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onEnd(CallEndInfo callEndInfo)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    if ((callEndInfo != null)) {
                        _data.writeInt(1);
                        // A null end info is legal. The parcel then holds only the token and a 0,
                        // and the receiver calls onEnd(null).
                        callEndInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onEnd, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onStartAV(CallStartAVInfo startAVInfo, PYYMediaServerInfo mediaServerInfo)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    // The first marker and object are written before the second marker. With
                    // startAVInfo null and mediaServerInfo set, the parcel is token, 0, 1, server
                    // fields, and the Stub reads 0 as a null first argument before decoding the
                    // server info.
                    if ((startAVInfo != null)) {
                        _data.writeInt(1);
                        startAVInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Each argument gets its own marker, so either one can be null independently
                    // of the other.
                    if ((mediaServerInfo != null)) {
                        _data.writeInt(1);
                        mediaServerInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    remote.transact(Stub.TRANSACTION_onStartAV, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onMediaState(int uid, boolean speaking)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());

                    _data.writeInt(uid);

                    // The boolean is encoded as 1 or 0 because the Stub turns the int back into a
                    // boolean with a nonzero test.
                    _data.writeInt(((speaking) ? (1) : (0)));

                    remote.transact(Stub.TRANSACTION_onMediaState, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onStartUI(CallStartUIInfo startUIInfo)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    if ((startUIInfo != null)) {
                        _data.writeInt(1);
                        startUIInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onStartUI, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onExchange(CallExChangeInfo exChangeInfo)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    if ((exChangeInfo != null)) {
                        _data.writeInt(1);
                        exChangeInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onExchange, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onMediaServer(int isSuccess, PYYMediaServerInfo mediaServerInfo)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());

                    // The status int is written raw with no marker, and it must precede the server
                    // info marker to match the Stub's read order.
                    _data.writeInt(isSuccess);

                    if ((mediaServerInfo != null)) {
                        _data.writeInt(1);
                        mediaServerInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    remote.transact(Stub.TRANSACTION_onMediaServer, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onCallCode(int errorCode)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());

                    // The code is sent as is. No range is checked on either side.
                    _data.writeInt(errorCode);

                    remote.transact(Stub.TRANSACTION_onCallCode, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onCallStat(int uid, int type, long mediaType)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());

                    // The order uid, type, then mediaType as a long must match the Stub's int,
                    // int, long reads, because the parcel carries no field names.
                    _data.writeInt(uid);

                    _data.writeInt(type);

                    _data.writeLong(mediaType);

                    remote.transact(Stub.TRANSACTION_onCallStat, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onCallEvent(int type, String content, int subType, long extra)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());

                    _data.writeInt(type);

                    // writeString records null distinctly from an empty string, so the listener
                    // sees exactly the content passed in.
                    _data.writeString(content);

                    _data.writeInt(subType);

                    // extra is written last as an eight-byte long, after subType, matching the
                    // four reads in the Stub's onCallEvent case.
                    _data.writeLong(extra);

                    remote.transact(Stub.TRANSACTION_onCallEvent, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onStartUIShow(CallStartUIInfo startUIInfo)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    if ((startUIInfo != null)) {
                        _data.writeInt(1);
                        // The body is identical to onStartUI apart from the transaction code,
                        // which is what routes the call to onStartUIShow on the receiving side.
                        startUIInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onStartUIShow, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onFlagChanged(int hashCode, int flagType, boolean isUsed)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());

                    _data.writeInt(hashCode);

                    _data.writeInt(flagType);

                    // isUsed becomes 1 or 0 after the two ints, so onFlagChanged(7, 2, true) sends
                    // 7, 2, 1.
                    _data.writeInt(((isUsed) ? (1) : (0)));

                    remote.transact(Stub.TRANSACTION_onFlagChanged, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onConfigs(MssdkCallConfigsInfo role)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    // The configs object follows the same marker rule as the other parcelables: 1
                    // followed by its fields, or a lone 0 for null.
                    if ((role != null)) {
                        _data.writeInt(1);
                        role.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Like every other callback here, this call is one-way and returns before the
                    // listener has processed the configs.
                    remote.transact(Stub.TRANSACTION_onConfigs, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

    }

    /**
     * Incoming call.
     * @param alertingInfo incoming call information
     */
    void onAlerting(CallAlertingInfo alertingInfo) throws android.os.RemoteException;

    /**
     * The call was rejected.
     * @param rejectInfo reject information
     */
    void onReject(CallRejectInfo rejectInfo) throws android.os.RemoteException;

    /**
     * The call was accepted.
     * @param acceptInfo accept information
     */
    void onAccept(CallAcceptInfo acceptInfo) throws android.os.RemoteException;

    /**
     * The call has ended.
     * @param endInfo end information
     */
    void onEnd(CallEndInfo endInfo) throws android.os.RemoteException;

    /**
     * Audio/video for the call is to be started.
     * @param startAVInfo audio/video start information
     * @param mediaServerInfo media server information
     */
    void onStartAV(CallStartAVInfo startAVInfo, PYYMediaServerInfo mediaServerInfo) throws android.os.RemoteException;


    /**
     * Media state notification.
     */
    void onMediaState(int uid, boolean speaking) throws android.os.RemoteException;

    /**
     * Call UI is to be started.
     * @param startUIInfo UI information
     */
    void onStartUI(CallStartUIInfo startUIInfo) throws android.os.RemoteException;

    /**
     * Call exchange notification.
     * @param exChangeInfo exchange information
     */
    void onExchange(CallExChangeInfo exChangeInfo) throws android.os.RemoteException;

    /**
     * Media server notification.
     * @param mediaServerInfo media server information
     */
    void onMediaServer(int isSuccess, PYYMediaServerInfo mediaServerInfo) throws android.os.RemoteException;

    /**
     * Call code notification.
     * @param errorCode code
     */
    void onCallCode(int errorCode) throws android.os.RemoteException;

    /**
     * Call statistics notification.
     */
    void onCallStat(int uid, int type, long mediaType) throws android.os.RemoteException;

    /**
     * Generic call event callback.
     *
     * @param type    callback type
     * @param content callback data
     */
    void onCallEvent(int type, String content, int subType, long extra) throws android.os.RemoteException;

    /**
     * Call UI is shown.
     * @param startUI UI information
     */
    void onStartUIShow(CallStartUIInfo startUI) throws android.os.RemoteException;

    /**
     * A flag has changed.
     * @param flagType flag type
     * @param isUsed flag value
     */
    void onFlagChanged(int hashCode, int flagType, boolean isUsed) throws android.os.RemoteException;

    /**
     * Delivers the MSSDK call configs.
     *
     * @param info call configs
     */
    void onConfigs(MssdkCallConfigsInfo info) throws android.os.RemoteException;
}
