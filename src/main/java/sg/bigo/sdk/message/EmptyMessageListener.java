/*
 * A MessageListener whose every callback does nothing, so a subclass can override only the events
 * it needs instead of implementing all of them.
 */
package sg.bigo.sdk.message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * None of the methods has a side effect, so an instance can fill any place that needs a listener
 * without reacting to events.
 */
public class EmptyMessageListener implements MessageListener {
    @Override
    public void onDeleteAllMessages() {
    }

    @Override
    public void onMessageChanged(List<BigoMessage> list) {
    }

    @Override
    public void onMessageExtraDataChanged(long chatId, long messageId, String key, String value) {
    }

    @Override
    public void onMessageFileUploadFailure(BigoMessage bigoMessage) {
    }

    @Override
    public void onMessageFileUploadProgress(int progress, int total, BigoMessage bigoMessage) {
    }

    @Override
    public void onMessageFileUploadSuccess(BigoMessage bigoMessage) {
    }

    @Override
    public void onMessageReadStatusChanged(List<BigoMessage> list) {
    }

    @Override
    public void onMessageStatusChanged(List<BigoMessage> list) {
    }

    @Override
    public void onSaveMessages(List<BigoMessage> list) {
    }

    @Override
    public void onSendMessageChanged(List<BigoMessage> list) {
    }

    /**
     * Like every override here, it ignores its arguments, so null lists or maps cause no error.
     */
    @Override
    public void onDeleteChats(boolean flag, List<Long> list) {
    }

    @Override
    public void onChatDraftChanged(long chatId, String draft) {
    }

    @Override
    public void onChatExtraDataChanged(long chatId, String key, String value) {
    }

    @Override
    public void onChatInboxLastSpecialMessageChanged(HashMap<Long, BigoMessage> hashMap) {
    }

    @Override
    public void onChatTypeChanged(long chatId, int type) {
    }

    @Override
    public void onChatUnreadChanged(boolean unread, List<Long> list) {
    }

    @Override
    public void onChatItemLoadFinish() {
    }

    @Override
    public void onClearChatMessages(List<Long> list) {
    }

    @Override
    public void onDeleteMessages(List<BigoMessage> list) {
    }

    /**
     * Overriding just the history callbacks, this one and onPrePageHistoryMessagesLoaded, is
     * enough to follow page loads while every other event stays ignored.
     */
    @Override
    public void onFirstPageHistoryMessagesLoaded(long chatId, List<BigoMessage> list) {
    }

    @Override
    public void onPrePageHistoryMessagesLoaded(long chatId, List<BigoMessage> list) {
    }

    @Override
    public void onReceiveNewMessages(Map<Long, List<BigoMessage>> map) {
    }

    @Override
    public void onSendMessages(List<BigoMessage> list) {
    }
}
