/*
 * Response of three ints, seqid, avatarframeSwitch and rescode, in that wire order for a fixed 12
 * bytes. toString prints all three.
 */
package com.yy.huanju.micseatdec.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * @const URI 798749
 */
public class PCS_GetAvatarFrameSwitchRes implements ProtoMessage {
  public static int URI = 798749;

  public int seqid;
  /**
   * Second int on the wire, between seqid and rescode. The class keeps the raw value without
   * checking it.
   */
  public int avatarframeSwitch;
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
    return 12;
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(this.seqid);
    out.putInt(this.avatarframeSwitch);
    out.putInt(this.rescode);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      // The read order must mirror marshall. Swapping these reads would put rescode into
      // avatarframeSwitch without any error, since both are plain ints.
      this.seqid = in.getInt();
      this.avatarframeSwitch = in.getInt();
      this.rescode = in.getInt();
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public String toString() {
    return "PCS_GetAvatarFrameSwitchRes{"
        + "seqid="
        + seqid
        + ", avatarframeSwitch="
        + avatarframeSwitch
        + ", rescode="
        + rescode
        + '}';
  }
}
