/*
 * Defines the Binder contract through which responses and pushes are delivered to a client,
 * possibly in another process. Stub is the receiving end: a local object extends it, and
 * onTransact unpacks each incoming parcel and calls onPush or onResponse on that object. Proxy is
 * the sending end wrapped around a remote IBinder; each method writes the interface token, a 1/0
 * presence flag and then the entity, and sends a one-way transaction. asInterface picks between
 * the two, so callers get either the local object or a Proxy. Sender and receiver must agree on
 * the descriptor, the transaction codes and this field order.
 */
package sg.bigo.sdk.network.ipc.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;

/**
 * 发送给远程客户端的handler
 */
public interface IIPCClientAidlHandler extends IInterface {

    abstract class Stub extends Binder implements IIPCClientAidlHandler {
        /**
         * Proxy writes this as the interface token, and enforceInterface in onTransact checks it,
         * so a parcel carrying a different token is rejected before any entity is read.
         */
        private static final String DESCRIPTOR = "sg.bigo.sdk.network.ipc.bridge.IIPCClientAidlHandler";

        /**
         * These numbers are the only thing onTransact uses to pick the method, so both processes
         * must use the same values.
         */
        static final int TRANSACTION_onPush = 2;
        static final int TRANSACTION_onResponse = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface
            // returns it directly in the same process and the parcel path is skipped.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IIPCClientAidlHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IIPCClientAidlHandler) {
                return (IIPCClientAidlHandler) iin;
            }

            // The binder belongs to another process, so calls are wrapped in a Proxy and
            // marshalled through transact.
            return new Stub.Proxy(obj);
        }

        static final class Proxy implements IIPCClientAidlHandler {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }

            private static String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public final void onPush(IPCPushEntity request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    // The leading int is a null marker: 1 followed by the entity's fields, or 0
                    // alone for null; onTransact reads it first to decide whether to build an
                    // entity.
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // FLAG_ONEWAY makes transact return without waiting for the receiver, which is
                    // why no reply parcel is passed.
                    mRemote.transact(Stub.TRANSACTION_onPush, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public final void onResponse(IPCResponseEntity response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    if (response != null) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    mRemote.transact(Stub.TRANSACTION_onResponse, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query without calling any handler method.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPush: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCPushEntity _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = IPCPushEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.onPush(_arg0);
                    return true;
                }
                case TRANSACTION_onResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCResponseEntity _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = IPCResponseEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.onResponse(_arg0);
                    return true;
                }
            }

            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Called on the receiving side with null when the sender passed null.
     */
    void onPush(IPCPushEntity request) throws RemoteException;

    void onResponse(IPCResponseEntity response) throws RemoteException;
}
