/*
 * Reply (URI 527645) carrying app id, sequence id, an auth token string and a status int. Decoding
 * reads the two ints and the token in order, then reads status only if four more bytes remain. A
 * shorter packet leaves status at its prior value.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetAuthTokenRes
  implements ProtoMessage
{
  public static final int URI = 527645;
  public int appId;
  public String authToken;
  public int seqId;
  public int status;

  public int size()
  {
    // The 8 is the two ints. status is not counted here and marshall() does not write it, so an
    // encoded reply decodes with status unchanged.
    return 8 + IProtoHelper.calcMarshallSize(this.authToken);
  }

  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.appId);
    buffer.putInt(this.seqId);
    IProtoHelper.marshall(buffer, this.authToken);
    return buffer;
  }

  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.appId = buffer.getInt();
      this.seqId = buffer.getInt();
      this.authToken = IProtoHelper.unMarshallShortString(buffer);
      // status is optional at the end of the packet
      if (buffer.remaining() >= 4)
        this.status = buffer.getInt();
      return;
    }
    catch (BufferUnderflowException e)
    {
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
    return "PCS_GetAuthTokenRes{appId=" + this.appId + ", seqId=" + this.seqId + ", authToken='" + this.authToken + '\'' + ", status=" + this.status + '}';
  }

  public int uri()
  {
    return 527645;
  }
}
