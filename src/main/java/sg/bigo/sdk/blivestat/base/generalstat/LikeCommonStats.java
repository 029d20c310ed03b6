package sg.bigo.sdk.blivestat.base.generalstat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.base.event.ServiceUris;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Common-stats payload of the Like app. It adds the viewer gender, market source, login state and
 * appsflyerId after the shared fields.
 */
public class LikeCommonStats extends AbstractCommonStats {
  public String viewer_gender;
  public String market_source;
  public int login_state;
  public String appsflyerId;
  public String gaid;

  @Override
  public int uri() {
    return ServiceUris.commonStatsUri;
  }

  @Override
  public int size() {
    // The literals are 4 for uid, 4 for dpi, 1 for debug and 4 for login_state. The terms are not in wire order, so
    // check them against marshall by field, not by position.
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
        1 +
        ProtoCodec.calcMarshallSize(viewer_gender) +
        ProtoCodec.calcMarshallSize(market_source) +
        4 +
        ProtoCodec.calcMarshallSize(appsflyerId) +
        ProtoCodec.calcMarshallSize(gaid);
  }

  @Override
  public ByteBuffer marshall(ByteBuffer out) {
    // This order is the wire format, and unmarshall mirrors it. debug and the three ids come last,
    // so a payload that ends after events can still be read.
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
    // marshall always writes every trailing field, so its own output never takes the short form.
    out.put(debug);
    ProtoCodec.marshall(out, viewer_gender);
    ProtoCodec.marshall(out, market_source);
    out.putInt(login_state);
    ProtoCodec.marshall(out, appsflyerId);
    ProtoCodec.marshall(out, gaid);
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
      ProtoCodec.unMarshall(in, events, BigoCommonEvent.class);

      // Trailing fields are optional in shorter payloads
      if (in.hasRemaining()) {
        // Each group is read only when bytes remain. A group that is absent leaves its field with
        // whatever value it held before.
        debug = in.get();
      }

      // viewer gender, market source and login state form one group.
      if (in.hasRemaining()) {
        viewer_gender = ProtoCodec.readString(in);
        market_source = ProtoCodec.readString(in);
        login_state = in.getInt();
      }

      if (in.hasRemaining()) {
        appsflyerId = ProtoCodec.readString(in);
      }

      if (in.hasRemaining()) {
        gaid = ProtoCodec.readString(in);
      }
    } catch (BufferUnderflowException e) {
      // Every short read, including one in the events list, surfaces as InvalidProtocolData.
      throw new InvalidProtocolData(e);
    }
  }

  @Override
  public String toString() {
    return "LikeCommonStats{" +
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
        ", viewer_gender=" + viewer_gender + '\'' +
        ", market_source=" + market_source + '\'' +
        ", login_state=" + login_state +
        ", appsflyerId=" + appsflyerId +
        ", gaid=" + gaid +
        '}';
  }
}
