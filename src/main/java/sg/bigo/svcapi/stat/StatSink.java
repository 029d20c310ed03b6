/*
 * Declares callback registration and several send paths: a named event with string pairs and a
 * flush flag, a serializable object, and marshallable messages sent plainly, reliably with a
 * priority flag, or with send flags.
 */
package sg.bigo.svcapi.stat;

import java.util.Map;

import sg.bigo.svcapi.IProtocolSerializable;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * An interface for sending statistics messages and adding a callback.
 */
public interface StatSink {
    void addCallback(StatCallback cb);
    void sendEvent(String event, Map<String, String> kv, boolean flush);
    void sendSerializable(IProtocolSerializable p, int seqId, int sendFlags);
    void sendMessage(Marshallable msg, int seqId);
    void sendMessageReliable(Marshallable msg, int seqId, boolean lowPriority);
    void sendMessageWithCode(Marshallable msg, int seqId, int sendFlags);
}
