/*
 * Paged list request made of three ints, seqid, page and psize. They are written and read in that
 * order, for a fixed size of 12 bytes.
 */
package com.yy.huanju.micseatdec.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * @const URI 796957
 */
public class PCS_GetAvatarFrameListReq implements ProtoMessage {
  public static int URI = 796957;

  public int seqid;
  /**
   * page and psize go onto the wire as given. Nothing here checks their range, so zero or negative
   * values are sent unchanged.
   */
  public int page;
  public int psize;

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
    return 12;
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(this.seqid);
    out.putInt(this.page);
    out.putInt(this.psize);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      this.seqid = in.getInt();
      this.page = in.getInt();
      this.psize = in.getInt();
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }
}
