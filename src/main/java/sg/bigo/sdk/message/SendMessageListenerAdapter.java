/*
 * Bridges the binder send-result callback to a SimpleCallback held weakly. It calls onComplete
 * through RunUtils.execute for every result, ignoring the id, success flag, chat id and code.
 */
package sg.bigo.sdk.message;

import java.lang.ref.WeakReference;

import sg.bigo.common.RunUtils;

final class SendMessageListenerAdapter extends ISendMessageInternalListener.SendMessageInternalListenerStub {
   private final WeakReference<SimpleCallback> listenerRef;

   public SendMessageListenerAdapter(SimpleCallback listener) {
      this.listenerRef = new WeakReference<>(listener);
   }

   @Override
   public final void onSendResult(long msgId, boolean success, long chatId, int code) {
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            // If the callback has been garbage-collected before the result arrives, nothing is
            // called.
            SimpleCallback listener = SendMessageListenerAdapter.this.listenerRef.get();
            if (listener != null) {
               listener.onComplete();
            }
         }
      });
   }
}
