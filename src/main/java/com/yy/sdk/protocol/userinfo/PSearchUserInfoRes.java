/*
 * Decodes and encodes a search result with five leading fields: resCode, appId, seqId, the search
 * key string and totalCount. A map from Integer keys to AppUserInfoMap values follows them.
 * totalCount is written as its own field, and nothing here ties it to the number of entries in
 * userInfos.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PSearchUserInfoRes
  implements ProtoMessage
{
  public static final int URI = 51741;
  public int appId;
  public int resCode;
  public String searchKey;
  public int seqId;
  public int totalCount;
  public HashMap<Integer, AppUserInfoMap> userInfos = new HashMap<>();
  
  public int size()
  {
    // Four 4-byte ints (resCode, appId, seqId, totalCount) make 16, plus the key and the map as
    // sized by IProtoHelper.
    return 16 + IProtoHelper.calcMarshallSize(this.searchKey) + IProtoHelper.calcMarshallSize(this.userInfos);
  }
  
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.resCode);
    buffer.putInt(this.appId);
    buffer.putInt(this.seqId);
    IProtoHelper.marshall(buffer, this.searchKey);
    buffer.putInt(this.totalCount);
    // The value class is passed so IProtoHelper can marshal each AppUserInfoMap entry.
    IProtoHelper.marshall(buffer, this.userInfos, AppUserInfoMap.class);
    return buffer;
  }
  
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.resCode = buffer.getInt();
      this.appId = buffer.getInt();
      this.seqId = buffer.getInt();
      this.searchKey = IProtoHelper.unMarshallShortString(buffer);
      this.totalCount = buffer.getInt();
      // The key and value classes tell the helper how to decode each entry, and the entries are
      // placed into the existing userInfos map.
      IProtoHelper.unMarshall(buffer, this.userInfos, Integer.class, AppUserInfoMap.class);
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
    // Returns the literal 51741, which equals URI.
    return 51741;
  }
}
