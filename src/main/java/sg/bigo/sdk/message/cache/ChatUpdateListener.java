/*
 * Callback that receives an updated chat; ChatMessageState implements it.
 */
package sg.bigo.sdk.message.cache;

import sg.bigo.sdk.message.datatype.Chat;

interface ChatUpdateListener {
    void onChatUpdate(Chat chat);
}
