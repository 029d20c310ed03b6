/*
 * Peer-forward message (uri 2340) framed as a CImForwardInfo header, an int inner uri and a
 * payload with a 4-byte length prefix. marshall() and unmarshall() handle these three parts in
 * order, with the header delegating to CImForwardInfo. seq() is fixed at 0 and setSeq() ignores
 * its argument.
 */
package com.yy.sdk.proto.linkd;

import com.yy.huanjulib.R;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ForwardToPeer
  implements ProtoMessage
{
  public static final int uri = 2340;
  public CImForwardInfo mForwardInfo;
  public byte[] mPacketData;
  public int mUouri;

  public int size()
  {
    int i = 0;
    if (this.mPacketData != null)
      i = 0 + this.mPacketData.length;
    // The 8 covers the int uri and the int length prefix; a 10-byte payload gives 10 + 8 + 20 =
    // 38.
    return i + (8 + this.mForwardInfo.size());
  }

  public ByteBuffer marshall(ByteBuffer buffer)
  {
    ByteBuffer out = this.mForwardInfo.marshall(buffer);
    out.putInt(this.mUouri);
    if (this.mPacketData != null)
    {
      out.putInt(this.mPacketData.length);
      out.put(this.mPacketData);
    }
    else
      out.putInt(0);
    return out;
  }

  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.mForwardInfo = new CImForwardInfo();
      this.mForwardInfo.unmarshall(buffer);
      this.mUouri = buffer.getInt();
      int i = buffer.getInt();
      // A negative or oversized length is rejected before allocating, so a bad prefix cannot read
      // past the packet.
      if (i < 0 || i > buffer.remaining())
        throw new InvalidProtocolData(String.valueOf(R.string.byte_buffer_too_short));
      if (i > 0)
      {
        this.mPacketData = new byte[i];
        buffer.get(this.mPacketData);
      }
      else
        this.mPacketData = null;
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
    return 2340;
  }
}
