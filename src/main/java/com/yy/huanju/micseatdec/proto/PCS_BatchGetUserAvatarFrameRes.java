/*
 * Response for a batch of users, carrying a map from an Integer key to an AFInfo, followed by a
 * result code. unmarshall reads seqid, then the map, then rescode, and size counts the same three
 * parts. toString prints all three fields.
 */
package com.yy.huanju.micseatdec.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * @const URI 798237
 */
public class PCS_BatchGetUserAvatarFrameRes implements ProtoMessage {
  public static int URI = 798237;

  public int seqid;
  public Map<Integer, AFInfo> af = new HashMap<>();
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
    // seqid and rescode take 4 bytes each, placed before and after the encoded map.
    return 4 + ProtoCodec.calcMarshallSize(af) + 4;
  }

  @Override
  public ByteBuffer marshall(ByteBuffer buffer) {
    return null;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      this.seqid = in.getInt();
      // The map comes before rescode on the wire, so rescode can only be read after the whole map
      // is consumed. A truncated map surfaces as InvalidProtocolData.
      ProtoCodec.unMarshall(in, this.af, Integer.class, AFInfo.class);
      this.rescode = in.getInt();
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public String toString() {
    return "PCS_BatchGetUserAvatarFrameRes{"
        + "seqid="
        + seqid
        + ", af="
        + af
        + ", rescode="
        + rescode
        + '}';
  }
}
