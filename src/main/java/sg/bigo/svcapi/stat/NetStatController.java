/*
 * Declares lifecycle switches for network statistics (start, enable, debug, reset, flush, stop)
 * and two reporting calls, one for a per-request stage result and one for a connection attempt.
 */
package sg.bigo.svcapi.stat;

import java.net.InetSocketAddress;

public interface NetStatController {
    void start();
    void setEnabled(boolean enabled);
    void setDebugEnabled(boolean enabled);
    void reset();
    void flush();
    void stop();

    void reportNetStat(int sid, int uri, int stage, String host, int ip,
                       int statusCode, int seqId, int exCode, long startTs, boolean tcp, int net, long duringTime);
    void reportConnect(int startTime, int ip, InetSocketAddress addr, int port);
}
