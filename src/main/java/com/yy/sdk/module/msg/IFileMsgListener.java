/*
 * Binder plumbing for a callback interface that declares no methods of its own, so only its
 * descriptor and identity cross processes. IMsgManager's Stub turns a received binder into this
 * type with asInterface. That gives the local object when the caller is in the same process, and
 * otherwise a Proxy that just holds the remote binder.
 */
package com.yy.sdk.module.msg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 文件消息（图片、语音、视频）发送的回调。
 */
public interface IFileMsgListener extends IInterface {
    public static abstract class Stub extends Binder implements IFileMsgListener {
        private static final String DESCRIPTOR = "com.yy.sdk.module.msg.IFileMsgListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFileMsgListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IFileMsgListener) {
                return (IFileMsgListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the descriptor query is answered here, because no call codes are defined, and
            // every other code falls to Binder's default handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IFileMsgListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this Proxy on to another call sends the
                // original object rather than a wrapper.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
