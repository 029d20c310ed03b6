/*
 * Static wrappers that forward each call to a YYMediaApi passed in by the caller and never let its
 * exceptions escape. Failures are logged, and the two getters fall back to 0.
 */
package sg.bigo.hello.media.audio2;

import com.yy.sdk.call.SdkLog;
import com.lorlator.mobile.mediasdk.YYMediaApi;

public final class HqMediaHelper {

  private static final String TAG = "lorlator-media";


  public static void setUidHq(YYMediaApi media, int peerUid) {
    if (media != null) {
      try {
        // The mask widens the int to a long so a uid with the top bit set logs as unsigned; for
        // example, -1 prints as 4294967295.
        SdkLog.getLog().d(TAG, "[HqImpl] YYMedia setUidHq uid " + (peerUid & 0xFFFFFFFFL));
        media.setSendMode(peerUid);
      } catch (Exception e) {
        SdkLog.getLog().e(TAG, "[HqImpl] YYMedia setUidHq Exception", e);
      }
    }
  }

  public static int getCaptureTimestampHq(YYMediaApi media) {
    if (media != null) {
      try {
        // The native getter is reached only while checkServiceBound() is true. Otherwise it
        // returns 0, the same value given for null media or an exception, so callers cannot tell
        // these cases apart.
        return media.checkServiceBound() ? media.mediaSdk.jniProxy.yymedia_get_capture_timestamp_hq() : 0;
      } catch (Exception e) {
        SdkLog.getLog().e(TAG, "[HqImpl] YYMedia getCaptureTimestampHq Exception", e);
      }
    }
    return 0;
  }

  public static int getCurPlayTimestampHq(YYMediaApi media) {
    if (media != null) {
      try {
        return media.checkServiceBound() ? media.mediaSdk.jniProxy.yymedia_get_cur_play_timestamp_hq() : 0;
      } catch (Exception e) {
        SdkLog.getLog().e(TAG, "[HqImpl] YYMedia getCurPlayTimestampHq Exception", e);
      }
    }
    return 0;
  }
}
