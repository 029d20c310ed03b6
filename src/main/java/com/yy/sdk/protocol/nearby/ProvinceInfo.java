/*
 * Holds one province's name, code, list of CityInfo and string-to-string extras, encoded and
 * decoded in that order. PCS_ProvinceDataRes decodes a list of these.
 */
package com.yy.sdk.protocol.nearby;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * info of province and cities.
 */
public class ProvinceInfo implements Marshallable {
    public String name;
    public int code;
    public List<CityInfo> cities = new ArrayList<>();
    public Map<String, String> extras = new HashMap<>();

    @Override
    public int size() {
        // Adds the name's encoded size, 4 for the int code, and the sizes of the city list and the
        // extras map.
        return IProtoHelper.calcMarshallSize(name) + 4
            + IProtoHelper.calcMarshallSize(cities)
            + IProtoHelper.calcMarshallSize(extras);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        IProtoHelper.marshall(out, name);
        out.putInt(code);
        IProtoHelper.marshall(out, cities, CityInfo.class);
        IProtoHelper.marshall(out, extras, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        name = IProtoHelper.unMarshallShortString(in);
        code = in.getInt();
        // Cities must be read before extras, because that is the order in which marshall writes
        // them.
        IProtoHelper.unMarshall(in, cities, CityInfo.class);
        IProtoHelper.unMarshall(in, extras, String.class, String.class);
    }
}
