/*
 * Acknowledgement (uri 512804) made of sender uid, app id, sequence id and a short result code.
 * The fields are written and read in that order, and underflow during reading is turned into
 * InvalidProtocolData.
 */
package com.yy.sdk.proto.linkd;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ForwardToUserAck
  implements ProtoMessage
{
  public static final short FWD_RES_QUERY_TIMEOUT = 3;
  public static final short FWD_RES_USER_ACCESSIBLE = 4;
  public static final short FWD_RES_USER_NO_REGISTER = 2;
  public static final short FWD_RES_USER_OFFLINE = 1;
  public static final short FWD_RES_USER_REGISTERED = 0;
  public static final int uri = 512804;
  public int appId;
  public short resCode;
  public int senderUid;
  public int seqId;

  public ByteBuffer marshall(ByteBuffer buffer)
  {
    buffer.putInt(this.senderUid);
    buffer.putInt(this.appId);
    buffer.putInt(this.seqId);
    buffer.putShort(this.resCode);
    return buffer;
  }

  public void unmarshall(ByteBuffer buffer)
    throws InvalidProtocolData
  {
    try
    {
      this.senderUid = buffer.getInt();
      this.appId = buffer.getInt();
      this.seqId = buffer.getInt();
      // resCode is last and only two bytes wide, so a 12- or 13-byte packet fails here after the
      // three ints are already set.
      this.resCode = buffer.getShort();
      return;
    }
    catch (BufferUnderflowException e)
    {
      e.printStackTrace();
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

  public int size()
  {
    // Three 4-byte ints plus the 2-byte short give 14 bytes, matching marshall().
    return 14;
  }

  public int uri()
  {
    return 512804;
  }
}
