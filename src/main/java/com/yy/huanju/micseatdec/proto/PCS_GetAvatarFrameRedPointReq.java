/*
 * Request carrying a seqid and a long time value, 12 bytes in total, written and read in that
 * order.
 */
package com.yy.huanju.micseatdec.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * @const URI 797469
 */
public class PCS_GetAvatarFrameRedPointReq implements ProtoMessage {
  public static int URI = 797469;

  public int seqid;
  /**
   * Written as an 8-byte long after the 4-byte seqid. Its units are whatever the caller supplies;
   * this class does not convert them.
   */
  public long time;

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
    // 4 bytes for seqid plus 8 for time.
    return 12;
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(this.seqid);
    out.putLong(this.time);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      this.seqid = in.getInt();
      this.time = in.getLong();
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }
}
