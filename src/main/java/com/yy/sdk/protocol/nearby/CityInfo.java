/*
 * Holds one city's name, integer code and string-to-string extras, and writes and reads them in
 * that fixed order so both sides stay aligned. ProvinceInfo decodes a list of these for each
 * province.
 */
package com.yy.sdk.protocol.nearby;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * for delivering city info of province.
 */
public class CityInfo implements Marshallable {
    public String name;
    public int code;
    public Map<String, String> extras = new HashMap<>();

    @Override
    public int size() {
        // The 4 counts the int code that sits between the two variable-length fields.
        return IProtoHelper.calcMarshallSize(name) + 4 + IProtoHelper.calcMarshallSize(extras);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        IProtoHelper.marshall(out, name);
        out.putInt(code);
        IProtoHelper.marshall(out, extras, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        name = IProtoHelper.unMarshallShortString(in);
        code = in.getInt();
        IProtoHelper.unMarshall(in, extras, String.class, String.class);
    }
}
