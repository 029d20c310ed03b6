/*
 * Wraps the inherited StaticsInfo record as a register message. Its wire form is the parent's
 * fields followed by the countryCode string, and its URI is read from ServiceUris on each call.
 */
package sg.bigo.sdk.blivestat.base.event;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.info.StaticsInfo;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class BigoRegister extends StaticsInfo implements Serializable {
  private static final long serialVersionUID = -5517855347923764148L;

  @Override
  public int uri() {
    // Read on each call, so the value depends on whether setAppId(likeAppId) ran earlier.
    return ServiceUris.registerUri;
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
      // Read after super.unmarshall, in the same order marshall writes; a short buffer is rethrown
      // as InvalidProtocolData.
      countryCode = ProtoCodec.readString(in);
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public String toString() {
    return " BigoRegister { : country=" + countryCode + "}" + super.toString();
  }
}
