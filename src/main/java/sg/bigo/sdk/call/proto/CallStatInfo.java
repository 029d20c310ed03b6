/*
 * Decodes a call statistics record from a ByteBuffer; encoding is not supported, because size and
 * marshall both throw UnsupportedOperationException. unmarshall fills the scalar fields, the
 * callee phone string and the callerInfos list in one fixed pass, and toString joins them for
 * logging.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class CallStatInfo implements Marshallable {

  /**
   * Single-bit values 1, 2, 4 and 8, so they can be OR-ed into one int; no method in this class
   * reads or writes them.
   */
  public static final int FLAG_VIDEO = 0x1;

  public static final int FLAG_AUDIO = 0x1 << 1;

  public static final int FLAG_SCREEN = 0x1 << 2;

  public static final int FLAG_EXTRA = 0x1 << 3;

  public short maxRTT;

  public short openVoip;

  public String calleePhone;

  public ArrayList<CallerInfo> callerInfos = new ArrayList<>();

  public int reason;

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
    // Wire order is maxRTT, openVoip, reason, calleePhone, callerInfos, which is not the field
    // declaration order. A short buffer has its stack trace printed and is rethrown as
    // InvalidProtocolData, with the fields read before it already assigned.
    try {
      maxRTT = in.getShort();
      openVoip = in.getShort();
      reason = in.getInt();
      calleePhone = ProtoCodec.readString(in);
      ProtoCodec.unMarshall(in, callerInfos, CallerInfo.class);
    } catch (BufferUnderflowException e) {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public final String toString() {
    StringBuilder outSB = new StringBuilder();
    outSB.append(" maxRTT:");
    outSB.append(this.maxRTT);
    outSB.append(" calleePhone:");
    outSB.append(calleePhone);
    outSB.append(" openVoip:");
    outSB.append(this.openVoip);
    outSB.append(" reason:");
    outSB.append(this.reason);
    // Each CallerInfo is wrapped in an extra pair of parentheses around its own parenthesised
    // text.
    for (CallerInfo callerInfo : callerInfos) {
      outSB.append("(");
      outSB.append(callerInfo.toString() + ") ");
    }
    return outSB.toString();
  }
}
