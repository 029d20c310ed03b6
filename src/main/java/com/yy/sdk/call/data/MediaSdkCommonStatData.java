/*
 * Decodes a statistics record from a ByteBuffer: a fixed header of uri, size, status and cost
 * time, then a payload whose length comes from the size field. Only the reading side does work,
 * and isSuccess then interprets the decoded status.
 */
package com.yy.sdk.call.data;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class MediaSdkCommonStatData implements Marshallable {
    public int costTime;
    public List<String> ipArray = new ArrayList();
    public byte[] payload;
    public short size;
    public int status;
    public short uri;

    /**
     * Only a status of exactly zero counts as success; any other value, positive or negative, is a
     * failure.
     */
    public boolean isSuccess() {
        return this.status == 0;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.uri = in.getShort();
        this.size = in.getShort();
        this.status = in.getInt();
        this.costTime = in.getInt();
        // The header just read takes 2+2+4+4 = 12 bytes, so size counts the whole record: a size
        // of 20 leaves 8 payload bytes to read.
        this.payload = unmarshall(in, this.size - 12);
    }

    private byte[] unmarshall(ByteBuffer in, int size) throws InvalidProtocolData {
        // A size of 12 or less gives a null payload rather than an empty array.
        if (size <= 0) {
            return null;
        }
        try {
            byte[] underlyingArray = new byte[size];
            in.get(underlyingArray);
            return underlyingArray;
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "MediaSdkCommonStatData{uri=" + this.uri + ", size=" + this.size + ", status=" + this.status + ", costTime=" + this.costTime + ", payload=" + Arrays.toString(this.payload) + '}';
    }
}
