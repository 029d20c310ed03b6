/*
 * Keeps the list of unlocked emoticon category ids, stored through ConfigCache2, and passes the
 * outcome of an unlock flow to one listener. A caller stores the pending category and listener
 * with setCategory and setListener. notifyUnlocked or notifyUnlockCancelled then forwards only
 * events whose id is emoticon_unlock.
 */
package com.drarario.daily.logic.share;

import android.text.TextUtils;

import com.drarario.daily.api.model.EmoticonCategory;
import com.drarario.daily.cache2.ConfigCache2;

import java.util.ArrayList;

/**
 * 解锁管理
 * 
 */
public class EmoticonUnlockManager {

    /**
     * 已解锁的Id集合
     */
    public ArrayList<Integer> unlockedIds = new ArrayList<Integer>();

    public interface UnlockListener {
        void onUnlocked(EmoticonCategory category);
        void onCancel();
    }

    private static volatile EmoticonUnlockManager instance;

    public static EmoticonUnlockManager getInstance() {
        if (instance == null) {
            synchronized (EmoticonUnlockManager.class) {
                if (instance == null) {
                    instance = new EmoticonUnlockManager();
                }
            }
        }

        return instance;
    }

    
    public UnlockListener listener;
    public EmoticonCategory category;
    
    /**
     * containsId reloads the list from the cache first, so the new id is appended to the stored
     * list and the whole list is saved back; ids already present are skipped.
     */
    public final void addUnlockedId(int id) {
        if (containsId(id)) {
            return;
        }
        unlockedIds.add(id);
        ConfigCache2.getInstance().saveCategoryIds(unlockedIds);
    }

    /**
     * Never returns null: a missing stored list becomes an empty one.
     */
    public static ArrayList<Integer> loadUnlockedIds() {
        ArrayList<Integer> res = ConfigCache2.getInstance().loadCategoryIds();
        if (res == null) {
            res = new ArrayList<Integer>();
        }
        return res;
    }

    private boolean containsId(int id) {
        // Replaces the in-memory list with the stored copy on every lookup, so unlockedIds matches
        // the cache after this call.
        unlockedIds = loadUnlockedIds();
        if (unlockedIds != null) {
            for (int i = 0; i < unlockedIds.size(); i++) {
                // The Integer is unboxed against the int id, so this compares values, not
                // references.
                if (unlockedIds.get(i) == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void setCategory(EmoticonCategory category) {
        this.category = category;
    }

    public final void setListener(UnlockListener listener) {
        this.listener = listener;
    }
    
    public final void notifyUnlocked(String eventId) {
        if (listener == null) {
            return;
        }
        
        // Unlocking needs a category to hand over; the cancel path below does not check it.
        if (category == null) {
            return;
        }
        
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        
        if (eventId.equals("emoticon_unlock")) {
            listener.onUnlocked(category);
        }
        
    }
    
    public final void notifyUnlockCancelled(String eventId) {
        if (listener == null) {
            return;
        }
        
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        
        if (eventId.equals("emoticon_unlock")) {
            listener.onCancel();
        }
    }

    
}
