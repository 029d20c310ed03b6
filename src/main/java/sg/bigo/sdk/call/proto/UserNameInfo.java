/*
 * Encodes and decodes a name message: two uids followed by the name as a two-byte length and raw
 * bytes. The bytes come from String.getBytes and new String, which both use the platform default
 * charset. toString shows only srcUid.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class UserNameInfo implements Marshallable {

  public static final int MSG_TYPE = 0x29c8;

  public int srcUid;

  public int tarUid;

  public String name;

  @Override
  public final String toString() {
    StringBuilder outSB = new StringBuilder();
    outSB.append("mSrcUid:" + this.srcUid);
    return outSB.toString();
  }

  @Override
  public final int size() {
    // The codec computes the name's framed size, and it must equal the two-byte length plus the
    // bytes marshall writes.
    return 4 + 4 + ProtoCodec.calcMarshallSize(this.name);
  }

  @Override
  public final ByteBuffer marshall(ByteBuffer out) {
    out.putInt(this.srcUid);
    out.putInt(this.tarUid);
    // Null and empty names both encode as a zero length, so they decode as a zero-length string
    // rather than null.
    if (this.name != null && this.name.length() > 0) {
      // The byte length is cast to short; for example, 40000 bytes is written as -25536 and
      // recovered by the 0xFFFF mask in unmarshall.
      out.putShort((short) this.name.getBytes().length);
      out.put(this.name.getBytes());
    } else {
      out.putShort((short) 0);
    }
    return out;
  }

  @Override
  public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      this.srcUid = in.getInt();
      this.tarUid = in.getInt();
      // The mask reads the length as unsigned, from 0 to 65535; a buffer holding fewer bytes than
      // that underflows in the next get.
      byte[] nameBuff = new byte[in.getShort() & 0xFFFF];
      in.get(nameBuff);
      this.name = new String(nameBuff);
    } catch (BufferUnderflowException e) {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }
}
