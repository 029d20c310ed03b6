/*
 * A single stats event holding the three longs time, lng and lat, a net string, the log_extra map,
 * an event_id and the event_info map. It is encoded with ProtoCodec as an element of the
 * common-stats event lists. The wire order is fixed: the three longs, then net, log_extra,
 * event_id and event_info. unmarshall reads them back in that same order.
 */
package sg.bigo.sdk.blivestat.base.generalstat;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.blivestat.base.event.ServiceUris;
import sg.bigo.sdk.blivestat.info.UriProto;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class BigoCommonEvent implements Serializable, UriProto {
  public String event_id;

  public Map<String, String> event_info;

  public long time;
  public long lng;
  public long lat;
  public String net;
  public Map<String, String> log_extra;

  @Override
  public int size() {
    // 24 counts the three 8-byte longs. The ProtoCodec terms are summed in a different order from
    // the one marshall writes, which does no harm because only the total matters.
    return 24 +
        ProtoCodec.calcMarshallSize(net) +
        ProtoCodec.calcMarshallSize(log_extra) +
        ProtoCodec.calcMarshallSize(event_id) +
        ProtoCodec.calcMarshallSize(event_info);
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    out.putLong(time);
    out.putLong(lng);
    out.putLong(lat);
    ProtoCodec.marshall(out, net);
    // This order must mirror unmarshall: net, then log_extra, then event_id, then event_info. The
    // reader takes values by position, so swapping two string fields would place their values in
    // each other's fields.
    ProtoCodec.marshall(out, log_extra, String.class);
    ProtoCodec.marshall(out, event_id);
    ProtoCodec.marshall(out, event_info, String.class);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      time = in.getLong();
      lng = in.getLong();
      lat = in.getLong();
      net = ProtoCodec.readString(in);
      // readMap is handed the existing map rather than returning one, so log_extra and event_info
      // are created here when they have not been set.
      if (log_extra == null) {
        log_extra = new HashMap<>();
      }
      ProtoCodec.unMarshall(in, log_extra, String.class, String.class);
      event_id = ProtoCodec.readString(in);
      if (event_info == null) {
        event_info = new HashMap<>();
      }
      ProtoCodec.unMarshall(in, event_info, String.class, String.class);
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public String toString() {
    return "BigoCommonEvent{" +
        "time='" + time + '\'' +
        ", lng='" + lng + '\'' +
        ", lat='" + lat + '\'' +
        ", net='" + net + '\'' +
        ", log_extra=" + log_extra +
        ", event_id='" + event_id + '\'' +
        ", event_info=" + event_info +
        '}';
  }

  @Override
  public int uri() {
    return ServiceUris.commonEventUri;
  }
}
