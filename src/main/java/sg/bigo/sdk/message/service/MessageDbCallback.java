/*
 * A callback contract over BigoMessage data: one method takes lists keyed by long, one tests a
 * message, one receives a list.
 */
package sg.bigo.sdk.message.service;

import androidx.collection.LongSparseArray;

import java.util.List;

import sg.bigo.sdk.message.datatype.BigoMessage;

public interface MessageDbCallback {
    boolean handleNoDBMsgsInServicePs(LongSparseArray<List<BigoMessage>> needPullMsgs);

    boolean isSaveToOuterDB(BigoMessage msg);

    void preloadData(List<BigoMessage> messages);
}
