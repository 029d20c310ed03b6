/*
 * Incoming reply (URI 713) read as three ints: uid, sequence id and result code. Building or
 * sizing it for sending throws UnsupportedOperationException.
 */
package com.yy.sdk.proto.linkd;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_BugStatReportRes
  implements ProtoMessage
{
  public static final int URI = 713;
  public int resCode;
  public int seqId;
  public int uid;

  public int size()
  {
    throw new UnsupportedOperationException();
  }

  public ByteBuffer marshall(ByteBuffer buffer)
  {
    throw new UnsupportedOperationException();
  }

  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    // A buffer shorter than 12 bytes throws BufferUnderflowException from getInt straight to the
    // caller.
    this.uid = buffer.getInt();
    this.seqId = buffer.getInt();
    this.resCode = buffer.getInt();
  }

  public int seq()
  {
    return this.seqId;
  }

  public void setSeq(int seqId)
  {
    this.seqId = seqId;
  }

  public String toString()
  {
    return "PCS_BugStatReportRes{uid=" + this.uid + ", seqId=" + this.seqId + ", resCode=" + this.resCode + '}';
  }

  public int uri()
  {
    return 713;
  }
}
