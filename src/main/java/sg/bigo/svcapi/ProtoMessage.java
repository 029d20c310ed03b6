/*
 * Adds a uri and a settable sequence number to Marshallable encoding.
 */
package sg.bigo.svcapi;

import sg.bigo.svcapi.proto.Marshallable;

public interface ProtoMessage extends Marshallable {
    public static final int DEFAULT_SEQ = 0;

    int seq();

    void setSeq(int i);

    int uri();
}
