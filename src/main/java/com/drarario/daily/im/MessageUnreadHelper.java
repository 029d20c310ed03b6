/*
 * Static holder for one unread count shared between pages; the field is volatile, so a write from
 * any thread is seen by later reads, and the stored value is never negative.
 */
package com.drarario.daily.im;

/**
 * 消息 Tab 的未读数：IM 会话的未读数由主页收到后记在这里，供消息页读取
 */
public final class MessageUnreadHelper {

    private static volatile int sOtherUnread;

    private MessageUnreadHelper() {
    }

    /**
     * 负数按 0 记
     */
    public static void setOtherUnread(int unreadCount) {
        sOtherUnread = Math.max(0, unreadCount);
    }

    public static int getOtherUnread() {
        return sOtherUnread;
    }
}
