/*
 * Binder callback interface through which a call processor reports call updates as an isAdded flag
 * plus optional CallParams. The receiving side extends the stub, whose onTransact decodes each
 * onCallUpdate parcel and invokes the subclass. The proxy is used when the listener's binder
 * belongs to another process, and it writes the same fields in the same order. asInterface chooses
 * between the local object and a proxy.
 */
package sg.bigo.sdk.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import sg.bigo.sdk.call.data.CallParams;

public interface CallProcessorListener extends IInterface {
    void onCallUpdate(boolean isAdded, CallParams params) throws RemoteException;

    abstract class CallProcessorListenerStub extends Binder implements CallProcessorListener {
        private static final String DESCRIPTOR = "sg.bigo.sdk.call.ICallProcessorListener";
        /**
         * This is the only method, so only offset 0 is used.
         */
        static final int TRANSACTION_onCallUpdate = IBinder.FIRST_CALL_TRANSACTION + 0;

        public CallProcessorListenerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, an in-process stub is returned as is, and anything else gets a
         * proxy.
         */
        public static CallProcessorListener asInterface(IBinder binder){
            if (binder == null) {
                return null;
            }
            IInterface interf = binder.queryLocalInterface(DESCRIPTOR);
            if (interf != null && (interf instanceof CallProcessorListener)) {
                return (CallProcessorListener) interf;
            }
            return new CallProcessorListenerProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case TRANSACTION_onCallUpdate: {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so isAdded is read before the params
                // marker and the params, matching the proxy's write order; a 0 marker yields null
                // params.
                this.onCallUpdate((data.readInt() != 0), (0 != data.readInt() ? sg.bigo.sdk.call.data.CallParams.CREATOR.createFromParcel(data) : null));
                reply.writeNoException();
                return true;
            }
            case INTERFACE_TRANSACTION :
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final class CallProcessorListenerProxy implements CallProcessorListener {
            private IBinder binder;

            CallProcessorListenerProxy(IBinder binder){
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
            public void onCallUpdate(boolean isAdded, CallParams params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getDescriptor());
                    // Wire layout: interface token, isAdded as 1 or 0, a 1/0 presence marker, then
                    // the params when present.
                    _data.writeInt(((isAdded) ? (1) : (0)));
                    if ((null != params)) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // This is a synchronous call: the caller waits until the listener's
                    // onCallUpdate returns, and readException rethrows any exception the listener
                    // reported.
                    binder.transact(TRANSACTION_onCallUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


        }
    }
}
