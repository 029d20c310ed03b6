/*
 * Binder IPC contract for a call processor that reports its state, starts a call from CallParams
 * with a listener for updates, switches it active or inactive, and hands out the IP and PSTN call
 * managers as further binders. CallProcessorStub is extended by the serving side: onTransact
 * checks the interface token, decodes each request parcel, calls the matching abstract method and
 * writes the result into the reply. CallProcessorProxy is the client side, and it writes arguments
 * in exactly the order onTransact reads them. asInterface returns the service object itself when
 * it is in the same process and a proxy otherwise. Both ends agree on a method only through the
 * shared transaction codes.
 */
package sg.bigo.sdk.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import sg.bigo.sdk.call.data.CallParams;
import sg.bigo.sdk.call.ip.ICallManager;
import sg.bigo.sdk.call.pstn.PstnCallManager;

public interface CallProcessor extends IInterface {
    int getState() throws RemoteException;
    void startCall(CallParams params, CallProcessorListener callProcessorListener) throws RemoteException;
    void setActive(boolean active) throws RemoteException;

    abstract ICallManager getIpProcessor() throws RemoteException;
    abstract PstnCallManager getPstnProcessor() throws RemoteException;

    /**
     * Service-side base class: a subclass implements the five call methods, and onTransact turns
     * each incoming parcel back into a call on them, then writes the status and any result into
     * the reply.
     */
    public static abstract class CallProcessorStub extends Binder implements CallProcessor {
        /**
         * Token the proxy writes first into every request and enforceInterface checks here; on a
         * mismatch the receiving side throws before any argument is read.
         */
        private static final String DESCRIPTOR = "sg.bigo.sdk.call.ICallProcessor";
        /**
         * Each method is identified on the wire only by its offset from FIRST_CALL_TRANSACTION,
         * not by declaration order: setActive is +4 although declared third, so proxy and stub
         * must keep using the same numbers.
         */
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_startCall = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getIpProcessor = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPstnProcessor = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setActive = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface find it when caller
         * and service share a process, so calls skip marshalling.
         */
        public CallProcessorStub() {attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process, and
         * otherwise a proxy that sends every call through transact.
         */
        public static CallProcessor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface interf = binder.queryLocalInterface(DESCRIPTOR);
            if (interf != null && (interf instanceof CallProcessor)) {
                return (CallProcessor) interf;
            }
            return new CallProcessorProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case TRANSACTION_getState: {
                data.enforceInterface(DESCRIPTOR);
                int result = getState();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_startCall: {
                data.enforceInterface(DESCRIPTOR);
                final sg.bigo.sdk.call.data.CallParams params;
                // A leading int says whether a CallParams follows: nonzero means the parcelable is
                // read next, 0 means null. This mirrors the 1/0 the proxy writes.
                if (0 != data.readInt()) {
                    params = sg.bigo.sdk.call.data.CallParams.CREATOR.createFromParcel(data);
                } else {
                    params = null;
                }
                final sg.bigo.sdk.call.CallProcessorListener listener;
                // The listener arrives as a binder. A local one is used directly, and a remote one
                // is wrapped in a listener proxy so callbacks travel back over IPC. The literal
                // below is the same token as CallProcessorListenerStub's DESCRIPTOR.
                IBinder listenerBinder = data.readStrongBinder();
                if (listenerBinder == null) {
                    listener = null;
                } else {
                    IInterface iinterface = listenerBinder.queryLocalInterface("sg.bigo.sdk.call.ICallProcessorListener");
                    if (iinterface == null || (!(iinterface instanceof CallProcessorListener))) {
                        listener = new CallProcessorListener.CallProcessorListenerStub.CallProcessorListenerProxy(listenerBinder);
                    } else {
                        listener = (sg.bigo.sdk.call.CallProcessorListener)iinterface;
                    }
                }
                this.startCall(params, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getIpProcessor: {
                data.enforceInterface(DESCRIPTOR);
                final sg.bigo.sdk.call.ip.ICallManager _result = getIpProcessor();
                reply.writeNoException();
                // The manager goes back as its binder, or as a null binder when the implementation
                // returns null.
                reply.writeStrongBinder((null != _result ? _result.asBinder() : null));
                return true;
            }
            case TRANSACTION_getPstnProcessor: {
                data.enforceInterface(DESCRIPTOR);
                final sg.bigo.sdk.call.pstn.PstnCallManager _result = getPstnProcessor();
                reply.writeNoException();
                reply.writeStrongBinder((null != _result ? _result.asBinder() : null));
                return true;
            }
            case TRANSACTION_setActive: {
                data.enforceInterface(DESCRIPTOR);
                // Any nonzero int reads as true.
                setActive(0 != data.readInt());
                reply.writeNoException();
                return true;
            }
            // Answers the framework's descriptor query with this interface's token.
            case INTERFACE_TRANSACTION :
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side implementation. Every method serialises its arguments in the order
         * onTransact reads them and blocks in transact (flags 0, not one-way) until the service
         * replies. It then rethrows any exception the service reported, via readException.
         */
        static final class CallProcessorProxy implements CallProcessor {
            private IBinder binder;

            CallProcessorProxy(IBinder binder){
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            private static String getDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getState() throws RemoteException {
                // Parcels come from a pool and are recycled in finally on both success and
                // failure, so no path may keep a reference to them after returning.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    binder.transact(TRANSACTION_getState, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startCall(CallParams params, CallProcessorListener callProcessorListener) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    // Writes 1 followed by the params, or just 0 for null; the stub tests this int
                    // before creating from the parcel.
                    if ((null != params)) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Only the listener's binder crosses the process boundary, and the service
                    // later calls onCallUpdate through it.
                    _data.writeStrongBinder((((null != callProcessorListener )) ? (callProcessorListener.asBinder()) : (null)));
                    binder.transact(TRANSACTION_startCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ICallManager getIpProcessor() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ICallManager _result;
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    binder.transact(TRANSACTION_getIpProcessor, _data, _reply, 0);
                    _reply.readException();
                    // The reply binder is turned into an ICallManager by that interface's own
                    // Stub.asInterface.
                    _result = ICallManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public sg.bigo.sdk.call.pstn.PstnCallManager getPstnProcessor() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                sg.bigo.sdk.call.pstn.PstnCallManager _result;
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    binder.transact(TRANSACTION_getPstnProcessor, _data, _reply, 0);
                    _reply.readException();
                    _result = sg.bigo.sdk.call.pstn.PstnCallManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setActive(boolean active) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    // Booleans travel as 1 or 0.
                    _data.writeInt(((active) ? (1) : (0)));
                    binder.transact(TRANSACTION_setActive, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
