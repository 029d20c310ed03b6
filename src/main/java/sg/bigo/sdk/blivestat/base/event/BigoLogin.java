/*
 * Wraps the inherited StaticsInfo record as a login message. Its wire form is the parent's fields
 * followed by the countryCode string, and its URI is read from ServiceUris on each call.
 */
package sg.bigo.sdk.blivestat.base.event;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.info.StaticsInfo;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class BigoLogin extends StaticsInfo implements Serializable {
  private static final long serialVersionUID = 4865432405698168197L;

  @Override
  public int uri() {
    // Read on each call, so it changes from (1002 << 8) | 1 to (2004 << 8) | 1 once
    // setAppId(likeAppId) has run.
    return ServiceUris.loginUri;
  }

  @Override
  public int size() {
    return super.size() + ProtoCodec.calcMarshallSize(countryCode);
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    super.marshall(out);
    ProtoCodec.marshall(out, countryCode);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    super.unmarshall(in);
    try {
      // Mirrors marshall, with the parent's fields first and countryCode last; an underflow here
      // becomes InvalidProtocolData.
      countryCode = ProtoCodec.readString(in);
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public String toString() {
    return " BigoLogin { : country=" + countryCode + "}" + super.toString();
  }
}
