/*
 * Runs ORMLite queries and writes for PostMark rows through the DAO of a DatabaseHelper built
 * lazily on the application context. Every method catches SQLException, logs it and falls back.
 * queryAll returns null, existsForPost returns false, and the write methods do nothing further.
 */
package com.drarario.daily.logic.transform.postmark;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.logic.database.DatabaseHelper;
import com.drarario.daily.util.Logger;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class PostMarkDao {
    static final String TAG = PostMarkDao.class.getSimpleName();

    /**
     * Created when the class loads, so getInstance needs no null check.
     */
    private static PostMarkDao instance = new PostMarkDao();
    private DatabaseHelper database = null;

    public static PostMarkDao getInstance() {
        return instance;
    }

    public final List<PostMark> queryAll() {
        List<PostMark> postMarks = null;
        try {
            postMarks = this.getDatabase().getCacheDao().queryForAll();
        } catch (SQLException e) {
            Logger.error(TAG, e);
        }
        return postMarks;
    }

    public final boolean existsForPost(long postId) {
        List<PostMark> postMarks = null;
        try {
            Dao<PostMark, Integer> dao = this.getDatabase().getCacheDao();
            // Matches any row with this post_id, so several rows for one post still give true.
            postMarks = dao.queryBuilder().where().eq(PostMark.POST_ID_COLUMN, postId).query();
            return (null != postMarks && !postMarks.isEmpty());
        } catch (SQLException e) {
            Logger.error(TAG, e);
        }
        return false;
    }

    public final void save(PostMark postMark) {
        try {
            Dao<PostMark, Integer> dao = getDatabase().getCacheDao();
            // createOrUpdate looks the row up by postMarkId: an existing id is updated, otherwise
            // a row is inserted.
            dao.createOrUpdate(postMark);
        } catch (SQLException e) {
            Logger.error(TAG, e);
        }
    }

    private void update4(PostMark postMark) {
        try {
            Dao<PostMark, Integer> dao = getDatabase().getCacheDao();
            dao.update(postMark);
        } catch (SQLException e) {
            Logger.error(TAG, e);
        }
    }

    private void delete4(PostMark postMark) {
        try {
            Dao<PostMark, Integer> dao = getDatabase().getCacheDao();
            dao.delete(postMark);
        } catch (SQLException e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Built on first use from AppContextHolder.appContext, so that context must be set before the
     * first database call.
     */
    DatabaseHelper getDatabase() {
        if (this.database == null) {
            this.database = new DatabaseHelper(AppContextHolder.appContext);
        }
        return this.database;
    }

}
