/*
 * Static helpers over the search-history DAO for saving, deleting and listing records, plus a
 * lazily created shared instance used for replaceAll. save and delete go straight to the DAO's
 * helper and log SQLExceptions under the DAO's tag. getAll always returns a new list, empty when
 * the query fails. Callback results are passed on by notifySuccess and notifyFail, which ignore a
 * null callback.
 */
package com.drarario.daily.ui.search.history;

import com.drarario.daily.logic.database.Callback;
import com.drarario.daily.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchRecordManager {

    /**
     * volatile with the double check in getInstance makes threads see a fully built instance while
     * locking only until the first one exists.
     */
    private static volatile SearchRecordManager instance = null;

    public static SearchRecordManager getInstance() {
        if (instance == null) {
            synchronized (SearchRecordManager.class) {
                if (instance == null) {
                    instance = new SearchRecordManager();
                }
            }
        }
        return instance;
    }

    public static void save(SearchRecord spi) {
        SearchRecordDao dao = SearchRecordDao.getInstance();
        try {
            dao.getHelper().getHistoryDao().createOrUpdate(spi);
        } catch (SQLException e) {
            Logger.exception(SearchRecordDao.TAG, e);
        }
    }

    public static void delete(SearchRecord spi) {
        SearchRecordDao dao = SearchRecordDao.getInstance();
        try {
            dao.getHelper().getHistoryDao().delete(spi);
        } catch (SQLException e) {
            Logger.exception(SearchRecordDao.TAG, e);
        }
    }

    /**
     * Deletes each record in the list and adds none. A null or empty list still reports success.
     * delete logs SQLExceptions itself, so onFail runs only for other exceptions thrown in the
     * loop.
     */
    public final void replaceAll(List<SearchRecord> pushInfos, Callback success) {
        try {
            if (pushInfos != null && !pushInfos.isEmpty()) {
                for (SearchRecord spi : pushInfos) {
                    delete(spi);
                }
            }
            notifySuccess(success);
        } catch (Exception e) {
            e.printStackTrace();
            notifyFail(success);
        }
    }

    /**
     * Copies queryAll's result into a new list, turning a null result into an empty list. At most
     * 100 records come back, newest first.
     */
    public static List<SearchRecord> getAll() {
        List<SearchRecord> items = new ArrayList<SearchRecord>();
        final SearchRecordDao dao = SearchRecordDao.getInstance();
        List<SearchRecord> records = dao.queryAll();
        if (records != null) {
            items.addAll(records);
        }
        return items;
    }

    public static void notifySuccess(Callback success) {
        if (success != null) {
            success.onSuccess();
        }
    }

    public static void notifyFail(Callback success) {
        if (success != null) {
            success.onFail();
        }
    }

}
