package sg.bigo.sdk.blivestat.base.generalstat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.base.event.ServiceUris;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Common-stats payload for every app id not routed to Hello or Like. It adds gaid, idfa and
 * appsflyerId after the shared fields.
 */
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
    // The literals are 4 for uid, 4 for dpi and 1 for debug. The terms are not in wire order, so
    // check them against marshall by field, not by position.
    return ProtoCodec.sizeOfString(deviceId) +
        4 +
        ProtoCodec.sizeOfString(os) +
        ProtoCodec.sizeOfString(os_version) +
        ProtoCodec.sizeOfString(imei) +
        ProtoCodec.sizeOfString(imsi) +
        ProtoCodec.sizeOfString(client_version) +
        ProtoCodec.sizeOfString(session_id) +
        ProtoCodec.sizeOfString(tz) +
        ProtoCodec.sizeOfString(locale) +
        ProtoCodec.sizeOfString(country) +
        ProtoCodec.sizeOfString(resolution) +
        4 +
        ProtoCodec.sizeOfString(isp) +
        ProtoCodec.sizeOfString(channel) +
        ProtoCodec.sizeOfString(model) +
        ProtoCodec.sizeOfString(vendor) +
        ProtoCodec.sizeOfString(sdk_version) +
        ProtoCodec.sizeOfString(appkey) +
        ProtoCodec.sizeOfString(guid) +
        ProtoCodec.sizeOfString(hdid) +
        ProtoCodec.sizeOfString(mac) +
        ProtoCodec.sizeOfList(events) +
        ProtoCodec.sizeOfString(gaid) +
        ProtoCodec.sizeOfString(idfa) +
        1 +
        ProtoCodec.sizeOfString(appsflyerId);
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    // This order is the wire format, and unmarshall mirrors it. debug and the three ids come last,
    // so a payload that ends after events can still be read.
    out.putInt(uid);
    ProtoCodec.writeString(out, deviceId);
    ProtoCodec.writeString(out, os);
    ProtoCodec.writeString(out, os_version);
    ProtoCodec.writeString(out, imei);
    ProtoCodec.writeString(out, imsi);
    ProtoCodec.writeString(out, client_version);
    ProtoCodec.writeString(out, session_id);
    ProtoCodec.writeString(out, tz);
    ProtoCodec.writeString(out, locale);
    ProtoCodec.writeString(out, country);
    ProtoCodec.writeString(out, resolution);
    out.putInt(dpi);
    ProtoCodec.writeString(out, isp);
    ProtoCodec.writeString(out, channel);
    ProtoCodec.writeString(out, model);
    ProtoCodec.writeString(out, vendor);
    ProtoCodec.writeString(out, sdk_version);
    ProtoCodec.writeString(out, appkey);
    ProtoCodec.writeString(out, guid);
    ProtoCodec.writeString(out, hdid);
    ProtoCodec.writeString(out, mac);
    ProtoCodec.writeList(out, events, BigoCommonEvent.class);
    // marshall always writes every trailing field, so its own output never takes the short form.
    out.put(debug);
    ProtoCodec.writeString(out, gaid);
    ProtoCodec.writeString(out, idfa);
    ProtoCodec.writeString(out, appsflyerId);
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
      // readList is handed the existing events list, so events has to be set before this call.
      ProtoCodec.readList(in, events, BigoCommonEvent.class);

      // Trailing fields are optional in shorter payloads
      if (in.hasRemaining()) {
        // Each group is read only when bytes remain. A group that is absent leaves its field with
        // whatever value it held before.
        debug = in.get();
      }

      // gaid and idfa form one group. If bytes remain but idfa is cut short, the underflow fails
      // the whole call.
      if (in.hasRemaining()) {
        gaid = ProtoCodec.readString(in);
        idfa = ProtoCodec.readString(in);
      }

      if (in.hasRemaining()) {
        appsflyerId = ProtoCodec.readString(in);
      }
    } catch (BufferUnderflowException e) {
      // Every short read, including one in the events list, surfaces as InvalidProtocolData.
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
