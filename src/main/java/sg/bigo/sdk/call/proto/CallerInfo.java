/*
 * Encodes and decodes a fixed 16-byte caller entry made of two ints and a long, written and read
 * in the same order.
 */
package sg.bigo.sdk.call.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class CallerInfo implements Marshallable {

  public int uid;
  public int appId;
  public long telNo;

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(uid);
    out.putInt(appId);
    out.putLong(telNo);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    uid = in.getInt();
    appId = in.getInt();
    telNo = in.getLong();
  }

  @Override
  public String toString() {
    StringBuilder outStringBuilder = new StringBuilder();
    // uid prints unsigned through the long mask; appId and telNo print signed.
    outStringBuilder.append("(uid=" + (0xFFFFFFFFL & uid) + " ");
    outStringBuilder.append("appId=" + appId + " ");
    outStringBuilder.append("telNo=" + telNo + ")");
    return outStringBuilder.toString();
  }

  @Override
  public int size() {
    return 4 + 4 + 8;
  }
}
