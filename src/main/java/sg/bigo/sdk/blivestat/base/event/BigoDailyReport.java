/*
 * Wraps the inherited StaticsInfo record as a daily-report message. Its wire form is the parent's
 * fields followed by one string, countryCode, and its URI is read from ServiceUris on each call.
 */
package sg.bigo.sdk.blivestat.base.event;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.info.StaticsInfo;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class BigoDailyReport extends StaticsInfo implements Serializable {
  private static final long serialVersionUID = -7094487273351842312L;

  @Override
  public int uri() {
    // Because this is read on each call, it reflects ServiceUris.setAppId having switched to the
    // like service ids.
    return ServiceUris.dailyReportUri;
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
      // Read last, after the parent's fields; a buffer that ends before this string surfaces as
      // InvalidProtocolData rather than as the raw underflow.
      countryCode = ProtoCodec.readString(in);
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public String toString() {
    return " BigoDailyReport { : country=" + countryCode + "}" + super.toString();
  }
}
