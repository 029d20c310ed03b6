/*
 * Base for the per-app common-stats messages. It holds the device, client and session fields plus
 * the event list that every subclass encodes, while each subclass fixes the wire order, the size
 * and the URI. getInstance picks the subclass from an app id.
 */
package sg.bigo.sdk.blivestat.base.generalstat;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.List;

import sg.bigo.sdk.blivestat.base.event.ServiceUris;
import sg.bigo.sdk.blivestat.info.UriProto;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public abstract class AbstractCommonStats implements Serializable, UriProto {
  public int uid;
  public String deviceId;
  public String os;
  public String os_version;
  public String imei;
  public String imsi;
  public String client_version;
  public String session_id;
  public String tz;
  public String locale;
  public String country;
  public String resolution;
  public int dpi;
  public String sdk_version;
  public String isp;
  public String channel;
  public String model;
  public String vendor;
  public String appkey;
  public String guid;
  public String hdid;
  public String mac;
  public byte debug;
  /**
   * Not initialized here; subclasses hand this field as is to ProtoCodec when writing and reading.
   */
  public List<BigoCommonEvent> events;

  /**
   * The three hello ids map to HelloCommonStats and likeAppId maps to LikeCommonStats. Any other
   * id, including bigoAppId and defaultAppId, maps to BigoCommonStats.
   */
  public static AbstractCommonStats getInstance(int appId) {
    switch (appId) {
      case ServiceUris.helloAppId:
      case ServiceUris.helloAppIdAlt:
      case ServiceUris.helloAppIdAlt2:
        return new HelloCommonStats();
      case ServiceUris.likeAppId:
        return new LikeCommonStats();
      default:
        return new BigoCommonStats();
    }
  }

  @Override
  public abstract ByteBuffer marshall(ByteBuffer out);

  @Override
  public abstract void unmarshall(ByteBuffer in) throws InvalidProtocolData;

  @Override
  public abstract int uri();

  @Override
  public abstract int size();

  @Override
  public abstract String toString();
}
