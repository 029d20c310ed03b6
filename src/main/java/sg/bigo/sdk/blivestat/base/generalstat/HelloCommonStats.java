package sg.bigo.sdk.blivestat.base.generalstat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.base.event.ServiceUris;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Common-stats payload for the Hello app ids. It has the same shared fields as BigoCommonStats,
 * with province after debug.
 */
public class HelloCommonStats extends AbstractCommonStats {
  public String province;

  @Override
  public int uri() {
    return ServiceUris.commonStatsUri;
  }

  @Override
  public int size() {
    // The literals are 4 for uid, 4 for dpi and 1 for debug. The terms are not in wire order, so
    // match them with marshall by field.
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
        ProtoCodec.sizeOfString(province) +
        1;
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    // This order is the wire format, and unmarshall mirrors it. Only debug and province may be
    // missing on read.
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
    // debug always precedes province, so unmarshall can stop after events or after debug.
    out.put(debug);
    ProtoCodec.writeString(out, province);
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
      // readList is handed the existing events list, so events has to be set beforehand.
      ProtoCodec.readList(in, events, BigoCommonEvent.class);

      // Trailing fields are optional in shorter payloads
      if (in.hasRemaining()) {
        // When the payload ends after events, debug and province keep their previous values.
        debug = in.get();
      }

      if (in.hasRemaining()) {
        // province is read only if bytes remain after debug. A buffer that ends inside it raises
        // InvalidProtocolData.
        province = ProtoCodec.readString(in);
      }
    } catch (BufferUnderflowException e) {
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
