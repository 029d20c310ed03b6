/*
 * Wire message for the reply to switching the avatar frame in use: seqid, a list of AFInfo and a
 * result code, written and read in that order.
 */
package com.yy.huanju.micseatdec.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 切换头像框的回包, uaf 为切换后用户的头像框
 * @const URI 799261
 */
public class PCS_UpdateUsingAvatarFrameRes implements ProtoMessage {
  public static int URI = 799261;

  public int seqid;
  public List<AFInfo> uaf = new ArrayList<AFInfo>();
  public int rescode;

  @Override
  public int seq() {
    return this.seqid;
  }

  @Override
  public void setSeq(int seq) {
    this.seqid = seq;
  }

  @Override
  public int uri() {
    return URI;
  }

  @Override
  public int size() {
    // Two 4-byte ints for seqid and rescode plus the encoded list; this must match what marshall
    // writes.
    return 4 + ProtoCodec.calcMarshallSize(uaf) + 4;
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(this.seqid);
    ProtoCodec.marshall(out, this.uaf, AFInfo.class);
    out.putInt(this.rescode);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    // Reads fields in exactly the order marshall writes them.
    try {
      this.seqid = in.getInt();
      ProtoCodec.unMarshall(in, this.uaf, AFInfo.class);
      this.rescode = in.getInt();
    } catch (BufferUnderflowException e) {
      // A truncated buffer surfaces as InvalidProtocolData rather than a raw underflow.
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public String toString() {
    return "PCS_UpdateUsingAvatarFrameRes{"
        + "seqid="
        + seqid
        + ", uaf="
        + uaf
        + ", rescode="
        + rescode
        + '}';
  }
}
