/*
 * Maps screen class simple names and a few fixed labels to page names for event reporting, and
 * builds the key-value map sent with each event. Two static lists act as navigation history:
 * callers push page ids and classes in order and pop them by value. setEventMap and getPrePageName
 * look up the entry just before a given page to fill the previous-page fields. The last event's
 * timestamp is kept statically, so each map also carries the time of the event before it.
 */
package com.yy.huanju.bigostat;

import android.text.TextUtils;

import com.yy.huanju.admin.ShowAdminActivity;
import com.yy.huanju.chat.ChatHistoryFragment;
import com.yy.huanju.chat.TimelineActivity;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.RoomCreateByNameActivity;
import com.yy.huanju.chatroom.groupMember.YGroupMemberActivity;
import com.yy.huanju.chatroom.internal.ChatRoomLockActivity;
import com.yy.huanju.chatroom.internal.ChatRoomModifyNameActivity;
import com.yy.huanju.chatroom.internal.ChatRoomReportActivity;
import com.yy.huanju.chatroom.internal.ShareActivity;
import com.yy.huanju.deepLink.DeepLinkWeihuiActivity;
import com.yy.huanju.gift.CarBoardFragment;
import com.yy.huanju.gift.CarBoardMineFragment;
import com.yy.huanju.gift.CarBoardOnLineFragment;
import com.yy.huanju.gift.FortuneGiftFragment;
import com.yy.huanju.gift.GiftBoardFragment;
import com.yy.huanju.gift.GiftFragment;
import com.yy.huanju.gift.GiftSendFragment;
import com.yy.huanju.gift.SendGiftActivity;
import com.yy.huanju.mainpage.InterestRoomListActivity;
import com.yy.huanju.mainpage.MainPageFragment;
import com.yy.huanju.mainpage.MainPageRoomListFragment;
import com.yy.huanju.musiccenter.MusicPlayControlFragment;
import com.yy.huanju.musiccenter.MusicUploaderActivity;
import com.yy.huanju.musicplayer.PlayMusicActivity;
import com.yy.huanju.note.ChatRoomNoteActivity;
import com.yy.huanju.recommond.RecommendHotRoomFragment;
import com.yy.huanju.search.SearchActivity;
import com.yy.huanju.search.SearchResultAdapter;
import com.yy.huanju.search.SearchUserFragment;
import com.yy.huanju.wallet.RechargeBalanceFragment;
import com.yy.huanju.wallet.RechargeFragment;

import java.util.HashMap;
import java.util.LinkedList;

public class BigoStatUtil {

    /**
     * The constant names and the keys they write are offset by one step: key_page_id writes
     * "pre_page_id", key_current_page writes "pre_page_name" and key_next_page writes
     * "current_page_name". The receiving side therefore sees the page passed to setEventMap as the
     * previous page.
     */
    public static final String key_page_id = "pre_page_id";
    public static final String key_pre_page_id = "pre_pre_page_id";
    public static final String key_current_page = "pre_page_name";
    public static final String key_pre_page = "pre_pre_page_name";
    public static final String key_next_page = "current_page_name";
    public static final String key_click_timestamp = "clicktimestamp";
    public static final String key_pre_click_timestamp = "pre_clicktimestamp";
    public static final String key_content = "content";

    /**
     * These labels are not class names. getPageName returns each of them unchanged, so callers
     * without a matching screen class can pass them directly.
     */
    public static final String RankingList_Contribution_week = "RankingList_Contribution_week";
    public static final String RankingList_Popularity_week = "RankingList_Popularity_week";
    public static final String RankingList_Glamour_all = "RankingList_Glamour_all";
    public static final String Login = "Login";
    public static final String EditMyInformation = "EditMyInformation";
    public static final String MyAccount_Gold = "MyAccount_Gold";
    public static final String Login_YY = "Login_YY";
    public static final String HQ_Event = "HQ_Event";
    public static final String HQ_H5 = "HQ_H5";

    /**
     * Time of the previous setEventMap call in milliseconds. It is 0 until the first call, so the
     * first map carries "0" as its previous click time.
     */
    public static long mPreClickTimestap;
    /**
     * Both lists hold history in push order, and an entry's predecessor in its list is read as its
     * previous page. Entries are compared with equals, and duplicates are allowed.
     */
    public static final LinkedList<String> mPrePageId = new LinkedList<>();
    public static final LinkedList<Class> mPrePageClass = new LinkedList<>();


    /**
     * Returns null for an empty or unmatched name. Several inputs share one result:
     * MainPageFragment and MainPageRoomListFragment both give "Home_NewRoom", and
     * PlayMusicActivity and MusicPlayControlFragment both give "MusicList". The two Information
     * screens are matched by literal name rather than by class reference.
     */
    public static String getPageName(String className) {
        if (TextUtils.isEmpty(className)) return null;

        if (className.equals(MainPageFragment.class.getSimpleName())) {
            return "Home_NewRoom";
        }else if (className.equals(MainPageRoomListFragment.class.getSimpleName())) {
            return "Home_NewRoom";
        } else if (className.equals(RecommendHotRoomFragment.class.getSimpleName())) {
            return "Home_HotRoom";
        } else if (className.equals(ChatroomActivity.class.getSimpleName())) {
            return "Room";
        } else if (className.equals(SearchActivity.class.getSimpleName())) {
            return "Search_Room";
        } else if (className.equals(RoomCreateByNameActivity.class.getSimpleName())) {
            return "CreateRoom";
        } else if (className.equals(GiftFragment.class.getSimpleName())) {
            return "MyGift_Received";
        } else if (className.equals(CarBoardFragment.class.getSimpleName())) {
            return "CarDrive_Car";
        } else if (className.equals("ContactInfoFragment")) {
            return "Information";
        } else if (className.equals(GiftBoardFragment.class.getSimpleName())) {
            return "GiftShop_Normal";
        } else if (className.equals(RechargeBalanceFragment.class.getSimpleName())) {
            return "MyAccount_Diamonds";
        } else if (className.equals(ChatHistoryFragment.class.getSimpleName())) {
            return "Message";
        } else if (className.equals("ContactInfoActivity")) {
            return "Information";
        } else if (className.equals(YGroupMemberActivity.class.getSimpleName())) {
            return "MemberList";
        } else if (className.equals(PlayMusicActivity.class.getSimpleName())) {
            return "MusicList";
        } else if (className.equals(ChatRoomNoteActivity.class.getSimpleName())) {
            return "TapeChat";
        } else if (className.equals(ShowAdminActivity.class.getSimpleName())) {
            return "ManagerList";
        } else if (className.equals(ChatRoomModifyNameActivity.class.getSimpleName())) {
            return "ChangeRoomName";
        } else if (className.equals(ChatRoomLockActivity.class.getSimpleName())) {
            return "LockRoom";
        } else if (className.equals(ChatRoomReportActivity.class.getSimpleName())) {
            return "Report";
        } else if (className.equals(SearchUserFragment.class.getSimpleName())) {
            return "Search_User";
        } else if (className.equals(SearchResultAdapter.class.getSimpleName())) {
            return "SearchResult";
        } else if (className.equals(GiftSendFragment.class.getSimpleName())) {
            return "MyGift_Sent";
        } else if (className.equals(FortuneGiftFragment.class.getSimpleName())) {
            return "GiftShop_Lucky";
        } else if (className.equals(CarBoardOnLineFragment.class.getSimpleName())) {
            return "GiftShop_Car";
        } else if (className.equals(RechargeFragment.class.getSimpleName())) {
            return "Recharge";
        } else if(className.equals(RankingList_Contribution_week)) {
            return RankingList_Contribution_week;
        } else if(className.equals(RankingList_Popularity_week)) {
            return RankingList_Popularity_week;
        } else if(className.equals(RankingList_Glamour_all)) {
            return RankingList_Glamour_all;
        } else if (className.equals(CarBoardMineFragment.class.getSimpleName())) {
            return "CarDrive_Garage";
        } else if (className.equals(EditMyInformation)) {
            return EditMyInformation;
        } else if (className.equals(MyAccount_Gold)) {
            return MyAccount_Gold;
        } else if (className.equals(TimelineActivity.class.getSimpleName())) {
            return "IMChat";
        } else if (className.equals(ShareActivity.class.getSimpleName())) {
            return "ShareDetail";
        } else if (className.equals(Login)) {
            return Login;
        } else if (className.equals(SendGiftActivity.class.getSimpleName())) {
            return "GiftShop_Detail";
        } else if (className.equals(InterestRoomListActivity.class.getSimpleName())) {
            return "InterestedRoom";
        } else if (className.equals(Login_YY)) {
            return Login_YY;
        } else if (className.equals(DeepLinkWeihuiActivity.class.getSimpleName())) {
            return "OutSideApp";
        } else if (className.equals(HQ_H5)) {
            return "HQ_H5";
        } else if (className.equals(MusicPlayControlFragment.class.getSimpleName())) {
            return "MusicList";
        } else if (className.equals(MusicUploaderActivity.class.getSimpleName())) {
            return "Uploader_MusicList";
        }
        return null;
    }

    /**
     * 设置Event上报Map
     *
     * @param sPrePageId        上一页面id
     * @param mPrePageName      上一页面名字
     * @param mCurrentPageName  下一页面名字
     * @param mContent          自定义事件名
     */
    public static HashMap<String, String> setEventMap(String sPrePageId, Class mPrePageName, String mCurrentPageName, String mContent) {

        // One timestamp serves both as this event's click time and as the stored previous time for
        // the next call.
        long timestap = System.currentTimeMillis();
        HashMap<String, String> contentMap = new HashMap<>();

        contentMap.put(key_click_timestamp, String.valueOf(timestap));

        // mPrePageName must not be null because it is dereferenced here. getSimpleName is empty
        // for anonymous classes, which the next check skips.
        String prePageName = mPrePageName.getSimpleName();
        if (!TextUtils.isEmpty(prePageName)) {
            // getPageName may return null for an unmapped class, and HashMap stores that null as
            // the value.
            contentMap.put(key_current_page, BigoStatUtil.getPageName(prePageName));
        }

        if (!TextUtils.isEmpty(sPrePageId)) {
            contentMap.put(key_page_id, sPrePageId);
        }

        if (!mPrePageId.isEmpty()) {
            // indexOf finds the first match. A missing id gives -1 and the first entry gives 0,
            // and both fail the check, so no previous id is written. Example: with [A, B, C] and C
            // passed in, index 2 gives B.
            int index = mPrePageId.indexOf(sPrePageId);
            if (index - 1 >= 0) {
                contentMap.put(key_pre_page_id, mPrePageId.get(index - 1));
            }
        }

        if (!mPrePageClass.isEmpty()) {
            // Same lookup on the class list, with the predecessor's class translated through
            // getPageName.
            int index = mPrePageClass.indexOf(mPrePageName);
            if (index - 1 >= 0) {
                contentMap.put(key_pre_page, BigoStatUtil.getPageName(mPrePageClass.get(index - 1).getSimpleName()));
            }
        }

        //下一页面如果传入名字就用传入的，没传就用mPrePageName。
        String nextPageName;
        // Both branches pass the name through getPageName, so an explicit name must be a known
        // class simple name or label, or the stored value is null.
        if (!TextUtils.isEmpty(mCurrentPageName)) {
            nextPageName = getPageName(mCurrentPageName);
            contentMap.put(key_next_page, nextPageName);
        } else if (!TextUtils.isEmpty(prePageName)) {
            nextPageName = getPageName(prePageName);
            contentMap.put(key_next_page, nextPageName);
        }

        if (!TextUtils.isEmpty(mContent)) {
            contentMap.put(key_content, mContent);
        }

        // Written before the update so the map holds the previous call's time; then this call's
        // time becomes the stored one.
        contentMap.put(key_pre_click_timestamp, String.valueOf(mPreClickTimestap));
        mPreClickTimestap = timestap;

        return contentMap;
    }


    /**
     * Null or empty ids are ignored, and pushing the same id twice keeps both entries.
     */
    public static void pushPrePageId(String prePageId) {
        if (!TextUtils.isEmpty(prePageId)) {
            mPrePageId.add(prePageId);
        }
    }

    /**
     * LinkedList.remove(Object) drops only the first equal entry, so after duplicate pushes one
     * pop leaves the later copy in place.
     */
    public static void popPrePageId(String prePageIdOld) {
        if (!TextUtils.isEmpty(prePageIdOld) && !mPrePageId.isEmpty()) {
            if (mPrePageId.contains(prePageIdOld)) {
                mPrePageId.remove(prePageIdOld);
            }
        }
    }

    /**
     * Null classes are ignored, and duplicates are kept in order.
     */
    public static void pushPrePageName(Class prePageName) {
        if (prePageName != null) {
            mPrePageClass.add(prePageName);
        }
    }

    /**
     * Removes only the first occurrence of the class, as in popPrePageId.
     */
    public static void popPrePageName(Class prePageNameOld) {
        if (prePageNameOld != null && !mPrePageClass.isEmpty()) {
            if (mPrePageClass.contains(prePageNameOld)) {
                mPrePageClass.remove(prePageNameOld);
            }
        }
    }

    /**
     * Returns the mapped page name of the class pushed just before the first occurrence of the
     * given class. The result is null if the class is absent, is first in the list, or its
     * predecessor has no mapping.
     */
    public static String getPrePageName(Class prePageName) {
        if (!mPrePageClass.isEmpty()) {
            int index = mPrePageClass.indexOf(prePageName) - 1;
            if (index >= 0) {
                return BigoStatUtil.getPageName(mPrePageClass.get(index).getSimpleName());
            }
        }
        return null;
    }

}
