/*
 * Carries the call-service contract across a Binder in both directions. The abstract Stub sits in
 * the service process: for each transaction code it checks the interface token, reads the
 * arguments in a fixed order, calls the matching abstract method and writes a header and then the
 * result into the reply. The Proxy sits in the client process and mirrors each step: it writes the
 * same token and arguments in the same order, sends the transaction and reads the header and
 * result back. Both sides must agree on the codes, the field order and the 1/0 presence flags that
 * come before any nullable Parcelable. Two methods, getLinkInfo and getIncomingCall, fill a
 * caller's object from the reply.
 */
package sg.bigo.sdk.call.ip;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import sg.bigo.sdk.call.data.CallParams;
import sg.bigo.sdk.call.data.CallStartUIInfo;
import sg.bigo.sdk.call.data.LinkInfo;
import sg.bigo.sdk.call.data.MssdkCallConfigsInfo;
import sg.bigo.sdk.call.stat.IPCallDotStat;
import sg.bigo.sdk.call.stat.IPCallStat;

/**
 * Binder interface of the call service (IpCallManager2) as seen from the client (IpCallManager).
 * Every call is synchronous and waits for the reply.
 */
public interface ICallManager extends IInterface {

    /** Starts an outgoing call; returns 1 when the call was started. */
    int startCall(int ssrcid, String phone, String sphone, int svr, int calltype, byte[] callerExtra, byte[] calleeInfo, CallParams params) throws RemoteException;

    /** Answers the incoming call ssrcid. */
    int answerCall(boolean isVideo, int ssrcid, int method) throws RemoteException;

    /** Stops the call ssrcid with the given reason. */
    boolean stopCall(int reason, int ssrcid, boolean isFromUser) throws RemoteException;

    /** The call UI has started. */
    boolean onUIStarted(int ssrcid) throws RemoteException;

    /** Keep-alive from the call UI. */
    boolean onUIPing(int ssrcid) throws RemoteException;

    /** Acknowledges the head of the UI message queue. */
    boolean ackCallMsg(int messageId) throws RemoteException;

    /** Sends a key/value pair to the peer. */
    boolean exchangeInfo(int uid, String key, String val, int ssrcid) throws RemoteException;

    /** Asks again for the media server list of the call. */
    boolean regetMsList(int sid, int ssrcid) throws RemoteException;

    /** Stores the broadcast action used for background incoming calls. */
    boolean isUserValid(String boardCast) throws RemoteException;

    /** ssrcid of the active call, or 0. */
    int getCallCount() throws RemoteException;

    /** Sets the decoder configuration sent to peers. */
    void setDecoderCfg(int decoderCfg) throws RemoteException;

    /** Decoder configuration sent to peers. */
    int getDecoderCfg() throws RemoteException;

    /** Sets the video resolution. */
    void setScreenSize(int width, int height) throws RemoteException;

    /** Fills linkInfo with the link state and proxy. */
    void getLinkInfo(LinkInfo linkInfo) throws RemoteException;

    /** Sets the listener for call events. */
    void setCallListener(ICallListener listener) throws RemoteException;

    /** Fills info from the current call when ssrcid matches it. */
    boolean getIncomingCall(CallStartUIInfo info, int ssrcid) throws RemoteException;

    /** Ends the active call because the account changed. */
    void release() throws RemoteException;

    /** Sends the call statistics. */
    void reportCallStat(int sendType, IPCallStat stat, IPCallDotStat dotStat) throws RemoteException;

    /** Asks the media server for the call configuration. */
    void getMssdkConfig(MssdkCallConfigsInfo configsInfo) throws RemoteException;

    /**
     * Service side of the interface: the service implements the abstract methods, and the Binder
     * driver delivers incoming parcels to onTransact on this object.
     */
    abstract class Stub extends Binder implements ICallManager {
        /**
         * Token the Proxy writes first in every request and enforceInterface checks, and the key
         * under which attachInterface registers this object; the Stub and the Proxy must use the
         * same string or every call is refused.
         */
        private static final String DESCRIPTOR = "sg.bigo.sdk.call.ip.ICallManager";

        /** Transaction codes are positional; new methods go at the end. */
        static final int TRANSACTION_startCall = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * The Stub's switch and the Proxy's transact calls both take their codes from these
         * constants. IBinder.FIRST_CALL_TRANSACTION is 1, so startCall is code 1 and answerCall is
         * code 2.
         */
        static final int TRANSACTION_answerCall = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stopCall = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onUIStarted = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onUIPing = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_ackCallMsg = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_exchangeInfo = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_regetMsList = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isUserValid = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getCallCount = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setDecoderCfg = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getDecoderCfg = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setScreenSize = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getLinkInfo = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setCallListener = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getIncomingCall = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_reportCallStat = IBinder.FIRST_CALL_TRANSACTION + 17;
        /**
         * Last code: FIRST_CALL_TRANSACTION + 18 = 19, giving nineteen transactions, one per
         * interface method.
         */
        static final int TRANSACTION_getMssdkConfig = IBinder.FIRST_CALL_TRANSACTION + 18;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface on this binder return the Stub
            // itself, which asInterface relies on for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder from a service connection into an ICallManager. A null binder gives null.
         * A binder owned by this process gives the Stub object itself, so its methods run as plain
         * Java calls with no parceling. Any other binder is wrapped in a new Proxy.
         */
        public static ICallManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local interface registered under this descriptor is returned only if it really is
            // an ICallManager; otherwise the binder is treated as remote.
            if (iin != null && iin instanceof ICallManager) {
                return (ICallManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatcher for every incoming call. Each case reads exactly what the matching Proxy
         * method wrote, in the same order. A mismatch in count or order would shift every later
         * read.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Descriptor query from the framework: it is answered without a token check,
                // because the request carries no token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startCall: {
                    // enforceInterface throws SecurityException when the request's leading token
                    // is not DESCRIPTOR, so a parcel meant for another interface never reaches
                    // startCall.
                    data.enforceInterface(DESCRIPTOR);
                    int ssrcid = data.readInt();
                    String phone = data.readString();
                    String sphone = data.readString();
                    int svr = data.readInt();
                    int calltype = data.readInt();
                    // The Proxy wrote these with writeByteArray, and a null array read back here
                    // is null again.
                    byte[] callerExtra = data.createByteArray();
                    byte[] calleeInfo = data.createByteArray();
                    CallParams params;
                    // The presence flag written by the Proxy: 0 means params was null and nothing
                    // follows; any other value means a CallParams body comes next.
                    if (data.readInt() != 0) {
                        params = CallParams.CREATOR.createFromParcel(data);
                    } else {
                        params = null;
                    }
                    // If startCall throws, control leaves before writeNoException, so no success
                    // header or result is written to the reply.
                    int _result = startCall(ssrcid, phone, sphone, svr, calltype, callerExtra, calleeInfo, params);
                    // The header goes in front of the result because the Proxy's readException
                    // consumes it first; without it the Proxy would read the result in its place.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_answerCall: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans cross as ints, and any non-zero value counts as true. For example,
                    // the Proxy sends 1 for isVideo=true.
                    boolean isVideo = data.readInt() != 0;
                    int ssrcid = data.readInt();
                    int method = data.readInt();
                    int _result = answerCall(isVideo, ssrcid, method);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_stopCall: {
                    data.enforceInterface(DESCRIPTOR);
                    int reason = data.readInt();
                    int ssrcid = data.readInt();
                    boolean isFromUser = data.readInt() != 0;
                    boolean _result = stopCall(reason, ssrcid, isFromUser);
                    reply.writeNoException();
                    // Boolean results go back as 1 or 0, and the Proxy turns them back into
                    // booleans with != 0.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onUIStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    int ssrcid = data.readInt();
                    boolean _result = onUIStarted(ssrcid);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onUIPing: {
                    data.enforceInterface(DESCRIPTOR);
                    int ssrcid = data.readInt();
                    boolean _result = onUIPing(ssrcid);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_ackCallMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    int messageId = data.readInt();
                    boolean _result = ackCallMsg(messageId);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_exchangeInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int uid = data.readInt();
                    String key = data.readString();
                    String val = data.readString();
                    int ssrcid = data.readInt();
                    boolean _result = exchangeInfo(uid, key, val, ssrcid);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_regetMsList: {
                    data.enforceInterface(DESCRIPTOR);
                    int sid = data.readInt();
                    int ssrcid = data.readInt();
                    boolean _result = regetMsList(sid, ssrcid);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isUserValid: {
                    data.enforceInterface(DESCRIPTOR);
                    String boardCast = data.readString();
                    boolean _result = isUserValid(boardCast);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getCallCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getCallCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setDecoderCfg: {
                    data.enforceInterface(DESCRIPTOR);
                    int decoderCfg = data.readInt();
                    setDecoderCfg(decoderCfg);
                    // Void methods put only the header in the reply. The Proxy still reads it, so
                    // an exception in the service still reaches the caller.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDecoderCfg: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getDecoderCfg();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setScreenSize: {
                    data.enforceInterface(DESCRIPTOR);
                    int width = data.readInt();
                    int height = data.readInt();
                    setScreenSize(width, height);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLinkInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // The request carries no LinkInfo. A fresh object is created here for the
                    // service to fill, and whatever the caller's object held before is never sent.
                    LinkInfo linkInfo = new LinkInfo();
                    getLinkInfo(linkInfo);
                    reply.writeNoException();
                    // out parameter: written back for the proxy to read into the caller's object
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE marks the write as a return value. This is the
                    // body the Proxy reads after the presence flag 1 written just above.
                    linkInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_setCallListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The Proxy writes a null binder when it is given a null listener, so the
                    // object passed on here may stand for no listener.
                    ICallListener listener = ICallListener.Stub.asInterface(data.readStrongBinder());
                    setCallListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getIncomingCall: {
                    data.enforceInterface(DESCRIPTOR);
                    // A fresh CallStartUIInfo is created here and the caller's object is not sent.
                    // The reply holds three items in this order: the boolean result, the presence
                    // flag 1 and the filled info. The info is written even when the result is
                    // false.
                    CallStartUIInfo info = new CallStartUIInfo();
                    int ssrcid = data.readInt();
                    boolean _result = getIncomingCall(info, ssrcid);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    // out parameter: written back for the proxy to read into the caller's object
                    reply.writeInt(1);
                    info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_release: {
                    data.enforceInterface(DESCRIPTOR);
                    release();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportCallStat: {
                    data.enforceInterface(DESCRIPTOR);
                    int sendType = data.readInt();
                    IPCallStat stat;
                    // stat and dotStat each carry their own presence flag. For example, a null
                    // stat and a non-null dotStat arrive as 0, then 1, then the dotStat body.
                    if (data.readInt() != 0) {
                        stat = IPCallStat.CREATOR.createFromParcel(data);
                    } else {
                        stat = null;
                    }
                    IPCallDotStat dotStat;
                    if (data.readInt() != 0) {
                        dotStat = IPCallDotStat.CREATOR.createFromParcel(data);
                    } else {
                        dotStat = null;
                    }
                    reportCallStat(sendType, stat, dotStat);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMssdkConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    MssdkCallConfigsInfo configsInfo;
                    // Here configsInfo is only an input. Nothing is written back after the header,
                    // so changes the service makes to this object stay in the service process.
                    if (data.readInt() != 0) {
                        configsInfo = MssdkCallConfigsInfo.CREATOR.createFromParcel(data);
                    } else {
                        configsInfo = null;
                    }
                    getMssdkConfig(configsInfo);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder.onTransact. That call returns false for codes
            // it does not know either.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side. Each method turns one call into one blocking transaction on the remote
         * binder, and none of them keeps state beyond that binder.
         */
        static final class Proxy implements ICallManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so passing this proxy on to another call
                // hands over the service's binder and not a new one.
                return remote;
            }

            @Override
            public int startCall(int ssrcid, String phone, String sphone, int svr, int calltype, byte[] callerExtra, byte[] calleeInfo, CallParams params) throws RemoteException {
                // Every Proxy method follows the same pattern. It takes two pooled parcels, writes
                // the token and the arguments, calls transact, reads the exception header and then
                // the result. The finally block hands both parcels back to the pool on success and
                // on any exception.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(ssrcid);
                    data.writeString(phone);
                    data.writeString(sphone);
                    data.writeInt(svr);
                    data.writeInt(calltype);
                    // A null array is allowed here; the Stub reads it back with createByteArray.
                    data.writeByteArray(callerExtra);
                    data.writeByteArray(calleeInfo);
                    // The flag 1 or 0 tells the Stub whether a CallParams body follows. Without it
                    // the Stub could not tell a null params from the next field.
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 is a two-way call, so the thread waits here until the service has
                    // finished startCall and written the reply.
                    remote.transact(Stub.TRANSACTION_startCall, data, reply, 0);
                    // readException rethrows an exception the service wrote into the reply, so
                    // _result is read only after a normal return.
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // _result is certainly assigned here: any exception inside the try leaves the
                // method before this line.
                return _result;
            }

            @Override
            public int answerCall(boolean isVideo, int ssrcid, int method) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as 1 or 0, and the Stub reads it back with != 0.
                    data.writeInt(isVideo ? 1 : 0);
                    data.writeInt(ssrcid);
                    data.writeInt(method);
                    remote.transact(Stub.TRANSACTION_answerCall, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean stopCall(int reason, int ssrcid, boolean isFromUser) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reason);
                    data.writeInt(ssrcid);
                    data.writeInt(isFromUser ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_stopCall, data, reply, 0);
                    reply.readException();
                    // Any non-zero reply value counts as true.
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean onUIStarted(int ssrcid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(ssrcid);
                    remote.transact(Stub.TRANSACTION_onUIStarted, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean onUIPing(int ssrcid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(ssrcid);
                    remote.transact(Stub.TRANSACTION_onUIPing, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean ackCallMsg(int messageId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(messageId);
                    remote.transact(Stub.TRANSACTION_ackCallMsg, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean exchangeInfo(int uid, String key, String val, int ssrcid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeString(key);
                    data.writeString(val);
                    data.writeInt(ssrcid);
                    remote.transact(Stub.TRANSACTION_exchangeInfo, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean regetMsList(int sid, int ssrcid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sid);
                    data.writeInt(ssrcid);
                    remote.transact(Stub.TRANSACTION_regetMsList, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isUserValid(String boardCast) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(boardCast);
                    remote.transact(Stub.TRANSACTION_isUserValid, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getCallCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Nothing besides the token is sent. The reply's single int is the service's
                    // answer.
                    remote.transact(Stub.TRANSACTION_getCallCount, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void setDecoderCfg(int decoderCfg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(decoderCfg);
                    remote.transact(Stub.TRANSACTION_setDecoderCfg, data, reply, 0);
                    // The reply holds only the header. Reading it is still needed so a failure
                    // inside the service surfaces here as an exception.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getDecoderCfg() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getDecoderCfg, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void setScreenSize(int width, int height) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(width);
                    data.writeInt(height);
                    remote.transact(Stub.TRANSACTION_setScreenSize, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getLinkInfo(LinkInfo linkInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No LinkInfo is written into the request. The caller's object is only a
                    // target for the reply.
                    remote.transact(Stub.TRANSACTION_getLinkInfo, data, reply, 0);
                    reply.readException();
                    // The Stub always writes 1 before the body, so on a normal reply the caller's
                    // linkInfo is overwritten. linkInfo must therefore not be null, or
                    // readFromParcel fails. A 0 flag would leave it untouched.
                    if (reply.readInt() != 0) {
                        linkInfo.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setCallListener(ICallListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, and the Stub passes the result of
                    // ICallListener.Stub.asInterface on to setCallListener.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_setCallListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getIncomingCall(CallStartUIInfo info, int ssrcid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only ssrcid goes out; info is filled from the reply.
                    data.writeInt(ssrcid);
                    remote.transact(Stub.TRANSACTION_getIncomingCall, data, reply, 0);
                    reply.readException();
                    // The reply is read in the order the Stub wrote it: the boolean result first,
                    // then the presence flag and the info body.
                    _result = reply.readInt() != 0;
                    if (reply.readInt() != 0) {
                        // Runs even when the result is false, because the Stub always writes flag
                        // 1 and a body; info must not be null.
                        info.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // After the header nothing else comes back.
                    remote.transact(Stub.TRANSACTION_release, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportCallStat(int sendType, IPCallStat stat, IPCallDotStat dotStat) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sendType);
                    // Each statistics object is preceded by its own 1/0 flag, so either one may be
                    // null on its own.
                    if (stat != null) {
                        data.writeInt(1);
                        stat.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (dotStat != null) {
                        data.writeInt(1);
                        dotStat.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_reportCallStat, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getMssdkConfig(MssdkCallConfigsInfo configsInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // configsInfo goes only one way. The reply carries nothing back, so this
                    // caller's object is not updated by the service.
                    if (configsInfo != null) {
                        data.writeInt(1);
                        configsInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_getMssdkConfig, data, reply, 0);
                    // Only the exception header is checked; no data follows it in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
