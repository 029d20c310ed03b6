/*
 * Request for the avatar frames of several users at once, sent as the sequence id followed by the
 * uid list. seq and setSeq read and write seqid, and uri returns the fixed message id 797981.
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
 * @const URI 797981
 */
public class PCS_BatchGetUserAvatarFrameReq implements ProtoMessage {
  public static int URI = 797981;

  public int seqid;
  public List<Integer> uids = new ArrayList<Integer>();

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
    // 4 bytes for seqid plus whatever ProtoCodec reports for the uid list. This must match what
    // marshall writes below, or the allocated buffer will be the wrong size.
    return 4 + ProtoCodec.calcMarshallSize(uids);
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(this.seqid);
    ProtoCodec.marshall(out, this.uids, Integer.class);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      this.seqid = in.getInt();
      // Elements are decoded as Integer into the list already held by this instance.
      ProtoCodec.unMarshall(in, this.uids, Integer.class);
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }
}
