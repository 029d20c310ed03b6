/*
 * Request to change the frame in use, sent as seqid, oldAid, newAid and roomid. Three ints and one
 * long make a fixed 20 bytes.
 */
package com.yy.huanju.micseatdec.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 切换头像框
 * @const URI 799005
 */
public class PCS_UpdateUsingAvatarFrameReq implements ProtoMessage {
  public static int URI = 799005;

  public int seqid;
  /**
   * oldAid is written before newAid. Swapping them in marshall or unmarshall would reverse the
   * requested change without any decoding error.
   */
  public int oldAid;
  public int newAid;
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
    // 20 = seqid, oldAid and newAid at 4 bytes each, plus 8 for roomid.
    return 20;
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(this.seqid);
    out.putInt(this.oldAid);
    out.putInt(this.newAid);
    out.putLong(this.roomid);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      this.seqid = in.getInt();
      this.oldAid = in.getInt();
      this.newAid = in.getInt();
      this.roomid = in.getLong();
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }
}
