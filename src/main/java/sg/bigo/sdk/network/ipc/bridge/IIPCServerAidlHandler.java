/*
 * Defines the Binder contract a client uses to reach the server side: send a request, register or
 * unregister a push, remove a send, and hand over its own IIPCClientAidlHandler. The layout
 * matches IIPCClientAidlHandler: Stub unpacks parcels in onTransact and calls the matching method
 * on the local implementation, and Proxy packs each call and sends it one-way. Every entity
 * travels as a 1/0 presence flag followed by its fields. setCallback is the one method that sends
 * a binder rather than an entity, so the server gets an object it can call back into the client
 * through. No method here returns data.
 */
package sg.bigo.sdk.network.ipc.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;

/**
 * 服务端接口
 */
public interface IIPCServerAidlHandler extends IInterface {
    /**
     * 请求
     */
    void request(IPCRequestEntity entity) throws RemoteException;

    /**
     * 注册推送
     */
    void regPush(IPCRegPushEntity entity) throws RemoteException;

    /**
     * 解除注册推送
     */
    void unRegPush(IPCUnRegPushEntity entity) throws RemoteException;

    /**
     * removeSend
     */
    void removeSend(IPCRemoveSendEntity entity) throws RemoteException;

    /**
     * 设置回调
     */
    void setCallback(IIPCClientAidlHandler handler) throws RemoteException;

    abstract class Stub extends Binder implements IIPCServerAidlHandler {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface on arrival; a
         * parcel carrying any other token is rejected.
         */
        private static final String DESCRIPTOR = "sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler";
        /**
         * Codes 1 to 5 identify the five methods in onTransact; both processes must use the same
         * numbers.
         */
        static final int TRANSACTION_request = 1;
        static final int TRANSACTION_regPush = 2;
        static final int TRANSACTION_unRegPush = 3;
        static final int TRANSACTION_removeSend = 4;
        static final int TRANSACTION_setCallback = 5;

        public Stub() {
            // Lets asInterface in the same process find this object through queryLocalInterface
            // and use it without parcels.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IIPCServerAidlHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IIPCServerAidlHandler) {
                return (IIPCServerAidlHandler) iin;
            }

            // The binder is in another process, so calls go through a Proxy that marshals them.
            return new Stub.Proxy(obj);
        }

        static final class Proxy implements IIPCServerAidlHandler {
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
            public final void request(IPCRequestEntity request) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    // The int is a null marker: 1 and then the entity's fields, or 0 alone for
                    // null.
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // One-way, so the caller never learns whether the receiver handled the
                    // request; onTransact writes nothing to the reply for any of these codes.
                    mRemote.transact(Stub.TRANSACTION_request, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void regPush(IPCRegPushEntity request) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    mRemote.transact(Stub.TRANSACTION_regPush, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void unRegPush(IPCUnRegPushEntity request) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    mRemote.transact(Stub.TRANSACTION_unRegPush, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void removeSend(IPCRemoveSendEntity request) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    mRemote.transact(Stub.TRANSACTION_removeSend, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void setCallback(IIPCClientAidlHandler request) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    // Sends the handler's binder rather than a parcelled entity, so the receiver
                    // can call into the sender's process; null is written as a null binder.
                    _data.writeStrongBinder((request != null ? request.asBinder() : null));
                    // Also one-way; the caller does not wait for the server to store the callback.
                    mRemote.transact(Stub.TRANSACTION_setCallback, _data, null, IBinder.FLAG_ONEWAY);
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
                case TRANSACTION_request: {
                    // Checks the token before reading, so the following readInt lines up with the
                    // null marker written by Proxy.
                    data.enforceInterface(DESCRIPTOR);
                    IPCRequestEntity _arg0;
                    // 0 means the sender passed null, and the implementation is then called with
                    // null.
                    if (0 != data.readInt()) {
                        _arg0 = IPCRequestEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.request(_arg0);
                    return true;
                }
                case TRANSACTION_regPush: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCRegPushEntity _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = IPCRegPushEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.regPush(_arg0);
                    return true;
                }
                case TRANSACTION_unRegPush: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCUnRegPushEntity _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = IPCUnRegPushEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.unRegPush(_arg0);
                    return true;
                }
                case TRANSACTION_removeSend: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCRemoveSendEntity _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = IPCRemoveSendEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.removeSend(_arg0);
                    return true;
                }
                case TRANSACTION_setCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IIPCClientAidlHandler _arg0;
                    // readStrongBinder yields null when the sender wrote a null binder, which
                    // becomes a null callback below.
                    IBinder binder = data.readStrongBinder();
                    if (binder != null) {
                        // This literal has to equal the client interface's private descriptor; if
                        // the two differ, a same-process callback is no longer found here and is
                        // wrapped in a Proxy, so calls still arrive but go through parcels.
                        IInterface iin = binder.queryLocalInterface("sg.bigo.sdk.network.ipc.bridge.IIPCClientAidlHandler");
                        if (iin != null && iin instanceof IIPCClientAidlHandler) {
                            _arg0 = (IIPCClientAidlHandler) iin;
                        } else {
                            // Reachable because Proxy is package-private and this class is in the
                            // same package; calls made through it reach the client's
                            // Stub.onTransact.
                            _arg0 = new IIPCClientAidlHandler.Stub.Proxy(binder);
                        }

                    } else {
                        _arg0 = null;
                    }

                    // The implementation receives either the local client object, a Proxy to a
                    // remote one, or null.
                    this.setCallback(_arg0);
                    return true;
                }
            }

            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
