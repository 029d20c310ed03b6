/*
 * Holds a map from short category keys to string values and encodes it as a single map through
 * IProtoHelper, with keys decoded as Short and values as String. toString labels each key through
 * UserInfoCategory. A short buffer on decode is turned into InvalidProtocolData.
 */
package com.yy.sdk.proto.appserver;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class AppUserInfo implements Marshallable {
    /**
     * The map is a public HashMap, so callers fill it directly, and iteration order, including the
     * order in toString, is not fixed.
     */
    public Map<Short, String> users = new HashMap<>();

    @Override // sg.bigo.svcapi.proto.Marshallable
    public int size() {
        return IProtoHelper.calcMarshallSize(this.users);
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        // The same buffer that was passed in is returned, advanced past the map.
        IProtoHelper.marshall(byteBuffer, this.users, String.class);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            IProtoHelper.unMarshall(byteBuffer, this.users, Short.class, String.class);
        } catch (InvalidProtocolData e) {
            throw e;
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData((Throwable) e);
        }
    }

    @Override // java.lang.Object
    public String toString() {
        String str = "AppUserInfo: ";
        Iterator<Map.Entry<Short, String>> it = this.users.entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                return str;
            }
            Map.Entry<Short, String> next = it.next();
            Short key = next.getKey();
            str = str + UserInfoCategory.fromshort(key);
            // Keys that UserInfoCategory does not recognise also get the raw number appended, so
            // key 99 shows as the unknown category's text followed by "(99)".
            if (UserInfoCategory.fromshort(key) == UserInfoCategory.USERINFO_UNKNOWN) {
                str = str + "(" + key + ")";
            }
            str = str + ": " + next.getValue() + "  ";
        }
    }
}
