/*
 * Declares the Binder interface of the message service and its Android plumbing. Stub turns
 * incoming transactions into calls on an implementation, and Proxy turns method calls into
 * transactions on a remote binder. A client gets an instance through Stub.asInterface, which
 * returns the local object in-process and a Proxy otherwise. For each call, Proxy writes the
 * interface token and then the arguments in a fixed order, and Stub reads them back in that order
 * before invoking the method. checkNow, saveMessage, saveMessages, revokeMsgs, revokeChatMsgs and
 * clearPendingQueue are sent one-way; the rest wait for a reply that carries an exception slot and
 * a result.
 */
package sg.bigo.sdk.message.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import sg.bigo.sdk.message.ISendMessageInternalListener;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * Binder contract for the message service. Stub and Proxy must agree on every transaction code
 * and on the order in which each call writes and reads its arguments.
 */
public interface IServiceMessageManager extends IInterface {

    /**
     * Looks up a binder by name. Across processes the result is written with writeStrongBinder and
     * may arrive as null.
     */
    IBinder getBinder(String name) throws RemoteException;

    /**
     * Proxy sends this one-way, so the caller returns at once and learns nothing of a failure
     * inside the service.
     */
    void checkNow() throws RemoteException;

    /**
     * One-way like checkNow. The array travels as a long array: null is sent as length -1 and read
     * back as null.
     */
    void revokeMsgs(long[] sendSeqs) throws RemoteException;

    /**
     * One-way. Elements are written with writeTypedArray, so both a null array and null elements
     * keep their null-ness.
     */
    void saveMessages(BigoMessage[] messages) throws RemoteException;

    /**
     * Blocks until the service replies. The boolean comes back as an int, where nonzero means
     * true.
     */
    boolean readMsg(BigoMessage message) throws RemoteException;

    /**
     * The message is sent behind a presence flag so that null survives the trip, and priority
     * follows as one byte.
     */
    boolean sendMsg(BigoMessage message, byte priority) throws RemoteException;

    /**
     * The listener crosses as a strong binder, so a remote service can call back into the caller's
     * process. saveTransmitted is sent as int 1 or 0.
     */
    boolean sendMsgWithListener(BigoMessage message, byte priority, ISendMessageInternalListener listener,
                                boolean saveTransmitted) throws RemoteException;

    /**
     * One-way, with no arguments besides the interface token.
     */
    void clearPendingQueue() throws RemoteException;

    /**
     * One-way. A null message is sent as the marker 0 and reaches the implementation as null.
     */
    void saveMessage(BigoMessage message) throws RemoteException;

    void revokeChatMsgs(long[] chatIds) throws RemoteException;

    abstract class Stub extends Binder implements IServiceMessageManager {

        /**
         * Codes run from 1 to 10 but are declared out of order. Stub and Proxy must use the same
         * value for each method, and the values must stay distinct and at or above
         * IBinder.FIRST_CALL_TRANSACTION, which is 1.
         */
        static final int TRANSACTION_checkNow = 1;
        static final int TRANSACTION_getBinder = 10;
        static final int TRANSACTION_readMsg = 4;
        static final int TRANSACTION_saveMessage = 5;
        static final int TRANSACTION_saveMessages = 6;
        static final int TRANSACTION_sendMsg = 2;
        static final int TRANSACTION_sendMsgWithListener = 3;
        static final int TRANSACTION_clearPendingQueue = 9;
        static final int TRANSACTION_revokeChatMsgs = 8;
        static final int TRANSACTION_revokeMsgs = 7;
        /**
         * The same descriptor is written inline everywhere below. The token Proxy writes must
         * equal the one Stub enforces, otherwise enforceInterface throws SecurityException.
         */
        private static final String DESCRIPTOR = "sg.bigo.sdk.message.service.IServiceMessageManager";

        public Stub() {
            // Registering itself makes queryLocalInterface on this binder return this object,
            // which is how asInterface detects a same-process caller.
            this.attachInterface(this, "sg.bigo.sdk.message.service.IServiceMessageManager");
        }

        /**
         * Returns null for a null binder. In the same process the object itself is returned, so
         * arguments are passed by reference without being parcelled. Otherwise calls go through
         * Proxy.
         */
        public static IServiceMessageManager asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface interfaceLocal = iBinder.queryLocalInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
            // The instanceof test guards against a local object of another type registered under
            // this descriptor.
            if (interfaceLocal != null && interfaceLocal instanceof IServiceMessageManager) {
                return (IServiceMessageManager) interfaceLocal;
            }
            // Remote binders are wrapped, and each call creates a fresh Proxy that holds nothing
            // but the binder.
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case must read fields in exactly the order the matching Proxy method wrote them.
         * Calls sent without a reply parcel get no reply data here.
         */
        @Override
        public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
            // Holds the optional BigoMessage argument; it stays null when the sender wrote the 0
            // marker.
            Object bigoMessage = null;
            switch (n) {
                default: {
                    // Unknown codes fall to Binder's own handling, which returns false for codes
                    // it does not recognise.
                    return super.onTransact(n, parcel, parcel2, n2);
                }
                case IBinder.INTERFACE_TRANSACTION: {
                    // Answers descriptor queries. This is the only case that writes a reply
                    // without calling enforceInterface first.
                    parcel2.writeString("sg.bigo.sdk.message.service.IServiceMessageManager");
                    return true;
                }
                case TRANSACTION_checkNow: {
                    // One-way call: no reply is written, since Proxy passes null for the reply
                    // parcel.
                    parcel.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                    this.checkNow();
                    return true;
                }
                case TRANSACTION_sendMsg: {
                    parcel.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                    // A nonzero flag means a BigoMessage follows. It must be consumed before the
                    // priority byte because Proxy wrote the message first.
                    if (parcel.readInt() != 0) {
                        bigoMessage = BigoMessage.CREATOR.createFromParcel(parcel);
                    }
                    n = this.sendMsg((BigoMessage) bigoMessage, parcel.readByte()) ? 1 : 0;
                    // writeNoException comes before the result because Proxy calls readException
                    // before readInt; swapping them would misread the reply.
                    parcel2.writeNoException();
                    parcel2.writeInt(n);
                    return true;
                }
                case TRANSACTION_sendMsgWithListener: {
                    parcel.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                    if (parcel.readInt() != 0) {
                        bigoMessage = BigoMessage.CREATOR.createFromParcel(parcel);
                    }
                    byte by = parcel.readByte();
                    ISendMessageInternalListener iSendMessageInternalListener = null;
                    // readStrongBinder yields null when the caller passed no listener, which
                    // leaves the listener argument null.
                    Object object = parcel.readStrongBinder();
                    if (object != null) {
                        IInterface iInterface = ((IBinder)object).queryLocalInterface("sg.bigo.sdk.message.ISendMessageInternalListener");
                        // A listener from the same process is used directly. A remote one is
                        // wrapped in its proxy so that callbacks become transactions back to the
                        // caller.
                        iSendMessageInternalListener = iInterface != null && iInterface instanceof ISendMessageInternalListener ? (ISendMessageInternalListener)iInterface : new ISendMessageInternalListener.SendMessageInternalListenerStub.SendMessageInternalListenerProxy((IBinder)object);
                    }
                    // The last field is the saveTransmitted flag, encoded as an int.
                    boolean bl = parcel.readInt() != 0;
                    boolean bl2 = this.sendMsgWithListener((BigoMessage)bigoMessage, by, iSendMessageInternalListener, bl);
                    n = bl2 ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(n);
                    return true;
                }
                case TRANSACTION_readMsg: {
                    parcel.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                    if (parcel.readInt() != 0) {
                        bigoMessage = BigoMessage.CREATOR.createFromParcel(parcel);
                    }
                    n = this.readMsg((BigoMessage) bigoMessage) ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(n);
                    return true;
                }
                case TRANSACTION_saveMessage: {
                    parcel.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                    if (parcel.readInt() != 0) {
                        bigoMessage = BigoMessage.CREATOR.createFromParcel(parcel);
                    }
                    // One-way, so no reply is written even though a message was read.
                    this.saveMessage((BigoMessage) bigoMessage);
                    return true;
                }
                case TRANSACTION_saveMessages: {
                    parcel.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                    // createTypedArray returns null when Proxy wrote a null array, and it keeps
                    // null elements.
                    this.saveMessages(parcel.createTypedArray(BigoMessage.CREATOR));
                    return true;
                }
                case TRANSACTION_revokeMsgs: {
                    parcel.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                    // createLongArray mirrors writeLongArray, so a null array written by Proxy
                    // comes back as null.
                    this.revokeMsgs(parcel.createLongArray());
                    return true;
                }
                case TRANSACTION_revokeChatMsgs: {
                    parcel.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                    this.revokeChatMsgs(parcel.createLongArray());
                    return true;
                }
                case TRANSACTION_clearPendingQueue: {
                    parcel.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                    this.clearPendingQueue();
                    return true;
                }
                // This label has no body and falls out of the switch. Every other case returns, so
                // the code after the switch runs only for getBinder.
                case TRANSACTION_getBinder: 
            }
            parcel.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
            String string = parcel.readString();
            // The result may be null; writeStrongBinder sends it as a null binder and Proxy reads
            // it back as null.
            IBinder iBinder = this.getBinder(string);
            parcel2.writeNoException();
            parcel2.writeStrongBinder(iBinder);
            return true;
        }

        /**
         * Client side, used when the service lives in another process. Each method obtains pooled
         * parcels, writes the token and arguments in the order Stub reads them, and transacts. It
         * recycles the parcels in finally so they return to the pool even when transact throws.
         */
        static final class Proxy implements IServiceMessageManager {

            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                // Returning the remote binder lets this proxy be passed on through another Parcel
                // as the same service object.
                return this.remote;
            }

            private static String getInterfaceDescriptor() {
                return "sg.bigo.sdk.message.service.IServiceMessageManager";
            }

            @Override
            public final void checkNow() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    // Flag 1 marks the call one-way with no reply parcel, so transact returns
                    // without waiting for checkNow to run.
                    this.remote.transact(TRANSACTION_checkNow, parcel, null, 1);
                    return;
                }
                finally {
                    parcel.recycle();
                }
            }

            @Override
            public final boolean sendMsg(BigoMessage bigoMessage, byte by) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                // A second parcel receives the reply, because this call waits for a result.
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    // Writing 1 or 0 before the message lets Stub tell a null message from a
                    // present one.
                    if (bigoMessage != null) {
                        parcel.writeInt(1);
                        bigoMessage.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeByte(by);
                    // Flag 0 makes transact block until onTransact has written the reply.
                    this.remote.transact(TRANSACTION_sendMsg, parcel, parcel2, 0);
                    // Rethrows any exception the service reported, before the result is read.
                    parcel2.readException();
                    return parcel2.readInt() != 0;
                }
                finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final boolean sendMsgWithListener(BigoMessage bigoMessage, byte by, ISendMessageInternalListener iSendMessageInternalListener, boolean bl) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    if (bigoMessage != null) {
                        parcel.writeInt(1);
                        bigoMessage.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeByte(by);
                    // A null listener is sent as a null binder, and Stub then passes null to the
                    // implementation.
                    IBinder iBinder = iSendMessageInternalListener != null ? iSendMessageInternalListener.asBinder() : null;
                    parcel.writeStrongBinder(iBinder);
                    int n = bl ? 1 : 0;
                    parcel.writeInt(n);
                    this.remote.transact(TRANSACTION_sendMsgWithListener, parcel, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readInt() != 0;
                }
                finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final boolean readMsg(BigoMessage bigoMessage) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    if (bigoMessage != null) {
                        parcel.writeInt(1);
                        bigoMessage.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_readMsg, parcel, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readInt() != 0;
                }
                finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void saveMessage(BigoMessage bigoMessage) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    if (bigoMessage != null) {
                        parcel.writeInt(1);
                        bigoMessage.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // One-way like checkNow, so any failure while saving stays inside the service.
                    this.remote.transact(TRANSACTION_saveMessage, parcel, null, 1);
                    return;
                }
                finally {
                    parcel.recycle();
                }
            }

            @Override
            public final void saveMessages(BigoMessage[] bigoMessageArray) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    // Writes the length, or -1 for null, followed by each element with its own
                    // presence marker.
                    parcel.writeTypedArray(bigoMessageArray, 0);
                    this.remote.transact(TRANSACTION_saveMessages, parcel, null, 1);
                    return;
                }
                finally {
                    parcel.recycle();
                }
            }

            @Override
            public final void revokeMsgs(long[] lArray) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    // writeLongArray writes -1 for a null array, which createLongArray turns back
                    // into null.
                    parcel.writeLongArray(lArray);
                    this.remote.transact(TRANSACTION_revokeMsgs, parcel, null, 1);
                    return;
                }
                finally {
                    parcel.recycle();
                }
            }

            @Override
            public final void revokeChatMsgs(long[] lArray) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    parcel.writeLongArray(lArray);
                    this.remote.transact(TRANSACTION_revokeChatMsgs, parcel, null, 1);
                    return;
                }
                finally {
                    parcel.recycle();
                }
            }

            @Override
            public final void clearPendingQueue() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    this.remote.transact(TRANSACTION_clearPendingQueue, parcel, null, 1);
                    return;
                }
                finally {
                    parcel.recycle();
                }
            }

            @Override
            public final IBinder getBinder(String string) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    parcel.writeString(string);
                    this.remote.transact(TRANSACTION_getBinder, parcel, parcel2, 0);
                    parcel2.readException();
                    // May be null when the service has no binder for this name.
                    return parcel2.readStrongBinder();
                }
                finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }

    }

}
