/*
 * Keeps push messages in arrival order and delivers only the head to its UI handler; next removes
 * the head and delivers the new one. Handlers are looked up by message class, and the first
 * handler queued for a class keeps serving that class until clear.
 */
package com.yy.huanju.chatroom;

import com.yy.huanju.PushUICallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;

public class FullScreenNotifyQueue {
    private static final String TAG = FullScreenNotifyQueue.class.getSimpleName();
    private List<ProtoMessage> mNotifyList = new ArrayList<ProtoMessage>();
    private Map<Class<? extends ProtoMessage>, PushUICallBack> mNotifyMap =
            new HashMap<Class<? extends ProtoMessage>, PushUICallBack>();

    /**
     * Rejects null arguments and messages already queued, as judged by equals. A message is
     * dispatched at once only when the list was empty before it was added; otherwise it waits for
     * next.
     */
    public boolean queue(PushUICallBack handle, ProtoMessage msg) {
        if (handle == null || msg == null) {
            return false;
        }
        if (contains(msg)) {
            return false;
        }
        Class<? extends ProtoMessage> cl = msg.getClass();
        PushUICallBack h = mNotifyMap.get(cl);
        if (h == null) {
            mNotifyMap.put(cl, handle);
        }
        mNotifyList.add(msg);
        mNotifyList.size();
        if (mNotifyList.size() == 1) {
            mNotifyMap.get(cl).onPushOnUIThread(msg);
        }
        return true;
    }

    public boolean contains(ProtoMessage m) {
        return mNotifyList.contains(m);
    }

    public void next() {
        dequeue();
        if (!mNotifyList.isEmpty()) {
            ProtoMessage msg = mNotifyList.get(0);
            PushUICallBack h = mNotifyMap.get(msg.getClass());
            h.onPushOnUIThread(msg);
        }
    }

    public void dequeue() {
        if (!mNotifyList.isEmpty()) {
            mNotifyList.remove(0);
        }
    }

    public void clear() {
        mNotifyList.clear();
        mNotifyMap.clear();
    }
}
