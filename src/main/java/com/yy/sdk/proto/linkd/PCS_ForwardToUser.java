/*
 * User-forward message (uri 512292) made of a CForwardInfo header, an int inner uri and a payload
 * with a 2-byte length prefix, encoded and decoded in that order. A null payload is written as
 * length 0, and a zero length decodes back to a null array. seq() is always 0.
 */
package com.yy.sdk.proto.linkd;

import com.yy.huanjulib.R;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ForwardToUser
  implements ProtoMessage
{
  public static final int uri = 512292;
  public CForwardInfo forwardInfo;
  public byte[] packetData;
  public int uOUri;

  public int size()
  {
    // The 2 is the short length prefix and the 4 is the int uri, added to the header's own size.
    int i = 2 + (4 + this.forwardInfo.size());
    if (this.packetData != null)
      i += this.packetData.length;
    return i;
  }

  public ByteBuffer marshall(ByteBuffer buffer)
  {
    ByteBuffer out = this.forwardInfo.marshall(buffer);
    out.putInt(this.uOUri);
    if (this.packetData != null)
    {
      // The cast keeps only the low 16 bits. A 40000-byte payload therefore reads back as -25536
      // and is rejected by unmarshall().
      out.putShort((short)this.packetData.length);
      out.put(this.packetData);
    }
    else
      out.putShort((short)0);
    return out;
  }

  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.forwardInfo = new CForwardInfo();
      this.forwardInfo.unmarshall(buffer);
      this.uOUri = buffer.getInt();
      int i = buffer.getShort();
      if (i < 0 || i > buffer.remaining())
        throw new InvalidProtocolData(String.valueOf(R.string.byte_buffer_too_short));
      if (i > 0)
      {
        this.packetData = new byte[i];
        buffer.get(this.packetData);
      }
      else
        this.packetData = null;
    }
    catch (BufferUnderflowException e)
    {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
    catch (InvalidProtocolData e)
    {
      throw e;
    }
  }

  public int seq()
  {
    return 0;
  }

  public void setSeq(int seqId)
  {
  }

  public int uri()
  {
    return 512292;
  }
}
