/*
 * Keeps statistic messages in a HistoryQueue that is written to storage and sends them one at a
 * time over the a_2 link. The head of the queue is removed only after a response arrives.
 * sendNormalStats wraps a marshalled payload in PWeiHuiNormalStats, and sendSpecificStats queues
 * any serializable message. Both pass through saveStat, which holds items in mPendingItems until
 * the posted load has finished, and then post startStatSend. Each response removes the head and
 * posts the next round, so the queue drains in order. A timeout or a lost link clears mIsSending
 * and keeps the head, and a reconnect starts sending again. The BLive report methods forward to an
 * optional IBLiveStatisSender and do nothing while none is set.
 */
package com.yy.sdk.stat;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yy.sdk.stat.proto.PWeiHuiNormalStats;
import com.yy.sdk.stat.proto.PWeiHuiNormalStatsRes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Map;

import sg.bigo.svcapi.IProtocolSerializable;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.c.a_2;
import sg.bigo.svcapi.c.b_2;
import sg.bigo.svcapi.stat.c_2;
import sg.bigo.svcapi.stat.e_2;

/**
 * 需要暂存本地的各种客户端的统计
 */
public class StatManager implements c_2 {
	private static final String TAG = "stat-manager";

	private Context mContext;
	private a_2 mLinkd;
	private HistoryQueue mHistories = new HistoryQueue();
	/**
	 * The message now being sent, taken from the queue head in startStatSend and cleared when its
	 * response arrives.
	 */
	private HistoryItem mSendItem = null;
	/**
	 * Read and written under the instance lock; while it is false, saveStat diverts new items into
	 * mPendingItems.
	 */
	private boolean mLoaded = false;
	private ArrayList<HistoryItem> mPendingItems = new ArrayList<HistoryItem>();
	private b_2 mLinkdConnStatLisntener = new LinkdConnStatListener();

	/**
	 * Volatile because the send methods read it without the lock; their posted tasks check it
	 * again, since a send may have started in the meantime.
	 */
	private volatile boolean mIsSending = false;
	private ArrayList<e_2> mStateListeners = new ArrayList<e_2>();
	private IBLiveStatisSender mBliveStatisBaseEventSender;

	public StatManager(Context context, a_2 linkd) {
		mContext = context;
		mLinkd = linkd;
		// Connection changes now drive startStatSend and stopSendAndSaveStat through
		// LinkdConnStatListener.
		mLinkd.a(mLinkdConnStatLisntener);
		// Histories load on the posted thread. Until then mHistories is the empty queue built at
		// construction and new items wait in mPendingItems, then join the loaded queue.
		// load may yield null, which saveStat and startStatSend both handle.
		sg.bigo.svcapi.util.c_2.a().post(new Runnable() {
			@Override
			public void run() {
				synchronized (StatManager.this) {
					mHistories = HistoryQueue.load(mContext);
					if (mHistories != null && !mHistories.isEmpty()) {
						sg.bigo.log.Logger.info(TAG, "loaded histories count=" + mHistories.size());
					}
					mLoaded = true;
					if (!mPendingItems.isEmpty()) {
						if (mHistories == null) {
							mHistories = new HistoryQueue();
						}
						for (HistoryItem pending : mPendingItems) {
							mHistories.add(pending);
						}
						mPendingItems.clear();
						mHistories.save(mContext);
						if (!mIsSending) {
							startStatSend();
						}
					}
				}
				synchronized (mStateListeners) {
					for (e_2 listener : mStateListeners) {
					}
				}
			}
		});
	}

	/**
	 * 保存正常统计字节流.
	 * 
	 * @param data
	 * @param resUri
	 * @param seqId
	 */
	@Override
	public void sendNormalStats(sg.bigo.svcapi.proto.a_2 data, int resUri, int seqId) {
		// The buffer is sized from data.size(), so marshall must write no more than that many
		// bytes.
		ByteBuffer bb = ByteBuffer.allocate(data.size());
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb = data.marshall(bb);
		bb.rewind();
		PWeiHuiNormalStats stat = new PWeiHuiNormalStats();
		stat.mRuri = resUri;
		stat.mSeqId = seqId;
		// array() returns the whole backing array, so the payload length always equals
		// data.size(), whatever the buffer position is.
		stat.mPayLoad = bb.array();

		HistoryItem item = new HistoryItem();
		item.mData = stat;
		item.seq = stat.mSeqId;
		// The item records the request and response URIs that the queue uses for this entry.
		item.uri = PWeiHuiNormalStats.URI;
		item.resUri = PWeiHuiNormalStatsRes.URI;

		saveStat(item);
		if (!mIsSending) {
			sg.bigo.svcapi.util.c_2.a().post(new Runnable() {
				@Override
				public void run() {
					if (!mIsSending) {
						startStatSend();
					}
				}
			});
		}
	}

	@Override
	public void sendNormalStatsNoRetry(sg.bigo.svcapi.proto.a_2 data, int resUri) {
		ByteBuffer bb = ByteBuffer.allocate(data.size());
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb = data.marshall(bb);
		bb.rewind();
		PWeiHuiNormalStats stat = new PWeiHuiNormalStats();
		stat.mRuri = resUri;
		// The sequence id comes from the link, not from the caller, because this message is never
		// queued.
		stat.mSeqId = mLinkd.d();
		stat.mPayLoad = bb.array();
		//挂载监听没意义,也不保存进缓存；由于不需要重发后续开启发送了,直接走直发.
		mLinkd.a(stat);
	}

	/**
	 * 缓存数据并且保存到本地
	 * 
	 * @param item
	 */
	private synchronized void saveStat(HistoryItem item) {
		// The load task appends these buffered items to the loaded queue and saves it.
		if (!mLoaded) {
			mPendingItems.add(item);
			return;
		}
		if (mHistories == null) {
			mHistories = new HistoryQueue();
		}
		mHistories.add(item);
		// The whole queue is written on every add, so a later StatManager can read the items back
		// in its constructor.
		mHistories.save(mContext);
	}

	/**
	 * Called under the instance lock from onResponse; it posts the next round so that items go out
	 * one per response.
	 */
	private void statSendSuccess(int resUri) {
		mSendItem = null;
		mHistories.removeFirst(resUri);
		mHistories.save(mContext);
		sg.bigo.svcapi.util.c_2.a().post(new Runnable() {
			@Override
			public void run() {
				startStatSend();
			}
		});
	}

	/**
	 * 批量发送统计,每当有统计条目入缓存则开始发送.
	 */
	private synchronized void startStatSend() {
		// An empty or null queue ends the cycle; this is how mIsSending returns to false after the
		// last item is acknowledged.
		if (mHistories == null || mHistories.isEmpty()) {
			mIsSending = false;
			return;
		}

		mIsSending = true;
		// The head stays in the queue until it succeeds, so after a timeout it is the next item
		// sent.
		mSendItem = mHistories.getFirst();
		RequestCallback<PWeiHuiNormalStatsRes> cb = new RequestCallback<PWeiHuiNormalStatsRes>() {
			@Override
			public void onResponse(PWeiHuiNormalStatsRes res) {
				synchronized (StatManager.this) {
					// Passes the fixed response URI; the contents of res are not read.
					statSendSuccess(PWeiHuiNormalStatsRes.URI);
				}
			}

			@Override
			public void onTimeout() {
				stopSendAndSaveStat();
			}
		};

		mLinkd.a(mSendItem.mData, cb);
	}

	/**
	 * Only clears the flag; the queue and its unacknowledged head are kept for the next
	 * startStatSend.
	 */
	public synchronized void stopSendAndSaveStat() {
		mIsSending = false;
	}

	@Override
	public void sendSpecificStats(IProtocolSerializable data, int resUri, int seqId) {
		HistoryItem item = new HistoryItem();
		item.mData = data;
		item.seq = seqId;
		item.uri = data.uri();
		// Unlike sendNormalStats, the caller chooses the response URI for this item.
		item.resUri = resUri;
		saveStat(item);
		if (!mIsSending) {
			sg.bigo.svcapi.util.c_2.a().post(new Runnable() {
				@Override
				public void run() {
					if (!mIsSending) {
						startStatSend();
					}
				}
			});
		}
	}

	@Override
	public void registerStateListener(e_2 listener) {
		if (listener == null) {
			return;
		}

		synchronized (mStateListeners) {
			mStateListeners.add(listener);
		}
	}

	class LinkdConnStatListener implements b_2 {
		@Override
		public void onLinkdConnStat(int stat) {
			// 2: linkd connected
			if (stat == 2) {
				// Starts from the queue head whatever mIsSending holds, so an item left over from
				// a timeout or disconnect is sent again.
				startStatSend();
				synchronized (mStateListeners) {
					for (e_2 listener : mStateListeners) {
						listener.h();
					}
				}
			} else {
				// Any state other than 2 stops sending; queued items are kept.
				stopSendAndSaveStat();
			}
		}

		@Override
		public void onLinkdConnCookieChanged(int reason, byte[] cookie) {

		}
	}

	@Override
	public void reportBLiveStatisBaseEvent(sg.bigo.svcapi.proto.a_2 event,
			int appId, boolean fatalError) {
		if (mBliveStatisBaseEventSender != null) {
			ByteBuffer bb = ByteBuffer.allocate(event.size());
			bb.order(ByteOrder.LITTLE_ENDIAN);
			// The return value is ignored; the full array of event.size() bytes is sent.
			event.marshall(bb);
			try {
				mBliveStatisBaseEventSender.reportBaseEvent(bb.array(), appId, fatalError);
			} catch (RemoteException e) {
				sg.bigo.log.Logger.warn(TAG, "reportBliveStatisBaseEvent got RemoteException", e);
			}
		}
	}

	@Override
	public void reportBLiveGeneralEvent(String eventId, Map<String, String> eventInfo, boolean fatalError) {
		// A null or empty eventId drops the event.
		if (mBliveStatisBaseEventSender != null && !TextUtils.isEmpty(eventId)) {

			String[] keys = null;
			String[] values = null;

			// Null values are removed from the caller's own map. The loop walks a copy of the keys
			// so the removals do not break iteration; for example, {a:"1", b:null} becomes keys
			// ["a"] and values ["1"].
			if (eventInfo != null) {
				ArrayList<String> keyList = new ArrayList<String>(eventInfo.keySet());
				for (String key : keyList) {
					String value = eventInfo.get(key);
					if (value == null) {
						eventInfo.remove(key);
					}
				}

				keys = new String[eventInfo.size()];
				values = new String[eventInfo.size()];

				// keySet and values of the same unchanged map iterate in matching order, so
				// keys[i] pairs with values[i].
				keys = eventInfo.keySet().toArray(keys);
				values = eventInfo.values().toArray(values);
			}
			try {
				// keys and values stay null when eventInfo is null.
				mBliveStatisBaseEventSender.reportGeneralEvent(eventId, keys, values, fatalError);
			} catch (RemoteException e) {
				sg.bigo.log.Logger.warn(TAG, "reportBLiveGeneralEvent got RemoteException", e);
			}
		}
	}

	public void setBLiveStatisBaseEventSender(IBLiveStatisSender bLiveStatisBaseEventSender) {
		this.mBliveStatisBaseEventSender = bLiveStatisBaseEventSender;
	}
}
