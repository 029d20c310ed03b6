/*
 * Holds the in-memory friend list, a uid lookup built from that list, and phone-number maps that
 * are only read here. setFriends is the one place that fills the list and rebuilds the uid lookup.
 * The copy constructor and copyFriends share the other cache's objects by reference rather than
 * duplicating them. Lookups return null or false while the structure they need is unset.
 */
package com.yy.huanju.contacts.processor;

import android.content.Context;
import android.util.SparseArray;

import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.contacts.SimplePhoneStruct;
import com.yy.huanju.content.util.BlackUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactCache {
    private static final String LOG_TAG = "ContactCache";

    List<SimpleContactStruct> mFriendsList;
    SparseArray<SimpleContactStruct> mUid2FriendMapping;
    Map<String, SimplePhoneStruct> mOrigin2ContactMapping;
    /** 格式化后的号码到数据库中存放的原始电话号码的映射 */
    Map<String, String> mFormat2OriginPhones;

    public ContactCache() {
    }

    /**
     * Only field references are copied, so both caches point at the same list and maps, and a
     * later clear() on either empties the data seen by both; a null argument leaves every field
     * null.
     */
    public ContactCache(ContactCache cache) {
        if (cache != null) {
            this.mFriendsList = cache.mFriendsList;
            this.mUid2FriendMapping = cache.mUid2FriendMapping;
            this.mOrigin2ContactMapping = cache.mOrigin2ContactMapping;
            this.mFormat2OriginPhones = cache.mFormat2OriginPhones;
        }
    }

    /**
     * 清除所有缓存数据
     */
    void clear() {
        // Collections are emptied in place rather than dropped, so any other cache or caller
        // holding the same objects sees them empty as well.
        if (mFriendsList != null) {
            mFriendsList.clear();
        }
        if (mUid2FriendMapping != null) {
            mUid2FriendMapping.clear();
        }
        if (mOrigin2ContactMapping != null) {
            mOrigin2ContactMapping.clear();
        }
        if (mFormat2OriginPhones != null) {
            mFormat2OriginPhones.clear();
        }
    }

    /**
     * 将好友列表相关字段拷贝过来
     */
    void copyFriends(ContactCache cache) {
        // Only the friend list and uid lookup are taken over, by reference; this cache's phone
        // maps stay as they were, and a null argument changes nothing.
        if (cache != null) {
            this.mFriendsList = cache.mFriendsList;
            this.mUid2FriendMapping = cache.mUid2FriendMapping;
        }
    }

    /**
     * A fresh lookup is built instead of editing the old one, so objects shared with another cache
     * are not modified. With duplicate uids the list keeps both entries but the lookup keeps the
     * last: two friends with uid 10 give a list of 2 and a lookup holding only the second. A null
     * list also nulls the lookup.
     */
    void setFriends(List<SimpleContactStruct> friendsList) {
        this.mFriendsList = friendsList;
        if (mFriendsList == null) {
            mUid2FriendMapping = null;
        } else {
            mUid2FriendMapping = new SparseArray<SimpleContactStruct>();
            for (SimpleContactStruct friendInfo : mFriendsList) {
                mUid2FriendMapping.put(friendInfo.uid, friendInfo);
            }
        }

    }

    private String joinPinyin(String[] arr) {
        if (arr != null) {
            StringBuilder sb = new StringBuilder();
            for (String str : arr) {
                sb.append(str);
            }
            return sb.toString();
        }
        return null;
    }

    public boolean isUidFriend(int uid) {
        return mUid2FriendMapping != null && mUid2FriendMapping.get(uid) != null;
    }

    public SimpleContactStruct getFriendInfoByUid(int uid) {
        if (mUid2FriendMapping != null) {
            return mUid2FriendMapping.get(uid);
        }
        return null;
    }

    public String getOriginPhone(String simplePhone) {
        if (mFormat2OriginPhones != null) {
            return mFormat2OriginPhones.get(simplePhone);
        }
        return null;
    }

    public List<SimpleContactStruct> getFriends() {
        return mFriendsList;
    }

    /**
     * A new list is built on each call, in list order, leaving out friends whose uid is in the
     * blacklist read through BlackUtil; a null blacklist keeps everyone, and a missing friend list
     * gives null rather than an empty list.
     */
    public List<SimpleContactStruct> getFriendsWithoutBlackList(Context context) {
        if (mFriendsList != null) {
            List<SimpleContactStruct> ret = new ArrayList<SimpleContactStruct>();
            List<Integer> blackList = BlackUtil.getBlackListUids(context);
            for (SimpleContactStruct friend : mFriendsList) {
                if (blackList == null || !blackList.contains(friend.uid)) {
                    ret.add(friend);
                }
            }
            return ret;
        }
        return null;
    }

}
