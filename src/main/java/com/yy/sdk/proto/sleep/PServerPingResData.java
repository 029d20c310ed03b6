/*
 * Decodes a receive-only server reply made of a 4-byte count followed by that many pairs of 2-byte
 * short key and short value, and collects the pairs into map; size() and marshall() throw.
 */
package com.yy.sdk.proto.sleep;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class PServerPingResData implements Marshallable {


    /**
     * Filled by unmarshall, which adds to whatever the map already holds; when a key repeats, the
     * later value wins.
     */
    public HashMap<Short, Short> map = new HashMap<Short, Short>();

    public PServerPingResData() {
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }


    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {

        try {

            // This is the number of pairs; a count of zero or less leaves map unchanged. If the
            // buffer ends early, the pairs read so far stay in map and InvalidProtocolData is
            // thrown.
            int size = in.getInt();

            for (int i = 0; i < size; i++) {
                short key = in.getShort();
                short value = in.getShort();

                map.put(key, value);
            }

        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
