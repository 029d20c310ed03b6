/*
 * Request that carries nothing but its sequence id: marshall writes one int, unmarshall reads one
 * int, and size is 4. uri returns the fixed id 798493.
 */
package com.yy.huanju.micseatdec.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * @const URI 798493
 */
public class PCS_GetAvatarFrameSwitchReq implements ProtoMessage {
  public static int URI = 798493;

  public int seqid;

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
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(this.seqid);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      this.seqid = in.getInt();
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  /**
   * Must stay equal to the single int written in marshall.
   */
  @Override
  public int size() {
    return 4;
  }
}
