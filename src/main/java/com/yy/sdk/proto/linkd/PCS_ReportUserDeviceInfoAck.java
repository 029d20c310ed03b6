/*
 * Acknowledgement (uri 6788) of four ints (app id, sequence id, uid, result code) followed by an
 * information string, encoded and decoded in that order. unmarshall() has no underflow catch, so a
 * short buffer raises BufferUnderflowException rather than InvalidProtocolData.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ReportUserDeviceInfoAck
  implements ProtoMessage
{
  public static final int uri = 6788;
  public int appId;
  public String information;
  public int rescode;
  public int seqId;
  public int uid;

  public int size()
  {
    // The 12 plus 4 are the four ints, 16 bytes, before the helper-sized string.
    return 12 + (4 + IProtoHelper.calcMarshallSize(this.information));
  }

  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.appId);
    buffer.putInt(this.seqId);
    buffer.putInt(this.uid);
    buffer.putInt(this.rescode);
    IProtoHelper.marshall(buffer, this.information);
    return buffer;
  }

  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    this.appId = buffer.getInt();
    this.seqId = buffer.getInt();
    this.uid = buffer.getInt();
    this.rescode = buffer.getInt();
    this.information = IProtoHelper.unMarshallShortString(buffer);
  }

  public String toString()
  {
    // uid is not included in this text.
    return "PCS_ReportUserDeviceInfoAck : appId = " + this.appId + ", seqId = " + this.seqId + ", rescode = " + this.rescode + ", information = " + this.information;
  }

  public int seq()
  {
    return this.seqId;
  }

  public void setSeq(int seqId)
  {
    this.seqId = seqId;
  }

  public int uri()
  {
    return 6788;
  }
}
