/*
 * Common-stats message for the Bigo app ids and for any app id that getInstance maps nowhere else.
 * It adds gaid, idfa and appsflyerId to the shared fields and writes everything in one fixed
 * order. size must equal the bytes marshall writes, and unmarshall reads the same order back.
 * Fields after the event list are optional on read, so shorter payloads still decode. The URI
 * comes from ServiceUris.commonStatsUri on each call.
 */
package sg.bigo.sdk.blivestat.base.generalstat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.base.event.ServiceUris;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class BigoCommonStats extends AbstractCommonStats {
  public String gaid;
  public String idfa;
  public String appsflyerId;

  @Override
  public int uri() {
    return ServiceUris.commonStatsUri;
  }

  @Override
  public int size() {
    // The 4 after deviceId counts uid, the second 4 counts dpi and the 1 counts the debug byte.
    // The terms are not in write order but add up to the same total, so a new field needs both a
    // term here and a write in marshall.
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
        ProtoCodec.calcMarshallSize(gaid) +
        ProtoCodec.calcMarshallSize(idfa) +
        1 +
        ProtoCodec.calcMarshallSize(appsflyerId);
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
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
    // Events are written as a list of BigoCommonEvent, each encoded by that class's own marshall,
    // so this message's layout depends on that class.
    ProtoCodec.marshall(out, events, BigoCommonEvent.class);
    // debug sits between the event list and gaid, and it is the first optional field that
    // unmarshall checks for.
    out.put(debug);
    ProtoCodec.marshall(out, gaid);
    ProtoCodec.marshall(out, idfa);
    ProtoCodec.marshall(out, appsflyerId);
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
      // The events list is passed in to be filled, unlike the strings, which are assigned from
      // return values.
      ProtoCodec.unMarshall(in, events, BigoCommonEvent.class);

      // Trailing fields are optional in shorter payloads
      if (in.hasRemaining()) {
        debug = in.get();
      }

      // gaid and idfa are checked as a pair: once any byte follows debug, both are read, so a
      // payload that holds gaid but ends before idfa fails as InvalidProtocolData. A payload that
      // ends right after the events leaves debug, gaid, idfa and appsflyerId at their current
      // values, which are 0 and null on a new object.
      if (in.hasRemaining()) {
        gaid = ProtoCodec.readString(in);
        idfa = ProtoCodec.readString(in);
      }

      if (in.hasRemaining()) {
        appsflyerId = ProtoCodec.readString(in);
      }
    } catch (BufferUnderflowException e) {
      // Any underflow, whether in the fixed part or inside an optional group, is rethrown as the
      // protocol's checked exception.
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public String toString() {
    return "BigoCommonStats{" +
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
        ", gaid=" + gaid + '\'' +
        ", idfa=" + idfa +
        ", appsflyerId=" + appsflyerId +
        '}';
  }
}
