/*
 * Response listing AFInfo records, followed by a result code and a long now. marshall and
 * unmarshall keep the order seqid, list, rescode, now. size adds the 4 + 4 + 8 fixed bytes to the
 * encoded list.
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
 * @const URI 797725
 */
public class PCS_GetLatestAFListRes implements ProtoMessage {
  public static int URI = 797725;

  public int seqid;
  public List<AFInfo> af = new ArrayList<AFInfo>();
  public int rescode;
  public long now;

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
    // 16 fixed bytes: seqid and rescode at 4 each, and now at 8.
    return 4 + ProtoCodec.calcMarshallSize(af) + 4 + 8;
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(this.seqid);
    ProtoCodec.marshall(out, this.af, AFInfo.class);
    out.putInt(this.rescode);
    out.putLong(this.now);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      this.seqid = in.getInt();
      // rescode and now both sit after the list, so the list must decode fully before either can
      // be read. A short buffer becomes InvalidProtocolData.
      ProtoCodec.unMarshall(in, this.af, AFInfo.class);
      this.rescode = in.getInt();
      this.now = in.getLong();
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public String toString() {
    return "PCS_GetLatestAFListRes{"
        + "seqid="
        + seqid
        + ", af="
        + af
        + ", rescode="
        + rescode
        + ", now="
        + now
        + '}';
  }
}
