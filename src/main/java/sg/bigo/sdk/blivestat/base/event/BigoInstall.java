/*
 * Wraps the inherited StaticsInfo record as an install message. Its wire form is the parent's
 * fields followed by the countryCode string, and its URI is read from ServiceUris on each call.
 */
package sg.bigo.sdk.blivestat.base.event;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.info.StaticsInfo;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class BigoInstall extends StaticsInfo implements Serializable {
  private static final long serialVersionUID = 8890539842119273482L;

  @Override
  public int uri() {
    // Because this is not cached, a later ServiceUris.setAppId(likeAppId) changes the URI that
    // this message reports.
    return ServiceUris.installUri;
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
      // Read after the parent's fields, matching marshall and size; an early end of buffer is
      // rethrown as InvalidProtocolData.
      countryCode = ProtoCodec.readString(in);
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public String toString() {
    return " BigoInstall { : country=" + countryCode + "}" + super.toString();
  }
}
