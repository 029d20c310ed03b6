/*
 * Holds one server entry made of an IP string, an int group id and a list of 16-bit ports. It
 * converts the entry to and from wire form through IProtoHelper in the fixed order ip, group id,
 * ports. Buffer underflow during decoding is turned into InvalidProtocolData.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class CImLinkdInfo
  implements Marshallable
{
  public String m_strIp;
  public int m_uGrpId;
  public Vector<Short> m_vecPort;

  public CImLinkdInfo()
  {
    // The vector is created here because unmarshall() fills the existing m_vecPort rather than
    // assigning a new one.
    Vector<Short> ports = new Vector<>();
    this.m_vecPort = ports;
  }

  public int size()
  {
    // The 4 is the int group id; the string and vector sizes come from the helper and must match
    // what marshall() writes.
    return 4 + IProtoHelper.calcMarshallSize(this.m_strIp) + IProtoHelper.calcMarshallSize(this.m_vecPort);
  }

  public ByteBuffer marshall(ByteBuffer buffer)
  {
    IProtoHelper.marshall(buffer, this.m_strIp);
    buffer.putInt(this.m_uGrpId);
    IProtoHelper.marshall(buffer, this.m_vecPort, Short.class);
    return buffer;
  }

  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.m_strIp = IProtoHelper.unMarshallShortString(buffer);
      this.m_uGrpId = buffer.getInt();
      IProtoHelper.unMarshall(buffer, this.m_vecPort, Short.class);
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
    catch (InvalidProtocolData e)
    {
      throw e;
    }
  }

  public String toString()
  {
    StringBuilder builder = new StringBuilder("m_uGrpId:" + this.m_uGrpId + ", m_strIp:" + this.m_strIp + ", m_vecPort:[");
    for (int i = 0; i < this.m_vecPort.size(); i++)
    {
      // ports are unsigned 16-bit values
      builder.append(65535 & this.m_vecPort.get(i).shortValue());
      // The separator goes between entries only, so ports 80 and 443 print as 80:443.
      if (i < -1 + this.m_vecPort.size())
        builder.append(":");
    }
    builder.append("]");
    return builder.toString();
  }
}
