/*
 * Concrete alert event carrying event type, error type, uri, an optional payload string and a map
 * of non-empty extras.
 */
package sg.bigo.svcapi.alert;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SimpleAlertEvent extends AlertEvent {
  public static final String EXTRA_KEY_TIME = "time";
  public static final String EXTRA_KEY_SEQID = "seqId";
  public static final String EXTRA_KEY_UID = "uid";
  public Map<String, String> mExtra = new HashMap<>();
  public int mEventType;
  public int mErrorType;
  public int mUri;
  public String mEventDesc;
  public String payload;

  public SimpleAlertEvent(int eventType, int errorType, int uri) {
    this.mEventType = eventType;
    this.mErrorType = errorType;
    this.mUri = uri;
  }

  public SimpleAlertEvent(int eventType, int errorType, int uri, int payload) {
    this.mEventType = eventType;
    this.mErrorType = errorType;
    this.mUri = uri;
    this.payload = String.valueOf(payload);
  }

  // Event type in the top 16 bits, uri in the low 32 bits.
  @Override
  public long getAlertEventKey() {
    // The type mask keeps its low 16 bits, and masking the uri after the cast stops a negative uri
    // from sign-extending into the type bits; e.g. type 1, uri 5 gives 0x0001000000000005.
    return ((long)this.mEventType & 65535L) << 48 | (long)this.mUri & 4294967295L;
  }

  public void putExtra(String key, String value) {
    // Null or empty keys and values are dropped silently, and a repeated key overwrites the
    // earlier value.
    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
      this.mExtra.put(key, value);
    }

  }
}
