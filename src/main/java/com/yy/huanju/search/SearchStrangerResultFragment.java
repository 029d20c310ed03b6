/*
 * Shows paged results of a stranger search built from the fragment arguments, and lets the user
 * open a listed user's profile or enter the room that user is in. handleArguments turns the
 * arguments into a key map. onYYCreate starts the first search, and each SearchModel reply goes to
 * onGetStrangerListInfo, which drops repeat uids, advances the offset and asks for the rooms of
 * the new uids. The scroll listener keeps requesting pages until an empty or null page arrives. A
 * tap on a row's room entry looks up that one user's room, and the shared room listener then
 * either enters the room or marks the row as not in a room.
 */
package com.yy.huanju.search;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.StartEntryRoomListener;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.widget.EndlessListScrollListener;
import com.yy.huanju.widget.StatusLayout;
import com.yy.sdk.module.chatroom.IGetRoomListViaUserListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.search.SearchStrangeInfo;
import com.yy.sdk.outlet.GetRoomInfoLet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sg.bigo.common.ToastUtils;

/**
 * 搜索结果
 */
public class SearchStrangerResultFragment extends BaseFragment {

    private static final String TAG = "SearchStrangerResultFragment";


    /**
     * Filter values sent with every search, as strings; only filters the arguments actually set
     * are present.
     */
    private Map<String, String> mSearchKey = new HashMap<String, String>();

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private SearchStrangerResultAdapter mAdapter;
    private SearchModel mSearchModel;

    /**
     * Results shown so far, in arrival order across pages; userIds holds their uids so later pages
     * skip users already listed.
     */
    private ArrayList<SearchStrangeInfo> mStrangerList = new ArrayList<SearchStrangeInfo>();
    private HashSet<Integer> userIds = new HashSet<Integer>();
    /**
     * Room info per uid, merged from every batch reply and handed whole to the adapter.
     */
    private HashMap<Integer, RoomInfo> mStrangerRoomInfos = new HashMap<Integer, RoomInfo>();

    private EndlessListScrollListener mEndlessListScrollListener;

    /**
     * True only from onYYCreate until the first reply or failure; while true, the next result page
     * replaces earlier results instead of being appended.
     */
    private boolean firstTimeLoad = false;
    private int pageNo = 0;//已加载的结果数，作为下次搜索的偏移
    private boolean isLastPage = false;//是否是最后一页
    /**
     * Room lookups for a whole batch and for a single tapped user share one listener. Replies to a
     * tap reach it through mEntryRoomListener.
     */
    private boolean isGoToChatRoomAction = false;
    /**
     * gettingRoomInfo, userId and gotoRoomPosition describe the one pending tap lookup; a new tap
     * overwrites them, and the reply handler clears gettingRoomInfo so a repeat reply is ignored.
     */
    private boolean gettingRoomInfo = false;
    private int userId = 0;
    private int gotoRoomPosition = -1;
    private int mStrangeSex;
    private int mMinAge;
    private int mMaxAge;
    private String mConstellation;
    private int mConstellationIndex;
    private String mStrongPoint;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handleArguments();
        View contentView = inflater.inflate(R.layout.fragment_search_stranger_detail, null);
        mSearchModel = new SearchModel();
        mSearchModel.setOnUpdateViewCallBack(mUpdateViewCallBack);
        initView(contentView);
        return contentView;


    }

    /**
     * Zero for sex and ages and -1 for constellation act as not set, so those filters are left out
     * of the key map; an empty or null strong point is left out too.
     */
    private void handleArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mStrangeSex = arguments.getInt("strange_sex", 0);
            mMinAge = arguments.getInt("minage", 0);
            mMaxAge = arguments.getInt("maxage", 0);
            mConstellationIndex = arguments.getInt("constellation", -1);
            mStrongPoint = arguments.getString("strong_point");
        }
        if (mStrangeSex != 0) {
            mSearchKey.put("strange_sex", mStrangeSex + "");
        }
        if (mMinAge != 0) {
            mSearchKey.put("minage", mMinAge + "");
        }
        if (mMaxAge != 0) {
            mSearchKey.put("maxage", mMaxAge + "");
        }
        if (mConstellationIndex != -1) {
            mSearchKey.put("constellation", mConstellationIndex + "");
        }
        if (!TextUtils.isEmpty(mStrongPoint)) {
            mSearchKey.put("strong_point", mStrongPoint);
        }
    }

    private void initView(View contentView) {

        mPullToRefreshListView = (PullToRefreshListView) contentView
                .findViewById(R.id.search_stranger_list);
        mPullToRefreshListView
                .setListViewId(10891);
        // Pull gestures are off, and further pages come from the endless scroll listener;
        // onRefreshComplete is still called elsewhere to end any refresh state shown.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Without a bound service no search is sent, and the refresh indicator is
                        // ended at once so it does not stay up.
                        if (YYGlobals.isBound()) {
                            loadSearchUserList();
                        } else if (mPullToRefreshListView != null) {
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }
                });
        StatusLayout statusLayout = (StatusLayout) contentView
                .findViewById(R.id.status_layout);
        mEndlessListScrollListener = new EndlessListScrollListener(statusLayout);
        mEndlessListScrollListener
                .setListener(new EndlessListScrollListener.EndlessListener() {

                    @Override
                    public boolean shouldLoadData() {
                        // Once a page came back empty or null, no more loads start; the refresh
                        // state is ended after a 500 ms delay on the UI handler.
                        if (isLastPage) {

                            mUIHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPullToRefreshListView.onRefreshComplete();

                                }
                            }, 500);
                            return false;
                        }

                        return true;

                    }

                    @Override
                    public void onLoadData() {
                        loadSearchUserList();
                    }
                });
        mPullToRefreshListView.setOnScrollListener(mEndlessListScrollListener);

        mAdapter = new SearchStrangerResultAdapter(getActivity(), mStrongPoint);
        mAdapter.setStartEntryRoomListener(mStartEntryRoomListener);
        mListView.setAdapter(mAdapter);
        mListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // The list position is shifted down by one before asking the adapter for
                        // the uid.
                        if (mAdapter != null) {
                            goToContactInfoActivity(mAdapter
                                    .getUserUid(position - 1));
                        }

                    }
                });
    }

    /**
     * pageNo is the count of results loaded so far, so each call asks for the next slice with the
     * same filters.
     */
    private void loadSearchUserList() {
        mSearchModel.searchStrange(pageNo, mSearchKey);
    }

    private void loadRoomListViaUser(int[] userIdList) {
        GetRoomInfoLet.pullRoomsViaUsersList(userIdList, getRoomListViaUserListener);
    }


    /**
     * Handles batch room lookups and, while mDeliveringEntryReply is true, the reply for a single
     * tapped user.
     */
    private IGetRoomListViaUserListener getRoomListViaUserListener = new IGetRoomListViaUserListener.Stub() {

        @Override
        public void onGetRoomListViaUserReturn(final Map roomInfos) throws RemoteException {
            if (isDetached()) {
                return;
            }

            dismissDialog();

            // Tap reply: handled only while a tap lookup is pending, then cleared; the batch room
            // map and list are left unchanged.
            if (mDeliveringEntryReply) {
                if (!gettingRoomInfo) {
                    return;
                }
                gettingRoomInfo = false;
                isGoToChatRoomAction = false;
                if (roomInfos != null && userId != 0) {
                    // The raw map is keyed by uid, so userId is boxed to an Integer for the
                    // lookup; no entry means the user is in no room.
                    RoomInfo info = (RoomInfo) roomInfos.get(userId);
                    if (info == null) {
                        String strangerUserName = mAdapter
                                .getUserName(gotoRoomPosition);
                        String notInRoomDesc = getString(R.string.hello_nearby_user_not_in_room);
                        // Falls back to the generic text when the adapter has no name at that
                        // position.
                        String ToastMsg = TextUtils.isEmpty(strangerUserName) ?
                                notInRoomDesc : getString(
                                        R.string.hello_user_not_in_room,
                                        strangerUserName);
                        ToastUtils.show(ToastMsg, 1);

                        // Converts the adapter position to an index among visible rows: position
                        // 5, one header and first visible position 3 give child 5 + 1 - 3 = 3,
                        // which is redrawn as not in a room.
                        if (mListView != null && gotoRoomPosition >= 0) {
                            mAdapter.updateRoomView(mListView.getChildAt(gotoRoomPosition
                                    + mListView.getHeaderViewsCount()
                                    - mListView.getFirstVisiblePosition()), userId, false);
                        }

                    } else {
                        if (getActivity() != null) {
                            // Records the jump source before entering the room; skipped when the
                            // fragment has no activity.
                            SharePrefManager.setJumpToRoomSource(getActivity(), 11);
                        }

                        RoomSessionManager.getInstance().enterRoom(info);
                    }

                }
                return;
            }

            // Batch reply: entries are merged so rooms from earlier pages are kept, then the whole
            // map goes to the adapter.
            if (roomInfos != null) {
                mStrangerRoomInfos.putAll(roomInfos);
            }

            if (mAdapter != null) {
                mAdapter.setRoomInfo(mStrangerRoomInfos);
            }

            if (mPullToRefreshListView != null) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }

        @Override
        public void onGetRoomListViaUserError(int code) throws RemoteException {
            dismissDialog();
            // On a tap error the user is told and the pending flags are cleared; a batch error
            // only ends the refresh state.
            if (mDeliveringEntryReply) {
                if (!gettingRoomInfo) {
                    return;
                }
                ToastUtils.show(R.string.hello_nearby_get_user_in_room_info_error, 1);
                isGoToChatRoomAction = false;
                gettingRoomInfo = false;
            } else {
                if (mPullToRefreshListView != null) {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }
        }

    };

    private boolean mDeliveringEntryReply = false;

    /**
     * Routes tap replies into the shared listener with mDeliveringEntryReply set for just that
     * call; the finally block clears it even if the handler throws.
     */
    private IGetRoomListViaUserListener mEntryRoomListener = new IGetRoomListViaUserListener.Stub() {

        @Override
        public void onGetRoomListViaUserReturn(Map roomInfos) throws RemoteException {
            mDeliveringEntryReply = true;
            try {
                getRoomListViaUserListener.onGetRoomListViaUserReturn(roomInfos);
            } finally {
                mDeliveringEntryReply = false;
            }
        }

        @Override
        public void onGetRoomListViaUserError(int code) throws RemoteException {
            mDeliveringEntryReply = true;
            try {
                getRoomListViaUserListener.onGetRoomListViaUserError(code);
            } finally {
                mDeliveringEntryReply = false;
            }
        }
    };

    StartEntryRoomListener mStartEntryRoomListener = new StartEntryRoomListener() {
        @Override
        public void startEntryRoom(int userId, int position) {
            // Shows a loading dialog, which either reply path dismisses, and records the uid and
            // list position that the reply handler reads.
            isGoToChatRoomAction = true;

            showDialog(R.string.hello_nearby_loading_room_info);
            gettingRoomInfo = true;
            SearchStrangerResultFragment.this.userId = userId;
            gotoRoomPosition = position;
            GetRoomInfoLet.pullRoomsViaUsersList(new int[]{SearchStrangerResultFragment.this.userId}, mEntryRoomListener);

        }
    };

    private SearchModel.DefaultUpdateViewCallBack mUpdateViewCallBack = new SearchModel.DefaultUpdateViewCallBack() {

        @Override
        public void onUpdateSearchUserView(List<SearchStrangeInfo> strangerList) {
            // Both loading indicators are ended before the page is processed, including an empty
            // or null page.
            mPullToRefreshListView.onRefreshComplete();
            mEndlessListScrollListener.onLoadComplete();
            onGetStrangerListInfo(strangerList);
        }

        @Override
        public void onUpdateFailed(int errCode) {
            // A failed first search drops replace-on-first-page mode, so a later page appends to
            // what is shown.
            firstTimeLoad = false;
        }

    };


    @Override
    public void onYYCreate() {
        super.onYYCreate();
        // Marks the next result page as the first so it replaces earlier results, then searches
        // from the current offset.
        firstTimeLoad = true;
        loadSearchUserList();
    }

    private void onGetStrangerListInfo(List<SearchStrangeInfo> strangerList) {
        // A null list ends paging without touching the lists or firstTimeLoad.
        if (strangerList == null) {
            isLastPage = true;
            return;
        }
        if (firstTimeLoad) {
            mStrangerRoomInfos.clear();
            mStrangerList.clear();
            userIds.clear();
        }
        firstTimeLoad = false;
        if (strangerList.size() == 0) {
            isLastPage = true;
            return;
        }
        // The offset grows by the page size, repeats included: 20 results after offset 0 make the
        // next request start at 20.
        pageNo = pageNo + strangerList.size();
        SearchStrangeInfo strangeInfo;
        Iterator<SearchStrangeInfo> searchStrangerIterator = strangerList
                .iterator();

        // This local list shadows the userIds field and collects, in order, only uids new to this
        // fragment.
        ArrayList<Integer> userIds = new ArrayList<Integer>();
        while (searchStrangerIterator.hasNext()) {
            strangeInfo = searchStrangerIterator.next();
            // HashSet.add returns false for a uid already shown, so repeats across pages are
            // skipped.
            if (this.userIds.add(strangeInfo.uid)) {
                mStrangerList.add(strangeInfo);
                userIds.add(strangeInfo.uid);
            }
        }
        // The adapter receives the full accumulated list, not just this page.
        mAdapter.addData(mStrangerList);


        // When every result was a repeat, no room lookup is sent.
        if (userIds.size() <= 0) {
            return;
        }
        int[] array = new int[userIds.size()];
        for (int i = 0; i < userIds.size(); i++) {
            array[i] = userIds.get(i);
        }

        loadRoomListViaUser(array);
    }


    private void goToContactInfoActivity(int user) {
        // The profile is opened only while the fragment is attached to an activity.
        if (!isDetached() && getActivity() != null) {
            HelloApp.getInstance().getDrararioAdapter().openUserProfile(getActivity(), 0L, user, 0L);
        }

    }

}
