/*
 * Runs the search screen's remote requests (hot keywords, room search, user search, stranger
 * search) and keeps the results in its own collections for the view to read. Each request sends an
 * anonymous listener, and the reply comes back asynchronously. A successful reply updates the
 * stored state and then calls a method on the OnUpdateViewCallBack. Results are stored only while
 * a callback is set, so setOnUpdateViewCallBack must be called before any search or the replies
 * are dropped. Room and user searches start a follow-up request, for the room owners' contact info
 * or the found users' current rooms, and that later reply triggers a second notification.
 */
package com.yy.huanju.search;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.drarario.daily.RoomActions;
import com.drarario.daily.UserModel;
import com.drarario.daily.UserModels;
import com.yy.huanju.commonModel.StringUtil;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.SearchLet;
import com.yy.huanju.outlets.UserInfoPuller;
import com.yy.sdk.module.chatroom.IGetRoomListViaUserListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.search.IGetHotKeywordListener;
import com.yy.sdk.module.search.ISearchRoomListener;
import com.yy.sdk.module.search.ISearchStrangeListener;
import com.yy.sdk.module.search.SearchRoomInfo;
import com.yy.sdk.module.search.SearchStrangeInfo;
import com.yy.sdk.module.search.SearchUserInfo;
import com.yy.sdk.outlet.GetRoomInfoLet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchModel {

    /**
     * Page size sent with each room search and stranger search.
     */
    public static final int DEFAULT_SEARCH_RESULT_COUNT = 20;
    public static final int DEFAULT_SEARCH_USER_RESULT_COUNT = 10;

    private String TAG = "SearchModel";

    private ArrayList<SearchUserInfo> mUserInfos;
    private ArrayList<SearchRoomInfo> mRoomInfos;
    /**
     * Contact info for room owners, filled from the pulls that room searches start.
     */
    private EnhanceSparseArray<ContactInfoStruct> mContactInfos;
    /**
     * Current room of each found user, filled by getRoomListViaUser.
     */
    private HashMap<Integer, RoomInfo> mContactRooms;
    private ArrayList<String> mHotKeys;

    /**
     * Offset sent with the next room search. After each successful reply it is set to the
     * totalCount that reply reports.
     */
    private int mSearchRoomOffset;
    private int mSearchUserOffset;
    private OnUpdateViewCallBack mUpdateViewCallBack;

    public SearchModel() {
        mContactInfos = new EnhanceSparseArray<>();
        mContactRooms = new HashMap<>();
        mUserInfos = new ArrayList<>();
        mRoomInfos = new ArrayList<>();
        mHotKeys = new ArrayList<>();
        mSearchRoomOffset = 0;
        mSearchUserOffset = 0;
    }

    public void getTags() {
        // 异步返回结果
        IGetHotKeywordListener listener = new IGetHotKeywordListener() {

            @Override
            public void onGetHotKeywordSuccess(List<String> keyWords) throws RemoteException {
                // mHotKeys gets the list after StringUtil.getListWithoutEmoji has processed it,
                // while the callback gets keyWords as received. Keywords are appended and never
                // cleared here, not even by clear().
                if (mUpdateViewCallBack != null) {
                    mHotKeys.addAll(StringUtil.getListWithoutEmoji(keyWords));
                    mUpdateViewCallBack.onUpdateTagView(keyWords);
                }
            }

            @Override
            public IBinder asBinder() {
                // These listeners supply no binder of their own and return null.
                return null;
            }

            @Override
            public void onGetHotKeywordFailed(int res) throws RemoteException {
            }
        };
        SearchLet.getHotKeyWord(listener);
    }

    private void getContactInfos(final int[] uids) {
        // The UI is notified only when the pull returns a non-null, non-empty result. Pull
        // failures are ignored.
        UserInfoPuller.instance().pullUser(uids, new UserInfoPuller.IPullUserInfoListener() {

            @Override
            public void onPullDone(EnhanceSparseArray<ContactInfoStruct> infos) {
                if (mUpdateViewCallBack != null && infos != null && !infos.isEmpty()) {
                    // Entries are added to the existing contact infos, so data from earlier
                    // searches stays until clear().
                    mContactInfos.putAll(infos);
                    mUpdateViewCallBack.onUpdateContactInfo();
                }
            }

            @Override
            public void onPullFailed(int result) {
            }
        });
    }

    public void searchRoom(String keyword) {
        ISearchRoomListener listener = new ISearchRoomListener() {
            @Override
            public void onSearchRoomSuccess(List<SearchRoomInfo> roomInfos, int totalCount) throws RemoteException {
                if (mUpdateViewCallBack != null) {
                    // The next searchRoom call sends this value as its offset.
                    // clearSearchRoomOffset must be called to start again from zero.
                    mSearchRoomOffset = totalCount;
                    // Each successful reply replaces the room list instead of appending to it.
                    mRoomInfos.clear();
                    mRoomInfos.addAll(roomInfos);
                    // The view is told about the new rooms before the owners' contact info
                    // arrives. onUpdateContactInfo follows later through getContactInfos.
                    mUpdateViewCallBack.onUpdateSearchView();
                    int uidsLen = roomInfos.size();
                    int[] uids = new int[uidsLen];
                    for (int i = 0; i < uidsLen; i++) {
                        // One uid per room, in room order. An owner with several rooms appears
                        // once for each room.
                        uids[i] = roomInfos.get(i).ownerUid;
                    }
                    getContactInfos(uids);
                }
            }

            @Override
            public void onSearchRoomFailed(int res) throws RemoteException {
                if (mUpdateViewCallBack != null) {
                    mUpdateViewCallBack.onUpdateFailed(res);
                }
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        SearchLet.searchRoom(keyword, mSearchRoomOffset, DEFAULT_SEARCH_RESULT_COUNT, listener);
    }

    public void clearSearchRoomOffset() {
        mSearchRoomOffset = 0;
    }

    public void clearSearchUserOffset() {
        mSearchUserOffset = 0;
    }

    public int getSearchRoomOffset() {
        return mSearchRoomOffset;
    }

    public void searchUser(String name) {
        // name must be non-null, because trim() on null throws a NullPointerException.
        name = name.trim();
        HelloApp.getInstance().getDrararioAdapter().searchUsers(name, new RoomActions.DataCallback<UserModels>() {
            @Override
            public void callback(UserModels userModels) {
                if (mUpdateViewCallBack != null) {
                    // The list is cleared even when there are no results, and onUpdateSearchView
                    // still fires, so an empty search empties the view.
                    mUserInfos.clear();
                    if (userModels != null && userModels.size() > 0) {
                        for (UserModel model : userModels) {
                            mUserInfos.add(drararioModelToHelloModel(model));
                        }
                        int uidsLen = userModels.size();
                        int[] uids = new int[uidsLen];
                        for (int i = 0; i < uidsLen; i++) {
                            // helloUid is cast to int, the uid type that getRoomListViaUser
                            // accepts.
                            uids[i] = (int) userModels.get(i).helloUid;
                        }
                        // Asks for the found users' current rooms. That reply arrives later as
                        // onUpdateContactInfo.
                        getRoomListViaUser(uids);
                    }
                    mUpdateViewCallBack.onUpdateSearchView();
                }
            }

            private SearchUserInfo drararioModelToHelloModel(UserModel model) {
                SearchUserInfo searchUserInfo = new SearchUserInfo();
                searchUserInfo.drararioUid = (int) model.id;
                searchUserInfo.uid = (int) model.helloUid;
                searchUserInfo.helloid = (int) model.helloid;

                // A non-empty specialId replaces helloid. It goes through Integer.parseInt, so a
                // non-numeric value throws a NumberFormatException inside this callback.
                if (!TextUtils.isEmpty(model.specialId)) {
                    //优先显示靓号
                    searchUserInfo.helloid = Integer.parseInt(model.specialId);
                }
                searchUserInfo.nickName = model.displayName;
                searchUserInfo.signature = model.sign;
                // Every converted result is marked as in a room, whatever its real state. The
                // adapter shows the in-room state from the room map instead.
                searchUserInfo.isInRoom = 1;
                searchUserInfo.avatarUrl = model.avatar;
                return searchUserInfo;
            }

            @Override
            public void onError(int errCode, String msg) {
                if (mUpdateViewCallBack != null) {
                    mUpdateViewCallBack.onUpdateFailed(errCode);
                }
            }
        });
    }

    public void searchStrange(int uid, Map iterationInfo) {
        ISearchStrangeListener listener = new ISearchStrangeListener() {
            @Override
            public void onSearchStrangeSuccess(List<SearchStrangeInfo> userInfos) throws RemoteException {
                if (mUpdateViewCallBack != null) {
                    // Stranger results are not stored in the model. They go straight to the
                    // callback.
                    mUpdateViewCallBack.onUpdateSearchUserView(userInfos);
                }
            }

            @Override
            public void onSearchStrangeFailed(int res) throws RemoteException {
                if (mUpdateViewCallBack != null) {
                    mUpdateViewCallBack.onUpdateFailed(res);
                }
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        // The stranger search uses the same page size as room search and passes iterationInfo
        // through unchanged.
        SearchLet.searchStrange(uid, DEFAULT_SEARCH_RESULT_COUNT, iterationInfo, listener);
    }

    public void getRoomListViaUser(final int[] uids) {
        IGetRoomListViaUserListener listener = new IGetRoomListViaUserListener() {

            @Override
            public void onGetRoomListViaUserError(int res) throws RemoteException {
            }

            @Override
            public void onGetRoomListViaUserReturn(Map roomList) throws RemoteException {
                // An empty or null map causes no notification, and room lookup errors are ignored.
                if (mUpdateViewCallBack != null && roomList != null && !roomList.isEmpty()) {
                    // Rooms are added to the existing map by uid, so entries from earlier user
                    // searches stay until clear().
                    mContactRooms.putAll(roomList);
                    mUpdateViewCallBack.onUpdateContactInfo();
                }
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        GetRoomInfoLet.pullRoomsViaUsersList(uids, listener);
    }

    public ArrayList<SearchRoomInfo> getRoomInfos() {
        // The getters return the model's own collections, not copies. Callers see later updates
        // and changes made by clear().
        return mRoomInfos;
    }

    public ArrayList<SearchUserInfo> getUserInfos() {
        return mUserInfos;
    }

    public HashMap<Integer, RoomInfo> getUserRooms() {
        return mContactRooms;
    }

    public ArrayList<String> getHotKeys() {
        return mHotKeys;
    }

    public EnhanceSparseArray<ContactInfoStruct> getContactInfos() {
        return mContactInfos;
    }

    public void setOnUpdateViewCallBack(OnUpdateViewCallBack callBack) {
        mUpdateViewCallBack = callBack;
    }

    public void clear() {
        // The search offsets and the hot keywords are not reset here.
        mRoomInfos.clear();
        mUserInfos.clear();
        mContactInfos.clear();
        mContactRooms.clear();
    }

    public interface OnUpdateViewCallBack {
        void onUpdateContactInfo();

        void onUpdateSearchUserView(List<SearchStrangeInfo> infos);

        void onUpdateSearchView();

        void onUpdateFailed(int res);

        void onUpdateTagView(List<String> hotKeys);
    }

    /**
     * Empty implementation of every method, so a caller can override only the updates it needs.
     */
    public static class DefaultUpdateViewCallBack implements OnUpdateViewCallBack {

        @Override
        public void onUpdateContactInfo() {
        }

        @Override
        public void onUpdateSearchUserView(List<SearchStrangeInfo> infos) {
        }

        @Override
        public void onUpdateSearchView() {
        }

        @Override
        public void onUpdateFailed(int res) {
        }

        @Override
        public void onUpdateTagView(List<String> hotKeys) {
        }

    }
}
