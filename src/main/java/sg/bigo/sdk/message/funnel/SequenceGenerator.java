/*
 * Hands out rising sequence numbers: on first use the upper 32 bits take the server timestamp, and
 * each call then adds one; a timestamp of 5 gives 21474836481 first.
 */
package sg.bigo.sdk.message.funnel;

import sg.bigo.svcapi.UserAccount;

public final class SequenceGenerator {

    private long lastSeq = 0;
    private final UserAccount serverClock;

    public SequenceGenerator(UserAccount serverClock) {
        this.serverClock = serverClock;
    }

    public final long nextSeq() {
        if (lastSeq == 0) {
            lastSeq = (serverClock.serverTimestamp() & 0X00000000FFFFFFFFL) << 32;
        }
        return ++lastSeq;
    }

    private void reset() {
        lastSeq = 0;
    }
}
