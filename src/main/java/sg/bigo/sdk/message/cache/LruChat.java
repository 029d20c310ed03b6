/*
 * Tracks recently used chat ids in a size-bounded LruCache and reports chats that drop out of it
 * to a ChatRemovalListener. use() looks a chat id up through ThreadChecks.runOnImThread. A miss
 * creates an entry whose value is just the id as text, and inserting that entry may evict the
 * least recently used id. Evictions and explicit removals reach onEvicted, which re-adds the
 * constant chat instead of reporting it, so that id keeps coming back. Any other id goes to the
 * listener, again through runOnImThread.
 */
package sg.bigo.sdk.message.cache;

import android.util.LruCache;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.dbutil.ThreadChecks;

@SuppressWarnings("unused")
final class LruChat {
    public static final String TAG = "LruChat";

    ChatRemovalListener listener;
    /**
     * 0 means no constant chat; ids equal to 0 are never touched or treated as constant.
     */
    long constantChatId = 0L;

    final LruCache<Long, String> cache;

    private LruChat(int max) {
        this(max, null);
    }

    public LruChat(int max, ChatRemovalListener listener) {
        cache = new LruCache<Long, String>(max) {

            @Override
            protected final String create(Long key) {
                // The value carries no data, so the cache records only which ids were used most
                // recently.
                return String.valueOf(key);
            }

            @Override
            protected final void entryRemoved(boolean evicted, Long key, String oldValue, String newValue) {
                // evicted is true when size trimming drops an entry, and newValue is null on
                // remove(); a put that replaces a value has neither, so it is not reported.
                if ((evicted || newValue == null) && key != null) {
                    onEvicted(key);
                }
            }
        };
        this.listener = listener;
    }

    private void setListener(ChatRemovalListener listener) {
        this.listener = listener;
    }

    public interface ChatRemovalListener {
        void onChatRemoved(long chatId);
    }

    public final void setConstantChat(long chatId) {
        Log2.info("imsdk-message", "LruChat#setConstantChat:" + chatId);
        constantChatId = chatId;
        if (constantChatId != 0)
            use(constantChatId);
    }

    public final boolean isConstantChat(long chatId) {
        if (chatId == 0) return false;
        else return chatId == constantChatId;
    }

    public final void use(final long chatId) {
        new StringBuilder("LruChat#use chatId:").append(chatId);
        if (chatId != 0)
            ThreadChecks.runOnImThread(new Runnable() {
                @Override
                public void run() {
                    cache.get(chatId);
                }
            });
    }

    private void onEvicted(final long chatId) {
        new StringBuilder("LruChat#onRemoved, chatId:").append(chatId).append(", constant chatId:").append(constantChatId);
        if (chatId == constantChatId) {
            Log2.error("imsdk-message", "LruChat#onRemoved, remove constant chat.");
            // Looking the id up again re-creates its entry as most recent, which can evict another
            // chat in turn.
            use(constantChatId);
        } else {
            if (null != listener) {
                ThreadChecks.runOnImThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChatRemoved(chatId);
                    }
                });
            }
        }
    }
}
