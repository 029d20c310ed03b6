package com.yy.huanju.chatroom.chests.lottery.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Lottery (roulette) entry switch: rescode 200 is success; switch 1 shows the entry with the given
 * icon url, jump link and panel height (px).
 * Wire order assumed: seqid, rescode, switch, icon, jumplink, height (not in the sources).
 * @const URI 847901 (IProtoHelper.PCS_GetUserRouletteSwitchRes)
 */
public class PCS_GetUserRouletteSwitchRes implements ProtoMessage {
    public static final int URI = 847901;

    public int seqid;
    public int rescode;
    private int switchValue;
    private String icon = "";
    private String jumplink = "";
    private int height;

    public int getSwitch() {
        return switchValue;
    }

    public void setSwitch(int value) {
        switchValue = value;
    }

    public String getIcon() {
        return icon;
    }

    public String getJumplink() {
        return jumplink;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int seq() {
        return seqid;
    }

    @Override
    public void setSeq(int seq) {
        seqid = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        return 16 + ProtoCodec.calcMarshallSize(icon) + ProtoCodec.calcMarshallSize(jumplink);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqid);
        out.putInt(rescode);
        out.putInt(switchValue);
        ProtoCodec.marshall(out, icon);
        ProtoCodec.marshall(out, jumplink);
        out.putInt(height);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqid = in.getInt();
            rescode = in.getInt();
            switchValue = in.getInt();
            icon = ProtoCodec.readString(in);
            jumplink = ProtoCodec.readString(in);
            height = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_GetUserRouletteSwitchRes{seqid=" + seqid + ", rescode=" + rescode + ", switch="
                + switchValue + ", icon=" + icon + ", jumplink=" + jumplink + ", height=" + height + '}';
    }
}
