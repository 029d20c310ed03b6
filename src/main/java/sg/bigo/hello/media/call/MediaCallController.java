/*
 * Declares the lifecycle of a media call: start with a peer uid, IpCandidates, mode and extra
 * text; refresh candidates; configure; prepare; bind; and stop.
 */
package sg.bigo.hello.media.call;

import com.yy.sdk.call.data.CallType;
import sg.bigo.hello.media.route.IpCandidates;

public interface MediaCallController {
  boolean start(int opuid, IpCandidates candidates, CallType workingMode, String extra);
  void stop();

  void refresh(int opuid, IpCandidates candidates);

  void config(boolean isCaller);

  void prepare(boolean isCaller, CallType workingMode);

  int bind(int seconds, CallType workingMode);

  boolean isBounded();
}
