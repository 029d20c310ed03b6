/*
 * Forwards search requests to the search manager from YYGlobals, wrapping each caller listener in
 * its matching wrapper class before the call. A missing manager and a RemoteException from the
 * call both end in the matching LetUtil notify…Failed method with code 9, so the caller gets a
 * failure instead of no reply.
 */
package com.yy.huanju.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.search.GetHotKeywordListenerWrapper;
import com.yy.sdk.module.search.IGetHotKeywordListener;
import com.yy.sdk.module.search.ISearchManager;
import com.yy.sdk.module.search.ISearchRoomListener;
import com.yy.sdk.module.search.ISearchStrangeListener;
import com.yy.sdk.module.search.ISearchUserListener;
import com.yy.sdk.module.search.SearchRoomListenerWrapper;
import com.yy.sdk.module.search.SearchStrangeListenerWrapper;
import com.yy.sdk.module.search.SearchUserListenerWrapper;

import java.util.Map;

public class SearchLet {
    private final static String TAG = "SearchLet";

    /**
     * Only the wrapper, never the raw listener, is handed to the manager.
     */
    public static void getHotKeyWord(IGetHotKeywordListener listener) {
        ISearchManager mgr = YYGlobals.searchManager();
        if (mgr == null) {
            LetUtil.notifyGetHotKeyWordFailed(listener, 9);
            return;
        }
        try {
            mgr.getHotKeyWord(new GetHotKeywordListenerWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetHotKeyWordFailed(listener, 9);
        }
    }

    /**
     * keyWord, pageIndex and count are forwarded without checks; any paging limits are left to the
     * manager.
     */
    public static void searchRoom(String keyWord, int pageIndex, int count, ISearchRoomListener listener) {
        ISearchManager mgr = YYGlobals.searchManager();
        if (mgr == null) {
            LetUtil.notifySearchRoomFailed(listener, 9);
            return;
        }
        try {
            mgr.searchRoom(keyWord, pageIndex, count, new SearchRoomListenerWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifySearchRoomFailed(listener, 9);
        }
    }

    public static void searchUser(String keyWord, int pageIndex, int count, ISearchUserListener listener) {
        ISearchManager mgr = YYGlobals.searchManager();
        if (mgr == null) {
            LetUtil.notifySearchUserFailed(listener, 9);
            return;
        }
        try {
            mgr.searchUser(keyWord, pageIndex, count, new SearchUserListenerWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifySearchUserFailed(listener, 9);
        }
    }

    /**
     * extraKV is a raw Map passed through unchanged, so its key and value types are not checked at
     * compile time.
     */
    public static void searchStrange(int pageIndex, int count, Map extraKV, ISearchStrangeListener listener) {
        ISearchManager mgr = YYGlobals.searchManager();
        if (mgr == null) {
            LetUtil.notifySearchStrangeFailed(listener, 9);
            return;
        }
        try {
            mgr.searchStrange(pageIndex, count, extraKV, new SearchStrangeListenerWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifySearchStrangeFailed(listener, 9);
        }
    }

}
