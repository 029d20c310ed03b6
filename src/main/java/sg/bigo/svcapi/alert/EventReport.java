/*
 * Mutable record of one reported event, whose putExtra helpers append key:value pairs to a single
 * extra string.
 */
package sg.bigo.svcapi.alert;

import java.util.Date;

import sg.bigo.svcapi.util.SystemInfoUtils;

public class EventReport {
  public int uri;
  public int eventType;
  public int errorType;
  public int errorCode;
  public int seq;
  public String phone;
  public String deviceId;
  public String extra;

  public EventReport() {
  }

  private void putExtra(String key, String value) {
    // The first pair starts the string with no separator, and each later pair adds ", " first,
    // e.g. passTime then version gives "passTime:5, version:3".
    if (this.extra == null) {
      this.extra = "";
    } else {
      this.extra = this.extra + ", ";
    }

    this.extra = this.extra + key;
    this.extra = this.extra + ":";
    this.extra = this.extra + value;
  }

  public void putExtraIp(String lbsHost) {
    this.putExtra("ip", lbsHost);
  }

  public void putExtraPassTime(long passTime) {
    this.putExtra("passTime", String.valueOf(passTime));
  }

  public void putExtraEventTime(long eventTime) {
    this.putExtra("eventTime", SystemInfoUtils.formatDatePrimary(new Date(eventTime)));
  }

  public void putExtraVersion(int version) {
    this.putExtra("version", String.valueOf(version));
  }
}
