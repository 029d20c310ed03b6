/*
 * Sends an app id, an 8-byte sequence id, a uid and one string of image URLs. The fields are
 * written and read in the order app id, sequence id, uid, string, which differs from their
 * declaration order. The constructor sets the string to empty so size() and marshall() never
 * receive null.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateUserImgUrlReq
  implements ProtoMessage
{
  public static final int uri = 4228;
  public int mAppId;
  public String mImageUrls;
  public long mSeqId;
  public int mUid;
  
  public PCS_UpdateUserImgUrlReq()
  {
    this.mAppId = 0;
    this.mSeqId = 0L;
    this.mUid = 0;
    this.mImageUrls = "";
  }
  
  public int size()
  {
    // 16 bytes is int + long + int (4 + 8 + 4); IProtoHelper adds the string length.
    return 16 + IProtoHelper.calcMarshallSize(this.mImageUrls);
  }
  
  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.mAppId);
    buffer.putLong(this.mSeqId);
    buffer.putInt(this.mUid);
    IProtoHelper.marshall(buffer, this.mImageUrls);
    return buffer;
  }
  
  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.mAppId = buffer.getInt();
      this.mSeqId = buffer.getLong();
      this.mUid = buffer.getInt();
      // The string is the last field, so it is read only after the 16 fixed bytes.
      this.mImageUrls = IProtoHelper.unMarshallShortString(buffer);
      return;
    }
    catch (BufferUnderflowException e)
    {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }
  
  public int uri()
  {
    // Returns the literal 4228, the same value as the uri constant; if one changes, the other has
    // to change as well.
    return 4228;
  }
  
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("PCS_UpdateUserImgUrlReq mAppId=").append(this.mAppId);
    sb.append(", mSeqId=").append(this.mSeqId);
    // The int is sign-extended and then masked, so mUid = -1 prints as 4294967295.
    long unsignedUid = 0xFFFFFFFFL & this.mUid;
    sb.append(", mUid=").append(unsignedUid);
    sb.append(", mImageUrls=").append(this.mImageUrls);
    return sb.toString();
  }
  
  public int seq()
  {
    // Returns the sequence id narrowed from the long field; values set through setSeq come back
    // unchanged.
    return (int)this.mSeqId;
  }
  
  public void setSeq(int seq)
  {
    this.mSeqId = seq;
  }
}
