/*
 * Response of three ints, seqid, rescode and redpoint, read and written in that order for a fixed
 * 12 bytes. toString prints all three.
 */
package com.yy.huanju.micseatdec.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * @const URI 797725
 */
public class PCS_GetAvatarFrameRedPointRes implements ProtoMessage {
  public static int URI = 797725;

  public int seqid;
  public int rescode;
  /**
   * Read last, after rescode; this class attaches no meaning to its value and stores it as
   * received.
   */
  public int redpoint;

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
    out.putInt(this.rescode);
    out.putInt(this.redpoint);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      // Reads in marshall order. A buffer shorter than 12 bytes fails with InvalidProtocolData.
      this.seqid = in.getInt();
      this.rescode = in.getInt();
      this.redpoint = in.getInt();
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public String toString() {
    return "PCS_GetAvatarFrameRedPointRes{"
        + "seqid="
        + seqid
        + ", rescode="
        + rescode
        + ", redpoint="
        + redpoint
        + '}';
  }
}
