/*
 * Limits refreshes per tab name in memory. A name must first be registered with an interval, and
 * canRefresh then answers true at most once per interval, stamping the time whenever it says yes.
 * Unregistered or empty names are logged as errors and never refresh.
 */
package com.drarario.daily.tab.refresh;

import android.text.TextUtils;

import com.drarario.daily.util.Logger;
import com.yy.huanju.util.Log;

import java.util.HashMap;

/**
 * 刷新管理器
 */
public class IntervalRefreshManager implements RefreshManager {

	private static final String TAG = "IntervalRefreshManager";

	private static volatile IntervalRefreshManager instance;

	/** 相同Tag的刷新间隔毫秒 */
	private HashMap<String, Long> intervals;

	/** 相同Tag的最后一次刷新时间 */
	private HashMap<String, Long> lastRefresh;

	private IntervalRefreshManager() {
		this.intervals = new HashMap<String, Long>();
		this.lastRefresh = new HashMap<String, Long>();
	}

	@Override
	public final void setInterval(final String tabName, final long time) {
		if (this.intervals != null) {
			this.intervals.put(tabName, time);
		}
		// Registering also stamps the current time, so the first canRefresh waits a full interval.
		// For example, an interval of 60000 set at t=0 gives false at t=30000 and true at t=61000,
		// which restamps to 61000.
		this.markRefreshed(tabName);
	}

	@Override
	public final void markRefreshed(final String tabName) {
		Logger.info(TAG, "putRefresh: " + tabName);

		boolean isFlagEnable = this.isRegistered(tabName);
		if (!isFlagEnable) {
			return;
		}

		if (this.lastRefresh != null) {
			long time = System.currentTimeMillis();
			this.lastRefresh.put(tabName, time);
		}
	}

	@Override
	public final boolean canRefresh(final String tabName) {
		Logger.info(TAG, "enableRefresh: " + tabName);
		boolean isFlagEnable = this.isRegistered(tabName);
		if (!isFlagEnable) {
			return false;
		}
		if (this.lastRefresh == null) {
			return false;
		}

		long time = System.currentTimeMillis();
		long mark = 0;
		long real = 0;
		boolean enableRefresh = false;
		// The check and the restamp happen under one lock, so two canRefresh callers in the same
		// interval cannot both get true.
		synchronized (this.lastRefresh) {
			if (this.lastRefresh.containsKey(tabName)) {
				mark = this.lastRefresh.get(tabName);
				real = time - mark;
				enableRefresh = real >= this.getInterval(tabName);
				if (enableRefresh) {
					this.lastRefresh.put(tabName, time);
				}
			} else {
				// With no stamp yet, the clock starts now and the answer is false, so the first
				// refresh waits one interval.
				this.lastRefresh.put(tabName, time);
				enableRefresh = false;
			}
		}
		Logger.info(TAG, "enableRefresh  TabName = " + tabName + "  enableRefresh = " + enableRefresh
				+ "  realInterval = " + real);

		return enableRefresh;
	}

	private long getInterval(final String tabName) {
		// Called only after isRegistered found the key, so the map value is present.
		return this.intervals.get(tabName);
	}

	private boolean isRegistered(final String tabName) {
		final boolean isRegister = !TextUtils.isEmpty(tabName) && this.intervals != null
				&& this.intervals.containsKey(tabName);
		if (!isRegister) {
			Log.e(TAG, tabName + " IS NOT REGISTER");
		}
		return isRegister;
	}

	public static IntervalRefreshManager getInstance() {
		if (instance == null) {
			synchronized (IntervalRefreshManager.class) {
				if (instance == null) {
					instance = new IntervalRefreshManager();
				}
			}
		}
		return instance;
	}
}
