/*
 * Request (URI 527389) of two ints, app id then sequence id, with a fixed 8-byte size. seq() and
 * setSeq() read and write the same seqId field that marshall() sends.
 */
package com.yy.sdk.proto.linkd;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetAuthToken
  implements ProtoMessage
{
  public static final int URI = 527389;
  public int appId;
  public int seqId;

  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.appId);
    buffer.putInt(this.seqId);
    return buffer;
  }

  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.appId = buffer.getInt();
      this.seqId = buffer.getInt();
      return;
    }
    catch (BufferUnderflowException e)
    {
      // A buffer under 8 bytes ends here as InvalidProtocolData.
      throw new InvalidProtocolData(e);
    }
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
    return "PCS_GetAuthToken{appId=" + this.appId + ", seqId=" + this.seqId + '}';
  }

  public int size()
  {
    // Two 4-byte ints; update this together with marshall() if a field is added.
    return 8;
  }

  public int uri()
  {
    return 527389;
  }
}
