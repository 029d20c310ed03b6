/*
 * Fixed-size forward header of five ints, written and read in this order: packed flag word, sender
 * uid, target uid, sequence id and suffix id. The flag accessors work like those of CForwardInfo.
 * Each setter clears its own bit range with a negative mask and ORs in the shifted, masked value,
 * leaving the other ranges as they were.
 */
package com.yy.sdk.proto.linkd;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class CImForwardInfo
  implements Marshallable
{
  public static final int ENUM_FRONT_MULTI_TCP_UDP1 = 5;
  public static final int ENUM_FRONT_MUL_UDP1 = 3;
  public static final int ENUM_FRONT_MUL_UDP2 = 4;
  public static final int ENUM_FRONT_NONE = -1;
  public static final int ENUM_FRONT_TCP = 1;
  public static final int ENUM_FRONT_UDP = 2;
  public static final int ENUM_MULT_FORWARD_FROM_CLIENT = 0;
  public static final int ENUM_MULT_FORWARD_FROM_SRV = 1;
  public int mFlag;
  public int mSenderUid;
  public int mSeqId;
  public int mSuffixId;
  public int mToUid;

  public CImForwardInfo()
  {
    this.mFlag = 0;
  }

  // flag bits: 0-3 up type, 4-7 forward type, 8-15 num, 16-19 sender type
  public void SetUpType(int value)
  {
    this.mFlag = (-16 & this.mFlag);
    this.mFlag = (value & 0xF | this.mFlag);
  }

  public int GetUpType()
  {
    return 0xF & this.mFlag;
  }

  public void SetForwardType(int value)
  {
    // -241 is ~0xF0. SetForwardType(18) shifts to 288 and keeps 288 & 0xF0 = 32, so
    // GetForwardType() returns 2.
    this.mFlag = (-241 & this.mFlag);
    this.mFlag = (0xF0 & value << 4 | this.mFlag);
  }

  public int GetForwardType()
  {
    return 0xF & this.mFlag >> 4;
  }

  public void SetNum(int value)
  {
    this.mFlag = (-65281 & this.mFlag);
    this.mFlag = (0xFF00 & value << 8 | this.mFlag);
  }

  public int GetNum()
  {
    return 0xFF & this.mFlag >> 8;
  }

  public void SetSenderType(int value)
  {
    // -983041 is ~0xF0000, clearing bits 16-19 only.
    this.mFlag = (-983041 & this.mFlag);
    this.mFlag = (0xF0000 & value << 16 | this.mFlag);
  }

  public int GetSenderType()
  {
    return 0xF & this.mFlag >> 16;
  }

  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.mFlag);
    buffer.putInt(this.mSenderUid);
    buffer.putInt(this.mToUid);
    buffer.putInt(this.mSeqId);
    buffer.putInt(this.mSuffixId);
    return buffer;
  }

  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.mFlag = buffer.getInt();
      this.mSenderUid = buffer.getInt();
      this.mToUid = buffer.getInt();
      this.mSeqId = buffer.getInt();
      // A short read surfaces as BufferUnderflowException and is rethrown as InvalidProtocolData,
      // with the earlier fields already overwritten.
      this.mSuffixId = buffer.getInt();
      return;
    }
    catch (BufferUnderflowException e)
    {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }

  public int size()
  {
    // Five 4-byte ints; this must stay in step with marshall().
    return 20;
  }
}
