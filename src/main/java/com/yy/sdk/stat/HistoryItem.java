/*
 * Serializable entry that HistoryQueue files under uri and removes by matching resUri; it also
 * carries a seq and a payload.
 */
package com.yy.sdk.stat;

import java.io.Serializable;

import sg.bigo.svcapi.IProtocolSerializable;

public class HistoryItem implements Serializable {
    private static final long serialVersionUID = 3;
    public IProtocolSerializable mData;
    public int resUri;
    public int seq;
    public int uri;
}
