/*
 * Sends a search request made of appId, seqId, a search key string, and finally a reserver int.
 * The class has no constructor, so searchKey stays null until it is assigned or decoded.
 * unmarshall reads the fields in the same order marshall writes them.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PSearchUserInfo
  implements ProtoMessage
{
  public static final int URI = 51485;
  public int appId;
  public int reserver;
  public String searchKey;
  public int seqId;
  
  public int size()
  {
    // 12 bytes is three 4-byte ints (appId, seqId, reserver); IProtoHelper adds the key.
    return 12 + IProtoHelper.calcMarshallSize(this.searchKey);
  }
  
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.appId);
    buffer.putInt(this.seqId);
    IProtoHelper.marshall(buffer, this.searchKey);
    // reserver follows the variable-length key, so a decoder can reach it only after reading the
    // string.
    buffer.putInt(this.reserver);
    return buffer;
  }
  
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.appId = buffer.getInt();
      this.seqId = buffer.getInt();
      this.searchKey = IProtoHelper.unMarshallShortString(buffer);
      this.reserver = buffer.getInt();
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
  
  public void setSeq(int seq)
  {
    this.seqId = seq;
  }
  
  public int uri()
  {
    // Returns the literal 51485, which equals URI.
    return 51485;
  }
}
