/*
 * Carries an app id, two uids and an optional AppUserInfoMap for the buddy. The trailing info
 * block is written only when buddyInfo is non-null and read only when bytes remain, so size,
 * marshall and unmarshall all treat it as optional. No sequence number travels: seq always returns
 * 0 and setSeq ignores its argument.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_KnownBuddyAddedMe implements ProtoMessage {

    public static final int URI = 0x7FD1D;

    public int appId;
    public int myUid;
    public int buddyUid;
    public AppUserInfoMap buddyInfo;
    
    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {
    }

    @Override
    public int size() {
        // With buddyInfo null the size is 12; otherwise it is 12 plus the info block's own size.
        return  12 + (buddyInfo != null ? buddyInfo.size() : 0);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(appId);
        buf.putInt(myUid);
        buf.putInt(buddyUid);
        if (buddyInfo != null) {
            buddyInfo.marshall(buf);
        }
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer inBuf) throws InvalidProtocolData {
        try {
            appId = inBuf.getInt();
            myUid = inBuf.getInt();
            buddyUid = inBuf.getInt();
            // Any leftover byte is taken as the start of an info block. With none left, buddyInfo
            // keeps its prior value, which is null on a fresh object.
            if (inBuf.remaining() > 0) {
                buddyInfo = new AppUserInfoMap();
                buddyInfo.unmarshall(inBuf);
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }

    }

    @Override
    public int uri() {
        return URI;
    }

}
