/*
 * Describes one recommended peer: app id, peer uid, a nickname string and an int recommendation
 * type, whose named values are the ENUM_RECOM_ constants. These are followed by an optional
 * AppUserInfoMap and then a one-byte weight. marshall adds the tail only when peerInfo is
 * non-null, and unmarshall checks for remaining bytes before each tail item, so a message that
 * ends right after recommendType still decodes. No sequence id is carried: seq returns 0 and
 * setSeq does nothing.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RecommendBuddy implements ProtoMessage {

    public static final int ENUM_RECOM_BOTH_CONTACT = 0x01;// 双方都有对方为联系人
    public static final int ENUM_RECOM_MAY_KNOWN = 0x02;// 可能认识的人
    public static final int ENUM_RECOM_PHONE_CONTACT = 0x03;// 手机联系人推荐
    public static final int ENUM_RECOM_MAYBE_BUDDY = 0x04;// 可能的好友
    public static final int ENUM_RECOM_BECOME_BUDDY_NOW = 0x05;// 目前已成为好友
    public static final int ENUM_RECOM_HAVE_BUDDY_IN_COMMON = 0x06;// 双方有共同好友
    public static final int URI = 0x7F01D;

    public int appId;
    public int peerUid;
    public String peerNickName;// 单方面的备注名或昵称
    public int recommendType;
    public AppUserInfoMap peerInfo;// 推荐的对方用户信息
    public byte weight;// 仅在 peerInfo 存在时读写

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {
    }

    @Override
    public int size() {
        // 4 * 3 counts appId, peerUid and recommendType. peerInfo adds its own size plus 1 for
        // weight. For example, with peerInfo null the size is 12 plus the nickname's encoded
        // length.
        return 4 * 3 + IProtoHelper.calcMarshallSize(peerNickName)
                + (peerInfo != null ? peerInfo.size() + 1 : 0);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(appId);
        buf.putInt(peerUid);
        IProtoHelper.marshall(buf, peerNickName);
        buf.putInt(recommendType);
        if (peerInfo != null) {
            peerInfo.marshall(buf);
            // weight is written only after peerInfo, so it never appears without the info block.
            buf.put(weight);
        }
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer inBuf) throws InvalidProtocolData {
        try {
            appId = inBuf.getInt();
            peerUid = inBuf.getInt();
            // The nickname lies between peerUid and recommendType, so it must be read here for
            // recommendType to line up.
            peerNickName = IProtoHelper.unMarshallShortString(inBuf);
            recommendType = inBuf.getInt();
            if (inBuf.remaining() > 0) {
                peerInfo = new AppUserInfoMap();
                peerInfo.unmarshall(inBuf);
            }
            // Checked on its own: a buffer that ends right after peerInfo leaves weight at its
            // prior value, 0 on a fresh object.
            if (inBuf.remaining() > 0) {
                weight = inBuf.get();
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
