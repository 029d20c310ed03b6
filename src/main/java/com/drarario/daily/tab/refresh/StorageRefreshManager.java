/*
 * Limits refreshes per tab name like the in-memory manager, but keeps each last-refresh time in
 * ConfigCache2 under the tab name itself. The intervals stay in this object's map. canRefresh
 * compares the current time with the stored time and stores the current time whenever it answers
 * true.
 */
package com.drarario.daily.tab.refresh;

import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.util.Logger;

import java.util.HashMap;

/**
 * 刷新存储器
 */
public class StorageRefreshManager implements RefreshManager {

    private static final String TAG = "StorageIntervalRefreshManager";

    private static volatile StorageRefreshManager instance;

    /** 相同Tag的刷新间隔毫秒 */
    private HashMap<String, Long> intervals;

    private StorageRefreshManager() {
        this.intervals = new HashMap<String, Long>();
    }

    @Override
    public final void setInterval(final String tabName, final long time) {
        if (this.intervals != null) {
            this.intervals.put(tabName, time);
        }
        // A non-positive stored stamp is raised to 1, so the next canRefresh sees a gap of almost
        // the whole clock value and answers true.
        if (ConfigCache2.getInstance().getLong(tabName) <= 0) {
            ConfigCache2.getInstance().setLong(tabName, 1);
        }
    }

    @Override
    public final void markRefreshed(final String tabName) {
        Logger.info(TAG, "putRefresh: " + tabName);
        // Unlike setInterval, this stores a stamp for any name, registered or not.
        ConfigCache2.getInstance().setLong(tabName, System.currentTimeMillis());
    }

    @Override
    public final boolean canRefresh(final String tabName) {
        Logger.info(TAG, "enableRefresh: " + tabName);
        long time = System.currentTimeMillis();
        long mark = ConfigCache2.getInstance().getLong(tabName);
        long real = 0;
        boolean enableRefresh = false;
        real = time - mark;
        enableRefresh = real >= this.getInterval(tabName);
        if (enableRefresh) {
            ConfigCache2.getInstance().setLong(tabName, time);
        }
        Logger.info(TAG, "enableRefresh  TabName = " + tabName + "  enableRefresh = " + enableRefresh
                + "  realInterval = " + real);
        return enableRefresh;
    }

    private long getInterval(final String tabName) {
        Long i = this.intervals.get(tabName);
        // Unregistered names use the current time as their interval, so canRefresh is true only
        // when the stored stamp is 0 or less. For example, a stamp of 1 at time 1000 gives a gap
        // of 999, which is below 1000.
        return i != null ? i : System.currentTimeMillis();
    }

    public static StorageRefreshManager getInstance() {
        if (instance == null) {
            synchronized (StorageRefreshManager.class) {
                if (instance == null) {
                    instance = new StorageRefreshManager();
                }
            }
        }
        return instance;
    }

}
