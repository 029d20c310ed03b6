/*
 * Keeps user mappings both in the database, through UserMappingDao, and in an in-memory map keyed
 * by hx user name. Remote users come either as the official account from UserInfoPuller or as a
 * batch from DailyApi.getUsersInfo. toMapping turns each into a UserMapping, and upsertMapping
 * writes it. upsertMapping looks up any stored row by user id and reuses that row's databaseId, so
 * the row is updated rather than duplicated. loadAllFromDb fills the map from every stored row,
 * and a Callback, when given, hears success or failure.
 */
package com.drarario.daily.logic.usermapping;

import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.IMUsersResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.Users;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.database.Callback;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.Logger;
import com.google.gson.Gson;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.outlets.UserInfoPuller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;

public class UserMappingCache {

    private static final String TAG = UserMappingCache.class.getSimpleName();

    private static volatile UserMappingCache instance = null;

    /**
     * Double-checked locking on the volatile instance, so only one cache is created even under
     * concurrent first calls.
     */
    public static UserMappingCache getInstance() {
        if (instance == null) {
            synchronized (UserMappingCache.class) {
                if (instance == null) {
                    instance = new UserMappingCache();
                }
            }
        }
        return instance;
    }

    // 用户映射缓存
    public Map<String, UserMapping> userCache = new HashMap<String, UserMapping>();


    //根据环信用户名找到对应的user
    private static UserMapping findByHxName(String hxUserName) {
        // Queries the database, not userCache.
        return UserMappingDao.getInstance().findByHxUserName(hxUserName);
    }
    public static UserMapping findByUserId(long id) {
        // Database lookup that returns the first row with this user_id, or null.
        return UserMappingDao.getInstance().findByUserId(id);
    }


    public void logCacheState(String msg) {
        // Logs only when AppConfig.DEBUG is set, and reports the map size or NULL.
        if (AppConfig.DEBUG) {
            String cacheInfo;
            if (userCache == null) {
                cacheInfo = "NULL";
            } else {
                cacheInfo = "会话缓存：" + userCache.size();
            }
            Logger.debug(TAG, msg + ": " + cacheInfo);
        }
    }

    /**
     * 加载官方用户
     */
    public final void loadOfficialUser(final Callback callback) {
        // Success needs a contact entry at key 10021. That entry becomes a User with id 0 and
        // helloUid 10021, so its stored mapping gets userId 10021 through toMapping. A missing
        // entry or a failed pull calls onFail.
        UserInfoPuller.instance().pullOfficialUser(new UserInfoPuller.IPullUserInfoListener() {
            @Override
            public void onPullDone(EnhanceSparseArray<ContactInfoStruct> users) {
                // 官方账号 uid
                ContactInfoStruct contactInfoStruct = users.get(10021);
                if (contactInfoStruct != null) {
                    User officialUser = new User();
                    officialUser.avatar = contactInfoStruct.headIconUrl;
                    officialUser.displayName = contactInfoStruct.name;
                    officialUser.id = 0;
                    officialUser.helloUid = 10021L;
                    upsertMapping(toMapping(officialUser));
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onPullFailed(int ret) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * 批量同步用户
     */
    public final void syncUsersFromServer(ArrayList<String> usernames, final Callback callback) {
        // usernames must be non-null, because its size is read before the empty check. An empty
        // list sends no request and calls neither callback method.
        logCacheState("syncUserInfos, usernames size = " + usernames.size());

        if (!usernames.isEmpty()) {

            UserManager.getInstance();
            DailyApi.getUsersInfo(UserManager.getSession(), usernames, new ApiListener<IMUsersResult>() {
                @Override
                public void onResponse(IMUsersResult res) {
                    // A response lacking data or users ends here without calling the callback.
                    if (res == null || res.data == null || res.data.users == null) {
                        return;
                    }
                    Users users = res.data.users;
                    dispatchSyncTask(users, callback);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            });
        }
    }


    /**
     * Runs the upserts as an IO task off the calling thread; onSuccess is called on that task's
     * thread after every user in the batch has been written.
     */
    private void dispatchSyncTask(final Users users, final Callback callback) {
        if (users == null) {
            return;
        }
        TaskExecutor.getInstance().execute(TaskType.IO, new Runnable() {
            @Override
            public void run() {
                for (User remoteUser : users) {
                    UserMapping mapping = toMapping(remoteUser);
                    upsertMapping(mapping);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
    
    /**
     * userId is taken from helloUid, not from user.id, and the whole User is stored as Gson JSON
     * in userInfo.
     */
    private static UserMapping toMapping(User user) {
    	UserMapping mapping = new UserMapping();
    	mapping.userId = user.helloUid;
    	mapping.hxUserName = user.imUserName;
    	mapping.hxNickName = user.displayName;
    	mapping.userInfo = (new Gson()).toJson(user);
    	return mapping;
    }

    /**
     * Example: a user with helloUid 5 already stored with databaseId 12 gets databaseId 12 here
     * and updates that row. With no row for 5, the mapping goes through saveOrUpdate and a new row
     * is created.
     */
    private void upsertMapping(UserMapping mapping) {
    	long userId = mapping.userId;
    	UserMapping localMapping = findByUserId(userId);
        if (localMapping == null) {
            addOrUpdateMapping(mapping);
            logCacheState( "localCacheMappingUser addOrUpdate");
        } else {
        	//沿用本地记录的自增ID
        	mapping.databaseId = localMapping.databaseId;
            updateMapping(mapping);
            logCacheState( "localCacheMappingUser update");
        }
    }


    private void clearCache() {
        userCache.clear();
    }

    /**
     * Synchronizes on the map so that writers on different threads, such as the IO sync task and
     * loadAllFromDb, do not modify the HashMap at the same time.
     */
    public void putMapping(String hxUserName, UserMapping mapping) {
    	synchronized (userCache) {
    	    userCache.put(hxUserName, mapping);
    	}
    }
    
    /**
     * The cache is written before the database, and the DAO only logs a SQLException, so the map
     * can hold a mapping whose database write failed.
     */
    private void addOrUpdateMapping(UserMapping mapping) {
        String hxUserName = mapping.hxUserName;
        putMapping(hxUserName, mapping);
        UserMappingDao.getInstance().saveOrUpdate(mapping);
        logCacheState("addOrUpdate");
    }

    /**
     * Needs mapping.databaseId set to an existing row, which upsertMapping copies over before
     * calling.
     */
    private void updateMapping(UserMapping mapping) {
    	 String hxUserName = mapping.hxUserName;
         putMapping(hxUserName, mapping);
        UserMappingDao.getInstance().update(mapping);
        logCacheState("update");
    }

    /**
     * 检查用户是否在数据库中存在
     */
    private static boolean existsByUserId(long userId) {
        return UserMappingDao.getInstance().existsByUserId(userId);
    }
    
    private static boolean existsByHxName(String hxUserName) {
		return UserMappingDao.getInstance().existsByHxUserName(hxUserName);
    }

    /**
     * 加载所有数据库中的UserMapping到缓存
     */
    public final void loadAllFromDb() {
        // A null list from a failed query leaves the cache unchanged; existing entries are never
        // cleared first. putMapping re-enters the map lock held here, which Java monitors allow.
        List<UserMapping> allCachedUsers = UserMappingDao.getInstance().getAllMappings();
        if (allCachedUsers != null) {
            synchronized (userCache) {
                for (UserMapping mapping : allCachedUsers) {
                    putMapping(mapping.hxUserName, mapping);
                }
            }
        }
        logCacheState("initAllCachedMappingUsers");
    }

    private static void runForever(UserMapping newUser) {
        while (true) {
            UserMappingCache.getInstance();
        }
    }

}
