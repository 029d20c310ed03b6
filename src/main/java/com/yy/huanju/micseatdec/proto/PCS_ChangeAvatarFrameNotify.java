/*
 * Message carrying a long timestamp and a map from an Integer key to an AFInfo, laid out as seqid,
 * then now, then the map. marshall and unmarshall follow that same order. size counts the 12 fixed
 * bytes plus the encoded map.
 */
package com.yy.huanju.micseatdec.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * @const URI 800029
 */
public class PCS_ChangeAvatarFrameNotify implements ProtoMessage {
  public static int URI = 800029;

  public int seqid;
  public long now;
  public Map<Integer, AFInfo> af = new HashMap<>();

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
    // 12 = 4 bytes for seqid plus 8 for the long now; the map follows them.
    return 12 + ProtoCodec.calcMarshallSize(af);
  }

  @Override
  public ByteBuffer marshall(ByteBuffer buffer) {
    buffer.putInt(seqid);
    buffer.putLong(now);
    ProtoCodec.marshall(buffer, af, AFInfo.class);
    return buffer;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      this.seqid = in.getInt();
      this.now = in.getLong();
      // now must be read before the map, mirroring marshall. Any underflow while decoding the map
      // or its AFInfo values becomes InvalidProtocolData.
      ProtoCodec.unMarshall(in, this.af, Integer.class, AFInfo.class);
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public String toString() {
    return "PCS_ChangeAvatarFrameNotify{"
        + "seqid="
        + seqid
        + ", now="
        + now
        + ", af="
        + af
        + '}';
  }
}
