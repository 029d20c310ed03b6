/*
 * Contract that takes message lists keyed by long ids and returns another such map.
 */
package sg.bigo.sdk.message.cache;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.datatype.BigoMessage;

interface MessageMapProcessor {
    Map<Long, List<BigoMessage>> filterMessages(Map<Long, List<BigoMessage>> messagesInfoGroupByChat);
}
