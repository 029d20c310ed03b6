/*
 * Fans each message and chat event out to a list of registered listeners that are held through
 * weak references, so registration alone keeps no listener alive. One shared instance is reached
 * through getInstance. The add and remove methods change the list, and each event method walks it.
 * All of them do their list work only inside a Runnable handed to RunUtils.execute. Each walk also
 * gathers references whose listener has been garbage-collected and prunes them after the loop, so
 * the list cleans itself as events flow.
 */
package sg.bigo.sdk.message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import sg.bigo.common.RunUtils;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * Implements MessageListener itself, so a single listener reference can relay each event to every
 * registered listener.
 */
public final class MessageListenerDispatcher implements MessageListener {
   /**
    * Eagerly created singleton. The private constructor keeps it the only instance.
    */
   private static final MessageListenerDispatcher instance = new MessageListenerDispatcher();
   /**
    * List order is notification order. Entries may hold cleared references until the next add,
    * remove or dispatch prunes them. The list is unsynchronized and is touched only inside the
    * Runnables given to RunUtils.execute.
    */
   private LinkedList<WeakReference<MessageListener>> listeners = new LinkedList<>();

   private MessageListenerDispatcher() {
   }

   public static MessageListenerDispatcher getInstance() {
      return instance;
   }

   // Registers the listener once; insert puts it at the head of the list.
   final void addListener(final MessageListener listener, final boolean insert) {
      // A null listener is dropped before anything is queued.
      if (listener == null) {
         return;
      }
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            // Cleared references are collected here and removed after the loop, because removing
            // from the list while iterating it would throw ConcurrentModificationException.
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            boolean found = false;
            for (Iterator<WeakReference<MessageListener>> iterator = listeners.iterator(); iterator.hasNext();) {
               WeakReference<MessageListener> ref = iterator.next();
               if (ref.get() == null) {
                  staleRefs.add(ref);
                  continue;
               }
               // Matching is by identity, not equals. The scan keeps going after a match so that
               // every stale reference is still collected.
               if (ref.get() == listener) {
                  found = true;
               }
            }
            // Example: with the list [A, B], adding A again changes nothing even when insert is
            // set, so an existing listener keeps its place. Adding C with insert gives [C, A, B],
            // and adding C without it gives [A, B, C].
            if (!found) {
               if (insert) {
                  listeners.addFirst(new WeakReference<>(listener));
               } else {
                  listeners.add(new WeakReference<>(listener));
               }
            }
            if (!staleRefs.isEmpty()) {
               // WeakReference does not override equals, so removeAll drops exactly the collected
               // reference objects and no others.
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   // Removes the listener together with any cleared references.
   final void removeListener(final MessageListener listener) {
      // Null is ignored. Otherwise the removal only takes effect once the queued Runnable runs.
      if (listener == null) {
         return;
      }
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               // Skips only entries that are live and hold a different object. Both the target and
               // any cleared reference fall through to removal.
               if (ref.get() != null && ref.get() != listener) {
                  continue;
               }
               staleRefs.add(ref);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onChatItemLoadFinish() {
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            // Every event method below follows this pattern. It remembers and skips cleared
            // entries, calls each live listener in list order, then prunes. A listener that throws
            // ends the loop, so later listeners miss that event and pruning is skipped.
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onChatItemLoadFinish();
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onChatUnreadChanged(final boolean isDeleted, final List<Long> chatIds) {
      // The flag and the same chatIds list object go to every listener, so a listener that changes
      // the list changes what later listeners receive.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onChatUnreadChanged(isDeleted, chatIds);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onChatTypeChanged(final long chatId, final int type) {
      // chatId and type are primitives captured at call time, so the Runnable sees those values
      // even when it runs later.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onChatTypeChanged(chatId, type);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onChatDraftChanged(final long chatId, final String draft) {
      // draft is forwarded as given, with no null or empty check here.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onChatDraftChanged(chatId, draft);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onChatExtraDataChanged(final long chatId, final String key, final String value) {
      // key and value are forwarded together with chatId, unchanged.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onChatExtraDataChanged(chatId, key, value);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onReceiveNewMessages(final Map<Long, List<BigoMessage>> messages) {
      // The whole map goes to each listener as one object and is not split by key.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onReceiveNewMessages(messages);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onChatInboxLastSpecialMessageChanged(final HashMap<Long, BigoMessage> datas) {
      // Takes a HashMap rather than a Map because the overridden listener signature does. The same
      // instance reaches every listener.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onChatInboxLastSpecialMessageChanged(datas);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onMessageChanged(final List<BigoMessage> msgs) {
      // No filtering or copying happens here. Each listener receives the same list instance.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onMessageChanged(msgs);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onMessageReadStatusChanged(final List<BigoMessage> msgs) {
      // Read-status changes go out in list order, so listeners added with insert hear them first.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onMessageReadStatusChanged(msgs);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onMessageStatusChanged(final List<BigoMessage> msgs) {
      // An empty list is still dispatched, since no size check guards any of these calls.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onMessageStatusChanged(msgs);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onSaveMessages(final List<BigoMessage> msgs) {
      // Saved messages are relayed without being inspected.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onSaveMessages(msgs);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onSendMessages(final List<BigoMessage> msgs) {
      // The send event is relayed as is. Per-message results travel separately through the binder
      // send-result listener.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onSendMessages(msgs);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onSendMessageChanged(final List<BigoMessage> msgs) {
      // Changes to sent messages reuse the same fan-out and pruning as the other list events.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onSendMessageChanged(msgs);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onMessageExtraDataChanged(final long chatId, final long messageId, final String key, final String value) {
      // All four values reach listeners in the order they were received.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onMessageExtraDataChanged(chatId, messageId, key, value);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onFirstPageHistoryMessagesLoaded(final long chatId, final List<BigoMessage> msgs) {
      // The first-page and previous-page history events differ only in which listener method is
      // called.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onFirstPageHistoryMessagesLoaded(chatId, msgs);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onPrePageHistoryMessagesLoaded(final long chatId, final List<BigoMessage> msgs) {
      // chatId and the page list are passed through untouched.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onPrePageHistoryMessagesLoaded(chatId, msgs);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onDeleteMessages(final List<BigoMessage> msgs) {
      // Deleted messages are relayed as a list. Nothing is removed from storage here.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onDeleteMessages(msgs);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onClearChatMessages(final List<Long> chatIds) {
      // Only chat ids are passed. Listeners decide what clearing means for them.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onClearChatMessages(chatIds);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onDeleteAllMessages() {
      // Carries no arguments, so listeners get only the signal.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onDeleteAllMessages();
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onDeleteChats(final boolean isHoldChat, final List<Long> chatIds) {
      // isHoldChat is passed through alongside the ids without being interpreted here.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onDeleteChats(isHoldChat, chatIds);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onMessageFileUploadProgress(final int progress, final int total, final BigoMessage message) {
      // progress and total are passed through as raw ints. No ratio is computed and no range is
      // checked, so a total of zero reaches listeners as is.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onMessageFileUploadProgress(progress, total, message);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onMessageFileUploadSuccess(final BigoMessage message) {
      // Success and failure arrive through separate methods, and each passes the same message
      // object to every listener.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onMessageFileUploadSuccess(message);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }

   @Override
   public final void onMessageFileUploadFailure(final BigoMessage message) {
      // A failure notice follows the same path as success, including pruning of cleared
      // references.
      RunUtils.execute(new Runnable() {
         @Override
         public final void run() {
            List<WeakReference<MessageListener>> staleRefs = new ArrayList<>();
            for (WeakReference<MessageListener> ref : listeners) {
               MessageListener listener = ref.get();
               if (listener == null) {
                  staleRefs.add(ref);
                  continue;
               }
               listener.onMessageFileUploadFailure(message);
            }
            if (!staleRefs.isEmpty()) {
               listeners.removeAll(staleRefs);
            }
         }
      });
   }
}
