/*
 * Defines a Binder IPC contract that carries one send-result notification across processes: a
 * message id, a success flag, a chat id and a code. The nested stub is the receiving side. It
 * unmarshals transaction 1 and calls onSendResult on the implementation. asInterface returns that
 * local object when the caller is in the same process. Otherwise it wraps the remote binder in the
 * proxy, which marshals the same four values in the same order as a one-way call.
 */
package sg.bigo.sdk.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISendMessageInternalListener extends IInterface {
   void onSendResult(long msgId, boolean success, long chatId, int code) throws RemoteException;

   public abstract static class SendMessageInternalListenerStub extends Binder implements ISendMessageInternalListener {
      /**
       * Interface token written by the proxy and checked by the stub. Both sides repeat this
       * literal, so a change must reach every copy.
       */
      private static final String DESCRIPTOR = "sg.bigo.sdk.message.ISendMessageInternalListener";
      /**
       * Transaction code for the send result. The proxy passes the literal 1 to transact, so the
       * two must stay equal.
       */
      static final int TRANSACTION_onSendResult = 1;

      public SendMessageInternalListenerStub() {
         // Registers this object under the descriptor so that queryLocalInterface on the same
         // binder returns it directly, which lets asInterface skip the proxy.
         this.attachInterface(this, "sg.bigo.sdk.message.ISendMessageInternalListener");
      }

      public static ISendMessageInternalListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface iin = binder.queryLocalInterface("sg.bigo.sdk.message.ISendMessageInternalListener");
            // Same-process callers get the stub itself. Any other binder is wrapped in a fresh
            // proxy on each call.
            return (ISendMessageInternalListener)(iin != null && iin instanceof ISendMessageInternalListener ? (ISendMessageInternalListener)iin : new SendMessageInternalListenerStub.SendMessageInternalListenerProxy(binder));
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Codes other than the send result and the standard interface query fall through to
         // Binder's default handling.
         if (code != TRANSACTION_onSendResult) {
            if (code != IBinder.INTERFACE_TRANSACTION) {
               return super.onTransact(code, data, reply, flags);
            } else {
               reply.writeString("sg.bigo.sdk.message.ISendMessageInternalListener");
               return true;
            }
         } else {
            // Rejects the parcel unless the caller wrote the matching token first.
            data.enforceInterface("sg.bigo.sdk.message.ISendMessageInternalListener");
            // Reads must follow the proxy's write order exactly: long, int read as a boolean
            // (non-zero is true), long, int. Any reordering silently shifts the fields. Nothing is
            // written to reply.
            this.onSendResult(data.readLong(), data.readInt() != 0, data.readLong(), data.readInt());
            return true;
         }
      }

      /**
       * Client side used when the binder is not local. It only marshals arguments and never reads
       * a result.
       */
      public static final class SendMessageInternalListenerProxy implements ISendMessageInternalListener {
         private IBinder remote;

         public SendMessageInternalListenerProxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public final IBinder asBinder() {
            return this.remote;
         }

         private static String getDescriptor() {
            return "sg.bigo.sdk.message.ISendMessageInternalListener";
         }

         @Override
         public final void onSendResult(long msgId, boolean success, long chatId, int code) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("sg.bigo.sdk.message.ISendMessageInternalListener");
               data.writeLong(msgId);
               // Booleans travel as 1 or 0 ints, which matches the stub's non-zero test.
               data.writeInt(success ? 1 : 0);
               data.writeLong(chatId);
               data.writeInt(code);
               // one-way transaction, no reply parcel
               this.remote.transact(1, data, (Parcel)null, 1);
            } finally {
               // Recycled in finally so the pooled parcel is returned even when transact throws
               // RemoteException.
               data.recycle();
            }

         }
      }
   }
}
