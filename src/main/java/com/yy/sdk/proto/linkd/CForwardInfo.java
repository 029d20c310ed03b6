/*
 * Holds the header of a forwarded message: a packed flag word, sender and target uids, sender and
 * target names, app id and sequence id. marshall() writes them in that order and unmarshall()
 * reads them back in the same order. Each Set/Get pair owns one bit field of flag; a setter clears
 * only its own bits before OR-ing in the masked new value, so the fields can be set in any order.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class CForwardInfo
  implements Marshallable
{
  public int appId;
  public int flag;
  public String senderName;
  public int senderUid;
  public int seqId;
  public int tarUid;
  public String toName;

  public int size()
  {
    // Five 4-byte ints make 20 bytes, plus the helper-computed sizes of both name strings.
    return 4 + (4 + (4 + 4 + 4 + IProtoHelper.calcMarshallSize(this.senderName)) + IProtoHelper.calcMarshallSize(this.toName));
  }

  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.flag);
    buffer.putInt(this.senderUid);
    buffer.putInt(this.tarUid);
    IProtoHelper.marshall(buffer, this.senderName);
    IProtoHelper.marshall(buffer, this.toName);
    buffer.putInt(this.appId);
    buffer.putInt(this.seqId);
    return buffer;
  }

  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    this.flag = buffer.getInt();
    this.senderUid = buffer.getInt();
    this.tarUid = buffer.getInt();
    // A null array leaves the name unchanged; bytes are decoded with the platform default charset.
    byte[] senderBytes = IProtoHelper.unMarshallByteArray(buffer);
    if (senderBytes != null)
      this.senderName = new String(senderBytes);
    byte[] toBytes = IProtoHelper.unMarshallByteArray(buffer);
    if (toBytes != null)
      this.toName = new String(toBytes);
    this.appId = buffer.getInt();
    this.seqId = buffer.getInt();
  }

  public String toString()
  {
    return "CForwardInfo flag=" + this.flag + ", senderUid=" + this.senderUid + ", senderName=" + this.senderName + ", toName=" + this.toName + ", appId=" + this.appId + ", seqId=" + this.seqId;
  }

  // flag bits: 0-3 up type, 4-7 forward type, 8-15 num, 16-19 sender type
  public void SetUpType(int value)
  {
    // -16 is ~0xF, clearing bits 0-3, so SetUpType(0x13) keeps only 3.
    this.flag = (-16 & this.flag);
    this.flag = (value & 0xF | this.flag);
  }

  public int GetUpType()
  {
    return 0xF & this.flag;
  }

  public void SetForwardType(int value)
  {
    this.flag = (-241 & this.flag);
    this.flag = (0xF0 & value << 4 | this.flag);
  }

  public int GetForwardType()
  {
    return 0xF & this.flag >> 4;
  }

  public void SetNum(int value)
  {
    // -65281 is ~0xFF00, so SetNum(300) stores 300 & 0xFF = 44 in bits 8-15.
    this.flag = (-65281 & this.flag);
    this.flag = (0xFF00 & value << 8 | this.flag);
  }

  public int GetNum()
  {
    return 0xFF & this.flag >> 8;
  }

  public void SetSenderType(int value)
  {
    this.flag = (-983041 & this.flag);
    this.flag = (0xF0000 & value << 16 | this.flag);
  }

  public int GetSenderType()
  {
    return 0xF & this.flag >> 16;
  }
}
