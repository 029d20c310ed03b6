/*
 * Abstract base for marshallable messages that carry a sequence id; subclasses supply the encoding
 * methods.
 */
package com.yy.sdk.proto;

import sg.bigo.svcapi.proto.Marshallable;

public abstract class MarshallAbleWithSeqId implements Marshallable {
    protected int seqId;

    public int getSeqId() {
        return this.seqId;
    }

    public void setSeqId(int i) {
        this.seqId = i;
    }
}
