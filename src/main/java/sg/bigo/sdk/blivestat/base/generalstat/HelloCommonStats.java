/*
 * Common-stats message for the three hello app ids. It writes the shared fields in the same order
 * as BigoCommonStats up to the debug byte, then a single province string in place of gaid, idfa
 * and appsflyerId. size, marshall and unmarshall must agree on that order. unmarshall accepts
 * payloads that stop after the event list or after debug.
 */
package sg.bigo.sdk.blivestat.base.generalstat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.base.event.ServiceUris;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class HelloCommonStats extends AbstractCommonStats {
  public String province;

  @Override
  public int uri() {
    // Shares commonStatsUri with the other common-stats types, so the URI alone does not show
    // which subclass encoded a payload.
    return ServiceUris.commonStatsUri;
  }

  @Override
  public int size() {
    // The 4 after deviceId is uid, the next 4 is dpi and the trailing 1 is debug. province is the
    // only field beyond the shared set, so this is the Bigo sum minus gaid, idfa and appsflyerId,
    // plus province.
    return ProtoCodec.calcMarshallSize(deviceId) +
        4 +
        ProtoCodec.calcMarshallSize(os) +
        ProtoCodec.calcMarshallSize(os_version) +
        ProtoCodec.calcMarshallSize(imei) +
        ProtoCodec.calcMarshallSize(imsi) +
        ProtoCodec.calcMarshallSize(client_version) +
        ProtoCodec.calcMarshallSize(session_id) +
        ProtoCodec.calcMarshallSize(tz) +
        ProtoCodec.calcMarshallSize(locale) +
        ProtoCodec.calcMarshallSize(country) +
        ProtoCodec.calcMarshallSize(resolution) +
        4 +
        ProtoCodec.calcMarshallSize(isp) +
        ProtoCodec.calcMarshallSize(channel) +
        ProtoCodec.calcMarshallSize(model) +
        ProtoCodec.calcMarshallSize(vendor) +
        ProtoCodec.calcMarshallSize(sdk_version) +
        ProtoCodec.calcMarshallSize(appkey) +
        ProtoCodec.calcMarshallSize(guid) +
        ProtoCodec.calcMarshallSize(hdid) +
        ProtoCodec.calcMarshallSize(mac) +
        ProtoCodec.calcMarshallSize(events) +
        ProtoCodec.calcMarshallSize(province) +
        1;
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    // The write order must match unmarshall field for field, because the reader takes values by
    // position alone.
    out.putInt(uid);
    ProtoCodec.marshall(out, deviceId);
    ProtoCodec.marshall(out, os);
    ProtoCodec.marshall(out, os_version);
    ProtoCodec.marshall(out, imei);
    ProtoCodec.marshall(out, imsi);
    ProtoCodec.marshall(out, client_version);
    ProtoCodec.marshall(out, session_id);
    ProtoCodec.marshall(out, tz);
    ProtoCodec.marshall(out, locale);
    ProtoCodec.marshall(out, country);
    ProtoCodec.marshall(out, resolution);
    out.putInt(dpi);
    ProtoCodec.marshall(out, isp);
    ProtoCodec.marshall(out, channel);
    ProtoCodec.marshall(out, model);
    ProtoCodec.marshall(out, vendor);
    ProtoCodec.marshall(out, sdk_version);
    ProtoCodec.marshall(out, appkey);
    ProtoCodec.marshall(out, guid);
    ProtoCodec.marshall(out, hdid);
    ProtoCodec.marshall(out, mac);
    ProtoCodec.marshall(out, events, BigoCommonEvent.class);
    // debug is written before province, which is why unmarshall must read it first even when only
    // province is wanted.
    out.put(debug);
    ProtoCodec.marshall(out, province);
    return out;
  }

  @Override
  public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      uid = in.getInt();
      deviceId = ProtoCodec.readString(in);
      os = ProtoCodec.readString(in);
      os_version = ProtoCodec.readString(in);
      imei = ProtoCodec.readString(in);
      imsi = ProtoCodec.readString(in);
      client_version = ProtoCodec.readString(in);
      session_id = ProtoCodec.readString(in);
      tz = ProtoCodec.readString(in);
      locale = ProtoCodec.readString(in);
      country = ProtoCodec.readString(in);
      resolution = ProtoCodec.readString(in);
      dpi = in.getInt();
      isp = ProtoCodec.readString(in);
      channel = ProtoCodec.readString(in);
      model = ProtoCodec.readString(in);
      vendor = ProtoCodec.readString(in);
      sdk_version = ProtoCodec.readString(in);
      appkey = ProtoCodec.readString(in);
      guid = ProtoCodec.readString(in);
      hdid = ProtoCodec.readString(in);
      mac = ProtoCodec.readString(in);
      // As in BigoCommonStats, this fills the existing events list rather than assigning a return
      // value.
      ProtoCodec.unMarshall(in, events, BigoCommonEvent.class);

      // Trailing fields are optional in shorter payloads
      if (in.hasRemaining()) {
        debug = in.get();
      }

      // province is read only when bytes remain after debug. A payload that ends after the events
      // leaves both debug and province at their current values, which are 0 and null on a new
      // object.
      if (in.hasRemaining()) {
        province = ProtoCodec.readString(in);
      }
    } catch (BufferUnderflowException e) {
      // An underflow in the fixed fields or inside the province string is rethrown as
      // InvalidProtocolData, so callers handle only one checked exception type.
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public String toString() {
    return "HelloCommonStats{" +
        "uid='" + uid + '\'' +
        ", deviceId='" + deviceId + '\'' +
        ", os='" + os + '\'' +
        ", os_version='" + os_version + '\'' +
        ", imei='" + imei + '\'' +
        ", imsi='" + imsi + '\'' +
        ", client_version='" + client_version + '\'' +
        ", session_id='" + session_id + '\'' +
        ", tz=" + tz +
        ", locale='" + locale + '\'' +
        ", country='" + country + '\'' +
        ", resolution='" + resolution + '\'' +
        ", dpi=" + dpi +
        ", isp='" + isp + '\'' +
        ", channel='" + channel + '\'' +
        ", model='" + model + '\'' +
        ", vendor='" + vendor + '\'' +
        ", sdk_version='" + sdk_version + '\'' +
        ", appkey='" + appkey + '\'' +
        ", guid='" + guid + '\'' +
        ", hdid='" + hdid + '\'' +
        ", mac='" + mac + '\'' +
        ", events=" + events + '\'' +
        ", debug=" + debug + '\'' +
        ", province=" + province + '\'' +
        '}';
  }
}
