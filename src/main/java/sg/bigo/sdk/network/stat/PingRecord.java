/*
 * One ping's sequence number, send times, round trip and two flags, ordered by sequence number for
 * binary search.
 */
package sg.bigo.sdk.network.stat;

public final class PingRecord implements Comparable<PingRecord> {
    public int seq;
    public long sendTime;
    public long sendElapsed;
    /**
     * Stays -1 until a reply or a forced move sets it.
     */
    public int rttMs = -1;
    public boolean firstFlag;
    public boolean secondFlag;

    public PingRecord(int seq) {
        this.seq = seq;
    }

    @Override
    public final int compareTo(PingRecord o) {
        return this.compareBySeq((PingRecord) o);
    }

    private int compareBySeq(PingRecord other) {
        return this.seq - other.seq;
    }
}
