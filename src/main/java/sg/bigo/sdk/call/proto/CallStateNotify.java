/*
 * Decodes a fixed 21-byte call state notification (4+4+4+1+4+2+2): three ints, a version byte, a
 * session int and two shorts. Encoding is unsupported, and toString prints the id fields as
 * unsigned numbers for logging.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public final class CallStateNotify implements Marshallable {

  public static final int MSG_TYPE = 0x2DC8;

  /**
   * Numbered 1 to 5; no method in this class compares a field against them.
   */
  public static final int REASON_START = 1;
  public static final int REASON_ACCEPT = 2;
  public static final int REASON_REJECT = 3;
  public static final int REASON_END = 4;
  public static final int REASON_TIMEOUT = 5;

  public int appId;

  public int srcUid;

  public int tarUid;

  public byte version;

  public int sid;

  public short buddyFlag;

  public short cause;

  public CallStateNotify() {
  }

  @Override
  public final int size() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final ByteBuffer marshall(ByteBuffer out) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    // Fields are read strictly in wire order. A buffer shorter than 21 bytes fails partway,
    // leaving the earlier fields assigned, and is rethrown as InvalidProtocolData.
    try {
      appId = in.getInt();
      srcUid = in.getInt();
      tarUid = in.getInt();
      version = in.get();
      sid = in.getInt();
      buddyFlag = in.getShort();
      cause = in.getShort();
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("appId(").append(appId).append(") ");
    // Masking with 0xFFFFFFFFL widens the value to long so it prints unsigned; for example, an
    // srcUid of -1 prints 4294967295.
    sb.append("srcUid(").append(0xFFFFFFFFL & srcUid).append(") ");
    sb.append("tarUid(").append(0xFFFFFFFFL & tarUid).append(") ");
    sb.append("version(").append(version).append(") ");
    sb.append("sid(").append(0xFFFFFFFFL & sid).append(") ");
    sb.append("buddyFlag(").append(0xFFFFFFFFL & buddyFlag).append(") ");
    sb.append("cause(").append(cause).append(") ");
    return sb.toString();
  }
}
