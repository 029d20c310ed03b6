/*
 * Shows a paged list of rooms pulled from the server. Pull-to-refresh restarts from the first
 * page, and scrolling to the bottom fetches the next page, keyed by the last room id seen. Each
 * page response is merged into the activity's own room list, room id set, extra-info map and flag
 * map, which updateRoomState then pushes wholesale into RoomItemAdapter. After a page is merged,
 * three follow-up requests run for that page's rooms (theme status, limited status and owner user
 * info), and each updates the adapter when it returns. The flags isLvInitialized, isLvLoading and
 * isLvScrollOver gate paging and tell the success handler whether to discard old data first.
 */
package com.yy.huanju.mainpage;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.gift.GiftReqHelper;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.UserInfoPuller;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.theme.DefaultThemeResultListener;
import com.yy.huanju.theme.ThemeManager;
import com.yy.huanju.util.NetworkStatUtils;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.chatroom.RoomInfoExtra;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullInterestRoomListRes;
import com.yy.sdk.protocol.gift.PCS_BatchGetLimitedRoomInfosByRoomidsAck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import sg.bigo.common.ToastUtils;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.svcapi.RequestUICallback;

/**
 * 兴趣房列表Activity
 */
public class InterestRoomListActivity extends BaseActivity {

    public static final String INTEREST_ROOM_LIST_PAGE_TITLE = "interest_room_list_page_title";

    private static final String TAG = InterestRoomListActivity.class.getSimpleName();
    /**
     * Owner info keyed by owner uid, filled in batches by loadRoomOwnerInfos; neither refreshData
     * nor clearData empties it, so it is kept across refreshes.
     */
    private EnhanceSparseArray<ContactInfoStruct> mRoomOwnerInfos = new EnhanceSparseArray<>();
    private Map<Long, RoomInfoExtra> mRoomExtraMap = new HashMap<>();
    /**
     * Maps a room id to the room type byte taken from its RoomInfoExtra; it is handed to the
     * adapter as room flags.
     */
    private Map<Long, Byte> mRoomFlag = new HashMap<>();
    private PullToRefreshListView mRefreshListView;
    private View mNoRoomView;
    private ListView mListView;
    private RoomItemAdapter mAdapter;
    /**
     * Rooms in arrival order. mRoomIds holds the same ids, so a room returned again on a later
     * page is not added a second time.
     */
    private LinkedList<RoomInfo> mRomeList = new LinkedList<>();
    private HashSet<Long> mRoomIds = new HashSet<>();
    private View mBottomLoadingView;
    /**
     * Set when a page comes back empty or a request fails; it stops scroll paging until
     * refreshData clears it.
     */
    private boolean isLvScrollOver;
    /**
     * False until the first page after a refresh has been handled. While it is false, the next
     * success clears old data first and scroll paging is disabled.
     */
    private boolean isLvInitialized;
    /**
     * True while a next-page request is in flight, so repeated onScroll calls at the bottom do not
     * send duplicate requests.
     */
    private boolean isLvLoading;
    /**
     * Paging cursor: 0 requests the first page; otherwise it holds the id of the last room in the
     * previous response.
     */
    private long mLastRoomId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_room_list);
        initViews();
    }

    private void initViews() {
        initTopBar();
        mNoRoomView = findViewById(R.id.no_room_view);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.room_refresh_listview);
        mRefreshListView.setListViewId(10883);
        mListView = mRefreshListView.getRefreshableView();
        Drawable drawable = getResources().getDrawable(R.drawable.slidingmenu_item_bg);
        mListView.setSelector(drawable);
        mAdapter = new RoomItemAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a strictly available network, the click only shows a toast and does not
                // enter the room.
                if (!checkNetToast()) {
                    return;
                }
                RoomInfo roomInfo = (RoomInfo) parent.getItemAtPosition(position);
                SharePrefManager.setJumpToRoomSource(MyApplication.getContext(), 14);
                RoomSessionManager.getInstance().enterRoom(roomInfo);
                String fromPageId = getPageId();
                String toPageId = ChatroomActivity.class.getSimpleName();
                // For example, room 123 named "Chat" gives the detail "123-Chat"; a null item
                // gives a null detail.
                String pageDetail = roomInfo != null ? roomInfo.roomId + "-" + roomInfo.roomName : null;
                BLiveStatSdk.getInstance().reportEvent("0100008", BigoStatUtil.setEventMap(fromPageId, InterestRoomListActivity.class, toPageId, pageDetail));
            }
        });
        mBottomLoadingView = getLayoutInflater().inflate(R.layout.layout_loading_roomlist_item, null);

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bottom of the list is reached when the first visible item plus the visible
                // count equals the total count. Loading additionally needs the service bound, more
                // pages left, no request in flight and the first page already handled.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)
                        && YYGlobals.isBound()
                        && (!isLvScrollOver)
                        && (!isLvLoading)
                        && isLvInitialized) {
                    isLvLoading = true;
                    // The loading footer is added and the next page requested only when exactly
                    // one footer is already present. A later scroll event while the loading footer
                    // is attached therefore sends nothing.
                    if (mListView.getFooterViewsCount() == 1) {
                        mListView.addFooterView(mBottomLoadingView);
                        // Before KitKat, ListView only shows footers that were added before
                        // setAdapter, so the adapter is set again to pick up the new footer.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            mListView.setAdapter(mAdapter);
                        }
                        getInterestRoomList();
                    }
                }
            }
        });

    }

    private void initTopBar() {
        DefaultRightTopBar topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topBar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);
        topBar.setShowConnectionEnabled(true);
        if (getIntent() != null) {
            String pageTitle = getIntent().getStringExtra(INTEREST_ROOM_LIST_PAGE_TITLE);
            if (!TextUtils.isEmpty(pageTitle)) {
                topBar.setTitle(pageTitle);
            }
        }
    }

    /**
     * yysdk已连接
     */
    @Override
    public void onYYCreate() {
        super.onYYCreate();
        // The first page is requested once the SDK connection is ready, not in onCreate.
        refreshData();
    }

    private void getInterestRoomListSuccess(List<RoomInfo> result, Map<Long, RoomInfoExtra> extraMap) {
        mRefreshListView.onRefreshComplete();
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mBottomLoadingView);
        }

        // On the first page after a refresh, old rows are cleared only now, so the list keeps
        // showing the previous rooms while the refresh is pending.
        if (!isLvInitialized) {
            clearData();
        }
        if (result == null || extraMap == null) {
            return;
        }

        // roomIdSet collects every id in this page, including ones already listed, for the
        // follow-up requests. roomOwners gets only uids with no stored info.
        HashSet<Long> roomIdSet = new HashSet<>();
        ArrayList<Integer> roomOwners = new ArrayList<Integer>();
        for (RoomInfo roomInfo : result) {
            roomIdSet.add(roomInfo.roomId);
            // 此处做去重
            if (mRoomIds.add(roomInfo.roomId))
                mRomeList.add(roomInfo);
            if (null == mRoomOwnerInfos.get(roomInfo.ownerUid)) {
                mRoomOwnerInfos.put(roomInfo.ownerUid, null);
                roomOwners.add(roomInfo.ownerUid);
            }
            RoomInfoExtra roomInfoExtra = extraMap.get(roomInfo.roomId);
            if (null != roomInfoExtra) {
                mRoomFlag.put(roomInfo.roomId, (byte) roomInfoExtra.roomType);
            }
        }
        // This page's extra info is added to that of earlier pages rather than replacing it.
        mRoomExtraMap.putAll(extraMap);
        updateRoomState();
        if (mAdapter.getCount() > 0) {
            mNoRoomView.setVisibility(View.GONE);
            mRefreshListView.setVisibility(View.VISIBLE);
        } else {
            mNoRoomView.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
        }

        isLvInitialized = true;
        // An empty page marks the end of the list. Otherwise the last room's id becomes the
        // cursor: a page ending in room 5001 sends 5001 as mLastRoomId on the next request.
        if (result.size() == 0) {
            isLvScrollOver = true;
        } else {
            RoomInfo roomInfo = result.get(result.size() - 1);
            mLastRoomId = roomInfo.roomId;
        }
        isLvLoading = false;
        // These three requests use only this page's ids, and each reply is applied to the adapter
        // whenever it arrives, in any order.
        getThemeListStatus(roomIdSet);
        loadRoomOwnerInfos(roomOwners);
        getRoomlimitedStatus(roomIdSet);
    }

    private void getThemeListStatus(HashSet<Long> roomIds) {
        ThemeManager.getInstance().getThemeList(new ArrayList<>(roomIds), new DefaultThemeResultListener() {
            @Override
            public void onGetThemeListAck(Map themeReourceMap) throws RemoteException {
                if (mAdapter != null && themeReourceMap != null) {
                    mAdapter.updateRoomListThemeStatus(themeReourceMap);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void getRoomlimitedStatus(HashSet<Long> roomIdSet) {
        final ArrayList<Long> mRoomIdList = new ArrayList<>(roomIdSet);
        GiftReqHelper.Inst().batchGetLimitedRoomInfosByRoomids(mRoomIdList, new RequestUICallback<PCS_BatchGetLimitedRoomInfosByRoomidsAck>() {
            @Override
            public void onUIResponse(final PCS_BatchGetLimitedRoomInfosByRoomidsAck res) {
                // Only resCode 200 is applied; other codes and timeouts leave the limited status
                // unchanged.
                if (res != null && res.resCode == 200) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null && res.limitedRoomInfoMap != null) {
                                mAdapter.updateRoomListlimitedStatus(res.limitedRoomInfoMap);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }

            @Override
            public void onUITimeout() {
            }
        });
    }

    private void loadRoomOwnerInfos(ArrayList<Integer> list) {
        // Copies the uids into an int array for UserInfoPuller; an empty list sends no request at
        // all.
        if (list.size() > 0) {
            int[] uids = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                uids[i] = list.get(i);
            }
            UserInfoPuller.instance().pullUser(uids, new UserInfoPuller.IPullUserInfoListener() {
                @Override
                public void onPullDone(EnhanceSparseArray<ContactInfoStruct> teams) {
                    // 分批获取,避免覆盖上次数据
                    mRoomOwnerInfos.putAll(teams);
                    // Rebuilds the adapter contents so the newly pulled owner info is shown.
                    updateRoomState();
                }

                @Override
                public void onPullFailed(int resCode) {
                }
            });
        }
    }

    /**
     * 清除下拉刷新的数据
     */
    private void clearData() {
        // Owner info and the paging flags are left untouched here; refreshData handles the flags.
        mRoomExtraMap.clear();
        mRoomFlag.clear();
        mRomeList.clear();
        mRoomIds.clear();
        mAdapter.resetlimiteds();
        mAdapter.resetThemes();
        mAdapter.resetRooms();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 更新房间列表内容
     */
    private void updateRoomState() {
        // The adapter is reset and refilled from the activity's collections on every call, so it
        // can follow any partial update to those collections.
        int devideHeight = Math.round(MyApplication.getContext().getResources().getDimension(R.dimen
                .room_list_divider_height));
        mListView.setDividerHeight(devideHeight);
        mAdapter.resetRooms();
        // 更新
        mAdapter.resetRoomFlag();
        mAdapter.resetRoomExtraMap();
        mAdapter.setRoomExtraMap(mRoomExtraMap);
        mAdapter.setRooms(mRomeList);
        mAdapter.setRoomInfos(mRoomOwnerInfos);
        mAdapter.updateRoomFlag(mRoomFlag);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新成员变量数据
     */
    private void refreshData() {
        // Cursor and flags are reset before the request, so the next success is treated as the
        // first page and clears old rows.
        mLastRoomId = 0;
        isLvLoading = false;
        isLvScrollOver = false;
        isLvInitialized = false;
        getInterestRoomList();
    }

    /**
     * 判断网络是否可用
     *
     * @return
     */
    public boolean checkNetToast() {
        boolean isNetWorkValible = NetworkStatUtils.isNetworkStrictlyAvailable(this);
        if (!isNetWorkValible) {
            ToastUtils.show(R.string.network_not_capable, Toast.LENGTH_SHORT);
        }
        return isNetWorkValible;
    }

    private void getInterestRoomList() {
        MainPageDataModel.getInstance().getInterestRoomList(mLastRoomId, new RequestUICallback<PCS_HelloPullInterestRoomListRes>() {
            @Override
            public void onUIResponse(final PCS_HelloPullInterestRoomListRes res) {
                // The response is handled on the UI handler: a null response is dropped, opRes 0
                // counts as success, and any other value counts as failure.
                mUIHandler.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (res != null) {
                            if (res.opRes == 0) {
                                getInterestRoomListSuccess(res.roomInfos, res.roomInfoExtraMap);
                            } else {
                                getInterestListFailed();
                            }
                        }
                    }
                });
            }

            @Override
            public void onUITimeout() {
                mRefreshListView.onRefreshComplete();
                getInterestListFailed();
            }
        });
    }

    /**
     * 获取兴趣房列表失败
     */
    private void getInterestListFailed() {
        mRefreshListView.onRefreshComplete();
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mBottomLoadingView);
        }
        isLvLoading = false;
        // A failure ends scroll paging until the next refresh, and the empty view is shown if the
        // adapter holds no rows.
        isLvScrollOver = true;
        if (mAdapter.getCount() > 0) {
            mNoRoomView.setVisibility(View.GONE);
            mRefreshListView.setVisibility(View.VISIBLE);
        } else {
            mNoRoomView.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
        }
    }
}
