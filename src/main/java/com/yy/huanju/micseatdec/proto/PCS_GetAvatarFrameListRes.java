/*
 * Response holding an ordered list of AFInfo records followed by a result code. marshall and
 * unmarshall both use the order seqid, list, rescode. size adds 4 bytes for each int to the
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
 * @const URI 797213
 */
public class PCS_GetAvatarFrameListRes implements ProtoMessage {
  public static int URI = 797213;

  public int seqid;
  public List<AFInfo> afList = new ArrayList<AFInfo>();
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
    return 4 + ProtoCodec.calcMarshallSize(afList) + 4;
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(this.seqid);
    ProtoCodec.marshall(out, this.afList, AFInfo.class);
    out.putInt(this.rescode);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      this.seqid = in.getInt();
      // Each element is decoded as an AFInfo into afList. Because rescode trails the list, a
      // truncated list means rescode is never read and InvalidProtocolData is thrown instead.
      ProtoCodec.unMarshall(in, this.afList, AFInfo.class);
      this.rescode = in.getInt();
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public String toString() {
    return "PCS_GetAvatarFrameListRes{"
        + "seqid="
        + seqid
        + ", afList="
        + afList
        + ", rescode="
        + rescode
        + '}';
  }
}
