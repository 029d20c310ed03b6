/*
 * Request with a seqid, an operate mode and a room id: two ints and a long, 16 bytes in total, in
 * that order.
 */
package com.yy.huanju.micseatdec.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * @const URI 799517
 */
public class PCS_GetUserAcquiredAFReq implements ProtoMessage {
  public static int URI = 799517;

  /**
   * These are the two values defined for operate. Nothing in this class checks that operate holds
   * one of them.
   */
  public static final int OPERATE_MY = 0;
  public static final int OPERATE_UPMIC = 1;

  public int seqid;
  public int operate;
  public long roomid;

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
    return 16;
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(this.seqid);
    out.putInt(this.operate);
    // roomid is a long, so it takes the last 8 bytes after the two ints.
    out.putLong(this.roomid);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      this.seqid = in.getInt();
      this.operate = in.getInt();
      this.roomid = in.getLong();
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }
}
