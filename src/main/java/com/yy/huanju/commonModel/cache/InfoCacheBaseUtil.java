/*
 * Keeps a generic per-uid cache with time-based freshness, which subclasses fill from the network.
 * Values live in a 300-entry LRU, and their store times live in a separate sparse array; an entry
 * is fresh only when both exist and its age is within the valid time. getInfos answers at once
 * when every uid is fresh. Otherwise it passes the stale uids and the fresh results to the
 * subclass's getInfosFromNet, which delivers the merged answer through the callback.
 */
package com.yy.huanju.commonModel.cache;

import android.util.SparseArray;

import androidx.collection.LruCache;
import androidx.core.util.Pair;

import com.yy.huanju.datatypes.EnhanceSparseArray;

import java.util.ArrayList;
import java.util.List;

public abstract class InfoCacheBaseUtil <T>{

    protected String TAG = "InfoCacheBaseUtil";

    private LruCache<Integer, T> mInfoCache;
    /**
     * Holds the store time in milliseconds for each putInfoCache call. Neither LRU eviction nor
     * clearCacheByUid trims it, but freshness also needs the value, so a leftover time never
     * revives a removed uid.
     */
    private SparseArray<Long> mInfoCacheTime;
    /**
     * Held per instance, so each setCacheValidTime call replaces it for this cache only.
     * Example: 3 minutes is 180000 ms.
     */
    private long CACHE_VALID_TIME = 3 *60*1000;


    public interface GetInfosCallBack<T>{
        void onGetInfos(EnhanceSparseArray<T> infos);
    }

    public interface GetInfoCallBack<T>{
        void onGetInfo(T info);
    }

    public InfoCacheBaseUtil() {
        mInfoCache = new LruCache<>(300);
        mInfoCacheTime = new SparseArray<>();
    }


    public void setCacheValidTime(int minute){
        // The product is computed in int before it is widened, so values above 35791 minutes wrap
        // around.
        CACHE_VALID_TIME = minute*60*1000;
    }


    public void getInfos(int[] uids, GetInfosCallBack<T> callBack){
        Pair<EnhanceSparseArray<T>, int[]> readyInfosWithUnready = getInfosFromCache(uids, callBack);

        // An empty uid array leads here too, and the callback then gets an empty result at once.
        if(readyInfosWithUnready.second == null || readyInfosWithUnready.second.length == 0){
            callBack.onGetInfos(readyInfosWithUnready.first);
        }else{
            // The return value changes nothing here; the subclass's callback is the only reply for
            // these uids.
            boolean fetchInfosNeedWaitCallBack = getInfosFromNet(readyInfosWithUnready.second, readyInfosWithUnready.first, callBack);
            if (fetchInfosNeedWaitCallBack) {
                return;
            }
        }
    }

    protected abstract boolean getInfosFromNet(int[] pullFromNetUids, final EnhanceSparseArray<T> inCacheInfos, final GetInfosCallBack<T> callBack);

    public void getInfo(int uid, boolean refreshImmediately, GetInfoCallBack<T> callBack){
        // With refreshImmediately set, the cache is skipped and the request goes straight to
        // getInfoFromNet; a fresh hit calls back synchronously.
        if(!refreshImmediately && getInfoFromCache(uid, callBack)){
            return;
        }

        boolean fetchInfosNeedWaitCallBack = getInfoFromNet(uid, callBack);
        if (fetchInfosNeedWaitCallBack) {
            return;
        }
    }

    protected abstract boolean getInfoFromNet(int uid, GetInfoCallBack<T> back);


    public T getInfoOnlyFromCache(int uid){
        // Ignores age, so an expired value can come back; it returns null only when the uid was
        // evicted or never stored.
        return mInfoCache.get(uid);
    }


    private Pair<EnhanceSparseArray<T>, int[]> getInfosFromCache(int[] uids, GetInfosCallBack<T> callBack){
        List<Integer> unreadyList = new ArrayList<>();
        List<Integer> readyList = new ArrayList<>();

        for(int uid : uids){
            // Example: with a 180000 ms window, a value stored at 1000 and checked at 181000 has
            // an age of 180000, so it is still fresh; one millisecond later it is stale.
            if(mInfoCache.get(uid) != null && System.currentTimeMillis() - mInfoCacheTime.get(uid) <= CACHE_VALID_TIME){
                readyList.add(uid);
            }else {
                unreadyList.add(uid);
            }
        }

        EnhanceSparseArray<T> readyInfos = new EnhanceSparseArray<>();
        for(int readyUid : readyList){
            readyInfos.put(readyUid, mInfoCache.get(readyUid));
        }


        // Order and duplicates from the input are kept in the array of uids to fetch.
        int[] unreadyUids = new int[unreadyList.size()];
        if (unreadyList.size() > 0) {
            for (int i = 0; i < unreadyUids.length; i ++) {
                unreadyUids[i] = unreadyList.get(i);
            }
        }
        Pair<EnhanceSparseArray<T>, int[]> pair = new Pair<>(readyInfos, unreadyUids);
        return pair;
    }

    private boolean getInfoFromCache(int uid, GetInfoCallBack<T> callBack){
        // A fresh hit counts as success even when callBack is null.
        if(mInfoCache.get(uid) != null && System.currentTimeMillis() - mInfoCacheTime.get(uid) <= CACHE_VALID_TIME){
            if(callBack != null){
                callBack.onGetInfo(mInfoCache.get(uid));
            }

            return true;
        }

        return false;
    }


    public void putInfoCache(int uid, T cache){
        mInfoCache.put(uid, cache);
        mInfoCacheTime.put(uid, System.currentTimeMillis());
    }


    public void clearCacheByUid(int uid) {
        mInfoCache.remove(uid);
    }


    public void clearCache(){
        // Unlike clearCacheByUid, this also drops every store time.
        mInfoCache.evictAll();
        mInfoCacheTime.clear();
    }

}
