/*
 * Encodes and decodes the reply to the buddy lookup. It starts with the same uid, app id and
 * sequence ints as the request, then one result byte, then a map from Integer keys to
 * AppUserInfoMap values. size, marshall and unmarshall follow this one layout, and seq and setSeq
 * share seqId.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AppGetBuddyRes implements ProtoMessage {

    /**
     * Written in decimal; it equals 0x7E51D.
     */
    public static final int URI = 517405;

    public int myUid;
    public int appId;
    public int seqId;
    
    public byte opRes;
    public HashMap<Integer, AppUserInfoMap> buddyInfos = 
    		new HashMap<Integer, AppUserInfoMap>();
    
    @Override
    public int size() {
        // 13 is three 4-byte ints plus the single opRes byte, and the map's encoded size is added
        // on top.
        return 13 + IProtoHelper.calcMarshallSize(buddyInfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(myUid);
        buf.putInt(appId);
        buf.putInt(seqId);
        buf.put(opRes);
        IProtoHelper.marshall(buf, buddyInfos, AppUserInfoMap.class);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer inBuf) throws InvalidProtocolData {
        try {
            myUid = inBuf.getInt();
            appId = inBuf.getInt();
            seqId = inBuf.getInt();
            opRes = inBuf.get();
            // Read after opRes, as marshall writes it; reading it earlier would take the result
            // byte as part of the map.
            IProtoHelper.unMarshall(inBuf, buddyInfos, Integer.class, AppUserInfoMap.class);
        } catch(BufferUnderflowException e){
            throw new InvalidProtocolData(e);
        }
      
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }
}
