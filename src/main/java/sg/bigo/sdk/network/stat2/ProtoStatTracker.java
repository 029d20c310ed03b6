/*
 * Keeps per-uri response-time statistics for sequenced requests. onSend records the uri and send
 * uptime for a seq and, unless the uri is flagged in skipTimeoutFlags, the retry timeout current
 * at that moment. onRecv, onTimeout and onCancel later look up the seq, remove it and fold the
 * outcome into the ProtoUnit for its uri. exportStat turns each unit into a ReportUriStat, with
 * response times split into four buckets. None of the arrays is synchronized.
 */
package sg.bigo.sdk.network.stat2;

import android.os.SystemClock;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.util.ArrayList;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.svcapi.TimeoutConfig;

public final class ProtoStatTracker {
    private static final String TAG = "marksend";

    final byte type;
    final int appId;

    /**
     * One ProtoUnit per uri, created on the first receive or timeout for that uri, or supplied
     * through addUnit.
     */
    SparseArray<ProtoUnit> units;

	private SparseBooleanArray  skipTimeoutFlags;
	private SparseArray<Pair<Integer, Integer>> sendTimes;
	private SparseIntArray timeouts;

	public ProtoStatTracker(byte type, int appId, SparseBooleanArray skipTimeoutFlags) {
		this.type = type;
		this.appId = appId;
		this.sendTimes = new SparseArray<Pair<Integer, Integer>>();
		this.units = new SparseArray<ProtoUnit>();
		this.skipTimeoutFlags = skipTimeoutFlags;
		this.timeouts = new SparseIntArray();
	}

	public final boolean isEmpty() {
		return units.size() == 0;
	}
	
	public final void onSend(int uri, int seq) {
		// The uptime is cast to int, and onRecv casts the current uptime the same way before
		// subtracting.
		sendTimes.put(seq, new Pair<Integer, Integer>(uri,
				(int) SystemClock.uptimeMillis()));
		if (!skipTimeoutFlags.get(uri, false)) {
			// The timeout is stored per seq, so a later change to the retry timeout does not
			// affect requests already sent.
			timeouts.put(seq, TimeoutConfig.getRetryTimeout());
		}
		if (Logger.isVerboseLogging()) {
			Logger.info(TAG, "#send:" + ProtoNames.name(uri) + ",seq:" + (seq & 0xFFFFFFFFL));
		}
	}
	
	/**
	 * Returns the uri sent under seq, or 0 when the seq is unknown, for example because it already
	 * timed out or was cancelled.
	 */
	public final int onRecv(int seq) {
		Pair<Integer, Integer> entry = sendTimes.get(seq);
		int uri = 0;
		if (entry != null) {			
			uri = entry.first;
			sendTimes.remove(seq);
			
			// update units
			int duration = (int) SystemClock.uptimeMillis() - entry.second;
			ProtoUnit unit = units.get(entry.first);
			if (unit == null) {
				unit = new ProtoUnit();
				units.put(entry.first, unit);
			}
			
			if (!skipTimeoutFlags.get(entry.first, false)) {
				// A seq with no stored timeout falls back to the current retry timeout. For
				// example, with a stored timeout of 5000 ms, a reply after 6000 ms counts as a
				// timeout and one after 300 ms becomes a 300 ms sample.
				int timeout_ms = timeouts.get(seq, TimeoutConfig.getRetryTimeout());
				timeouts.delete(seq);
				if (duration > timeout_ms) {
					unit.addTimeout();
				} else {
					unit.addSample(duration);
				}
			} else {
				// For uris flagged to skip timeouts, every duration is offered as a sample,
				// however long it is.
				unit.addSample(duration);
			}
			
			if (Logger.isVerboseLogging()) {
				Logger.info(TAG, "#recv:" + ProtoNames.name(entry.first) + ",seq:" + (seq & 0xFFFFFFFFL) + ",resp time:" + duration + "ms");
			}
		}
		return uri;
	}
	
	/**
	 * Counts a timeout against the seq's uri. The seq's timeout entry is deleted even when the seq
	 * itself is unknown.
	 */
	public final void onTimeout(int seq) {
		Pair<Integer, Integer> entry = sendTimes.get(seq);
		timeouts.delete(seq);
		if (entry != null) {
			sendTimes.remove(seq);
            ProtoUnit unit = units.get(entry.first);
			if (unit == null) {
				unit = new ProtoUnit();
				units.put(entry.first, unit);
			}
			unit.addTimeout();
			if (Logger.isVerboseLogging()) {
				Logger.warn(TAG, "#timeout:" + ProtoNames.name(entry.first) + ",seq:" + (seq & 0xFFFFFFFFL));
			}
		}
	}
	
	/**
	 * A cancelled send is forgotten without changing any unit.
	 */
	public final void onCancel(int seq) {
		Pair<Integer, Integer> entry = sendTimes.get(seq);
		timeouts.delete(seq);
		if (entry != null) {
			sendTimes.remove(seq);
			if (Logger.isVerboseLogging()) {
				Logger.info(TAG, "#canceled:" + ProtoNames.name(entry.first) + ",seq:" + (seq & 0xFFFFFFFFL));
			}
		}
	}
	
	public final StatReport.ReportUri exportStat() {
		StatReport.ReportUri info = new StatReport.ReportUri();
		info.type = type;
		info.appId = appId;
		int reqCount = 0;
        int resCount = 0;
        for (int i = 0; i < units.size(); i++) {
            ProtoUnit unit = units.valueAt(i);
            if (unit != null) {
                // reqCount adds up timeouts and samples, while resCount adds up samples only.
                reqCount += unit.count;
                resCount += unit.samples.size();

                // bucket the response times: <=200ms, <=500ms, <=2000ms and above
                int uri = units.keyAt(i);
                StatReport.ReportUriStat uriStat = new StatReport.ReportUriStat();
                // count cannot exceed 255, because ProtoUnit stops raising it there.
                uriStat.count = (byte) unit.count;
                int fastAvg = 0;
                int fastCount = 0;

                int midAvg = 0;
                int midCount = 0;

                int slowAvg = 0;
                int slowCount = 0;

                int verySlowAvg = 0;
                int verySlowCount = 0;

                // The buckets are (0,200], (200,500], (500,2000] and above 2000 ms. For example,
                // samples 100, 300 and 400 give fastAvg 100 with fastCount 1, and midAvg 350 with
                // midCount 2.
                for (int s : unit.samples) {
                    if (s > 0 && s <= 200) {
                        fastAvg += s;
                        fastCount++;
                    } else if (s > 200 && s <= 500) {
                        midAvg += s;
                        midCount++;
                    } else if (s > 500 && s <= 2000) {
                        slowAvg += s;
                        slowCount++;
                    } else if (s > 2000) {
                        verySlowAvg += s;
                        verySlowCount++;
                    }
                }

                // A bucket with no samples leaves its fields at the defaults of the new
                // ReportUriStat.
                if (fastAvg > 0 && fastCount > 0) {
                    uriStat.fastAvg = (short) (fastAvg / fastCount);
                    uriStat.fastCount = (byte) fastCount;
                }

                if (midAvg > 0 && midCount > 0) {
                    uriStat.midAvg = (short) (midAvg / midCount);
                    uriStat.midCount = (byte) midCount;
                }

                if (slowAvg > 0 && slowCount > 0) {
                    uriStat.slowAvg = (short) (slowAvg / slowCount);
                    uriStat.slowCount = (byte) slowCount;
                }

                if (verySlowAvg > 0 && verySlowCount > 0) {
                    uriStat.verySlowAvg = (short) (verySlowAvg / verySlowCount);
                    uriStat.verySlowCount = (byte) verySlowCount;
                }

                info.stats.put(uri, uriStat);

            }
        }
        Log2.info("lorlator-net-linkd", "export proto stat, reqCount=" + reqCount + ", resCount=" + resCount);
		return info;
	}

    /**
     * Replaces any unit already stored for the uri.
     */
    final void addUnit(int uri, ProtoUnit unit) {
        units.put(uri, unit);
        new StringBuilder()
                .append("addProtoUnit:")
                .append(uri)
                .append(",")
                .append(unit.count)
                .append(",")
                .append(unit.samples.size())
                .append("=>")
                .append(unit.samples);
    }

    final ProtoUnit getUnit(int uri) {
        return units.get(uri);
    }

	static final class ProtoUnit {
		/**
		 * success:<br>
		 * 1) 收包; 2) 超时(count++); <br>
		 * failed:<br>
		 * 取消
		 */
		int count;
		ArrayList<Integer> samples;

		{
			samples = new ArrayList<Integer>();
		}

		/**
		 * Non-positive durations are dropped and do not raise count.
		 */
		final void addSample(int sample) {
			// 最多255，避免溢出
			if (count >= 0xFF)
				return;

			if (sample > 0) {
				count++;
				samples.add(sample);
			}
		}

		/**
		 * A timeout raises count without adding a sample, so count minus the number of samples
		 * equals the number of timeouts, with both stopping at the 255 cap.
		 */
		final void addTimeout() {
			// 最多255，避免溢出
			if (count >= 0xFF)
				return;

			count++;
		}
	}

}
