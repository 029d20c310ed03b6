/*
 * Response with the record in use, the list of acquired records and a result code, laid out as
 * seqid, one inline AFInfo, the list, then rescode. usingAf is encoded through its own marshall
 * and unmarshall rather than through ProtoCodec, so its bytes sit directly between seqid and the
 * list.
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
 * @const URI 799773
 */
public class PCS_GetUserAcquiredAFRes implements ProtoMessage {
  public static int URI = 799773;

  public int seqid;
  /**
   * Starts null. unmarshall creates it, but size and marshall call into it directly, so it must be
   * set before either of them runs.
   */
  public AFInfo usingAf;
  public List<AFInfo> acquiredAf = new ArrayList<AFInfo>();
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
    return 4 + usingAf.size() + ProtoCodec.calcMarshallSize(acquiredAf) + 4;
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(this.seqid);
    usingAf.marshall(out);
    ProtoCodec.marshall(out, this.acquiredAf, AFInfo.class);
    out.putInt(this.rescode);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      this.seqid = in.getInt();
      // A new AFInfo is created on every decode, so a reused message gets a fresh usingAf rather
      // than one filled over old values.
      usingAf = new AFInfo();
      usingAf.unmarshall(in);
      ProtoCodec.unMarshall(in, this.acquiredAf, AFInfo.class);
      this.rescode = in.getInt();
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public String toString() {
    return "PCS_GetUserAcquiredAFRes{"
        + "seqid="
        + seqid
        + ", usingAf="
        + usingAf
        + ", acquiredAf="
        + acquiredAf
        + ", rescode="
        + rescode
        + '}';
  }
}
