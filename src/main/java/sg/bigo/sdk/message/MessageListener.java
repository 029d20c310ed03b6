/*
 * Callbacks for message and chat events: new, sent, saved, changed or deleted messages; read and
 * send status; file upload progress; history page loads; and changes to a chat's draft, type,
 * unread state, extra data or existence. An implementer must provide every method, and
 * EmptyMessageListener offers no-op versions to extend.
 */
package sg.bigo.sdk.message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.datatype.BigoMessage;

public interface MessageListener {

    void onChatDraftChanged(long chatId, String draft);

    void onChatExtraDataChanged(long chatId, String key, String value);

    void onChatInboxLastSpecialMessageChanged(HashMap<Long, BigoMessage> hashMap);

    void onChatItemLoadFinish();

    void onChatTypeChanged(long chatId, int type);

    void onChatUnreadChanged(boolean unread, List<Long> list);

    void onClearChatMessages(List<Long> list);

    void onDeleteAllMessages();

    void onDeleteChats(boolean flag, List<Long> list);

    void onDeleteMessages(List<BigoMessage> list);

    /**
     * History loads report through two callbacks, the first page and earlier pages, each with a
     * chat id and a list.
     */
    void onFirstPageHistoryMessagesLoaded(long chatId, List<BigoMessage> list);

    void onMessageChanged(List<BigoMessage> list);

    void onMessageExtraDataChanged(long chatId, long messageId, String key, String value);

    void onMessageFileUploadFailure(BigoMessage bigoMessage);

    void onMessageFileUploadProgress(int progress, int total, BigoMessage bigoMessage);

    void onMessageFileUploadSuccess(BigoMessage bigoMessage);

    void onMessageReadStatusChanged(List<BigoMessage> list);

    void onMessageStatusChanged(List<BigoMessage> list);

    void onPrePageHistoryMessagesLoaded(long chatId, List<BigoMessage> list);

    void onReceiveNewMessages(Map<Long, List<BigoMessage>> map);

    void onSaveMessages(List<BigoMessage> list);

    void onSendMessageChanged(List<BigoMessage> list);

    void onSendMessages(List<BigoMessage> list);

}
