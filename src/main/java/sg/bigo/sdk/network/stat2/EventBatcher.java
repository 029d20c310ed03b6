/*
 * Collects short deltas per event key and sends them in batches. queueEvent appends each delta to
 * the EventItem for its key and, if no flush is pending, posts flushTask on the handler to run 5
 * seconds later. When flushTask runs, it moves every pending item into one EventReport carrying
 * this batcher's appId, type, tag and netType, clears the pending set and hands the report to the
 * sink. Neither pendingEvents nor scheduled is guarded by a lock.
 */
package sg.bigo.sdk.network.stat2;

import android.os.Handler;
import android.util.SparseArray;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.stat.StatSink;

public final class EventBatcher {
    private static final String TAG = "marksend";

    final byte    type;
    final int     appId;
    final int     netType;
    final String  tag;
	private Handler	        handler;
	StatSink 			    sink;

	/**
	 * batch每5s发送一次
	 */
    private static final long FLUSH_DELAY_MS = 5000L;

    SparseArray<EventReport.EventItem> pendingEvents = new SparseArray<EventReport.EventItem>();
    // 避免5s发送间隔期间重复添加延时任务
    boolean                scheduled;

	public EventBatcher(byte type, int appId, int netType, String tag, Handler handler, StatSink sink) {
		this.type = type;
		this.appId = appId;
		this.netType = netType;
		this.tag = tag;
		this.handler = handler;
		this.sink = sink;
	}

	public final void queueEvent(int key, short delta) {
		EventReport.EventItem item = pendingEvents.get(key);
		if (item == null) {
			item = new EventReport.EventItem();
			item.type = key;
			pendingEvents.put(key, item);
		}
		item.values.add(delta);
		if (Logger.isVerboseLogging()) {
			StringBuilder sb = new StringBuilder();
			sb.append("queueEvent:").append(key).append("->").append(delta);
		}
		// The scheduled flag allows one posted flush per window. For example, three calls within 5
		// s post a single task, and that task sends all three deltas together.
		if (!scheduled) {
			handler.postDelayed(flushTask, FLUSH_DELAY_MS);
			scheduled = true;
		}
	}
	
	private Runnable flushTask = new Runnable() {
		@Override
		public final void run() {
			if (pendingEvents.size() > 0) {
				final EventReport report = new EventReport();
				report.appId = appId;
				report.type = type;
				report.mode = 0;
				report.tag = tag;
				report.netType = netType;
				for (int i = 0; i < pendingEvents.size(); i++) {
					EventReport.EventItem item = pendingEvents.valueAt(i);
					report.events.add(item);
				}
				pendingEvents.clear();
				sink.sendMessage(report, 27080);
				if (Logger.isVerboseLogging()) {
					Logger.info(TAG, "sending event report:" + report.events);
				}
				// Clearing the flag here lets the next queueEvent call start a new 5-second
				// window.
				scheduled = false;
			}
		}
	};
	
}
