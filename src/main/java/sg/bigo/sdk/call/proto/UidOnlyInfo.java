/*
 * Encodes and decodes a 4-byte message made of a single uid; a short buffer is printed and
 * rethrown as InvalidProtocolData.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public final class UidOnlyInfo implements Marshallable {

  public static final int MSG_TYPE = 0x2ac8;
  /**
   * Equals the 4 bytes returned by size, which uses a literal rather than this constant.
   */
  static final int HEADER_LEN = 4;

  public int uid;

  @Override
  public final ByteBuffer marshall(ByteBuffer out) {
    out.putInt(uid);
    return out;
  }

  @Override
  public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      this.uid = in.getInt();
    } catch (BufferUnderflowException e) {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public final int size() {
    return 4;
  }
}
