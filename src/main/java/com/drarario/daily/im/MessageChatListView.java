/*
 * Shows a list of ImMessage rows through a MessageChatAdapter. initOrRefresh builds the adapter on
 * its first call and afterwards swaps the adapter's list and notifies it. clear and remove change
 * the held list in place, then call refresh. refresh posts one message per adapter to the shared
 * static handler, and the handler calls notifyDataSetChanged on the adapter it receives.
 */
package com.drarario.daily.im;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MessageChatListView extends ListView {

    protected static final int MSG_REFRESH_ADAPTER_DATA = 0;

    /**
     * One handler is shared by every instance: a refresh pending for a list suppresses further
     * refresh requests from that same list until it is handled.
     */
    private static final Handler handler = new RefreshHandler();
    
    protected List<ImMessage> conversations = new ArrayList<ImMessage>();

    protected MessageChatAdapter adapter;

    protected Context context;

    public MessageChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public MessageChatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs);
    }

    private void init(Context context_, AttributeSet attrs) {
        this.context = context_;
    }

    public void initOrRefresh(List<ImMessage> conversations) {
        // The caller's list is kept by reference, not copied, so clear and remove change the
        // caller's list too.
        this.conversations = conversations;
        if (this.conversations == null) {
            this.conversations = new ArrayList<ImMessage>();
        }
        if (adapter == null) {
            adapter = new MessageChatAdapter(context, 0, this.conversations);
            setAdapter(adapter);
        } else {
            adapter.conversationList = this.conversations;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter exists only after initOrRefresh has run; until then this and filter dereference
     * a null adapter.
     */
    public ImMessage getItem(int position) {
        return adapter.getConversation(position);
    }

    public void clear() {
        if (this.conversations != null) {
            this.conversations.clear();
            this.refresh();
        }
    }

    public void remove(int index) {
        if (this.conversations != null && index >=0 && index < this.conversations.size()) {
            this.conversations.remove(index);
            this.refresh();
        }
    }

    public void refresh() {
        // This coalesces refreshes: three quick removes post one message. If the adapter is still
        // null, the message carries null, hasMessages matches any pending refresh, and the handler
        // skips it.
        if (!handler.hasMessages(MSG_REFRESH_ADAPTER_DATA, this.adapter)) {
            handler.obtainMessage(MSG_REFRESH_ADAPTER_DATA, this.adapter).sendToTarget();
        }
    }

    public void filter(CharSequence text) {
        adapter.getFilter().filter(text);
    }

    static final class RefreshHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_ADAPTER_DATA:
                    if (msg.obj != null) {
                        MessageChatAdapter adapter = (MessageChatAdapter) msg.obj;
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
