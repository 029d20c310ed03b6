/*
 * Shows a paged list of the users who follow the current account and marks which of them are in a
 * chat room right now. reflashData starts a full reload, and loadDrararioFollowerData fetches
 * pages of ITEM_NUM_PER_TIME followers and turns each UserModel into a ContactInfoStruct for the
 * adapter. After each page, the room info for that page's uids is requested through
 * getRoomListViaUserListener. Scrolling to the footer calls loadMore until a short or empty page
 * sets endOfList. Tapping a room icon looks up that one user again through
 * enterRoomListViaUserListener, and the flags mQueryingData, gettingRoomInfo and
 * isGoToChatRoomAction keep these overlapping requests from undoing each other.
 */
package com.yy.huanju.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.drarario.daily.UserModel;
import com.drarario.daily.UserModels;
import com.drarario.daily.RoomActions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.StartEntryRoomListener;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.Log;
import com.yy.sdk.analytics.common.CommonUtil;
import com.yy.sdk.module.chatroom.IGetRoomListViaUserListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.outlet.GetRoomInfoLet;
import com.yy.sdk.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.common.ToastUtils;
import sg.bigo.common.CollectionUtils;
import sg.bigo.core.task.TaskType;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.svcapi.linkd.LinkdConnListener;

/**
 * Also listens for link connection changes, so the first load can be retried once the connection
 * state changes.
 */
public class FollowNotifyFragment extends BaseFragment implements AdapterView.OnItemClickListener, LinkdConnListener {

    private static final String TAG = "fanshufollower";

    private PullToRefreshListView mRefreshListView;

    private ListView mListView;

    private FollowNotifyAdapter mAdapter;

    private LinearLayout mEmptyLayout;

    private TextView mEmptyView;

    private ProgressBar mProgressBar;

    /**
     * Maps uid to RoomInfo for loaded followers reported as in a room. setRoomInfo stores this
     * same map in the adapter, so removals made there also remove entries here.
     */
    private HashMap<Integer, RoomInfo> mInRoomInfos = new HashMap();
    /**
     * Stays null from the start of a full reload until its first page arrives; updateContentView
     * reads null plus mQueryingData as "still waiting". The adapter holds this same list, so pages
     * are appended in place and then shown with notifyDataSetChanged.
     */
    private List<ContactInfoStruct> mContactInfoStructs;
    /**
     * Set by each page callback and reset by updateContentView, so the empty-or-list decision and
     * the adapter handoff run once per arrived page.
     */
    private boolean mContactInfoSucceedFlag = false;
    /**
     * Holds only the uids of the most recent page, not the whole list. Being non-null also tells
     * the scroll listener that at least one page has loaded.
     */
    private int[] mFollowedUids;
    /**
     * True while a page request is pending; the scroll listener will not start loadMore while it
     * is set.
     */
    private boolean mQueryingData = false;
    /**
     * True from a tap on a room icon until the single-user lookup answers. While it is set, page
     * replies leave gettingRoomInfo alone so they cannot make the entry listener drop its reply.
     */
    private boolean isGoToChatRoomAction = false;
    /**
     * The entry listener ignores any reply that comes while this is false.
     */
    private boolean gettingRoomInfo = false;
    /**
     * uid of the row whose room icon was tapped; used to pick that user's room out of the reply
     * map.
     */
    private int userId = 0;
    /**
     * Adapter position of the tapped row, or -1 before any tap. It picks the name for the toast
     * and the row whose icon is hidden.
     */
    private int gotoRoomPosition = -1;
    private View mFooterView;
    private TextView mFooterTextView;
    private String footerText;
    private String refreshingText;
    private int mScreenWidth;
    /**
     * Subtracted from the screen width when sizing the name and remark. If dip2px turns 146 into
     * 438 px on a 1080 px screen, the nickname and the remark each get (1080 - 438) / 2 = 321 px.
     */
    private static final int redundanceWidth = 146;//dp
    /**
     * Used when there is no remark: if dip2px gives 402 px for 134, the nickname alone may use
     * 1080 - 402 = 678 px.
     */
    private static final int redundanceWidthA = 134;//dp

    public ListView getListView() {
        return mListView;
    }

    /**
     * Gathers the uids of every loaded page and is cleared on a full reload.
     */
    private HashSet<Integer> mShowFollowedUids = new HashSet();
    /**
     * Last text put on the footer, kept so setText runs only when the text actually changes.
     */
    private String currentFootContent = "";
    /**
     * Set when a page comes back empty or shorter than ITEM_NUM_PER_TIME, and reset only by a full
     * reload.
     */
    private Boolean endOfList = false;

    /**
     * Two listeners serve two kinds of request: a lookup for a single user before entering a room,
     * and a lookup for the latest page of followers. The listener used for the request decides
     * which branch runs.
     */
    private IGetRoomListViaUserListener getRoomListViaUserListener = newRoomListListener(false);
    private IGetRoomListViaUserListener enterRoomListViaUserListener = newRoomListListener(true);

    /**
     * Both callbacks first return if the fragment is no longer added, then dismiss the loading
     * dialog before forEntry picks the branch.
     */
    private IGetRoomListViaUserListener newRoomListListener(final boolean forEntry) {
        return new IGetRoomListViaUserListener.Stub() {

        @Override
        public void onGetRoomListViaUserReturn(Map result) throws RemoteException {
            if (!isAdded()) {
                return;
            }
            dismissDialog();
            if (forEntry) {
                // A late reply that comes after the lookup was already settled is dropped here.
                if (!gettingRoomInfo) {
                    return;
                }
                // Both flags are cleared before the result is handled, so the next tap can start a
                // fresh lookup even if this reply is unusable.
                gettingRoomInfo = false;
                isGoToChatRoomAction = false;
                if (result != null && userId != 0) {
                    // Assumes the reply map is a HashMap keyed by uid.
                    HashMap<Integer, RoomInfo> map = (HashMap<Integer, RoomInfo>) result;
                    RoomInfo room = map.get(userId);
                    if (room == null) {
                        String notInRoomTip = getString(R.string.hello_nearby_user_not_in_room);
                        if (mContactInfoStructs != null) {
                            // The bound check falls back to the generic tip if the list has become
                            // shorter than the tapped position since the tap.
                            ContactInfoStruct info = gotoRoomPosition < mContactInfoStructs.size() ? mContactInfoStructs.get(gotoRoomPosition) : null;
                            if (info != null && !TextUtils.isEmpty(info.name)) {
                                notInRoomTip = getString(R.string.hello_user_not_in_room, info.name);
                            }
                        }
                        ToastUtils.show(notInRoomTip, 1);
                        if (gotoRoomPosition >= 0 && mListView != null) {
                            // Turns the adapter position into a child index. For example, position
                            // 7 with 1 header and first visible position 5 gives child 3. An
                            // off-screen row gives a null child, and updateRoomView then redraws
                            // the whole list after removing the uid from the room map.
                            mAdapter.updateRoomView(mListView.getChildAt(gotoRoomPosition + mListView.getHeaderViewsCount() - mListView.getFirstVisiblePosition()), userId, false);
                        }
                    } else {
                        if (getActivity() != null) {
                            // Records the jump source before the room is entered.
                            SharePrefManager.setJumpToRoomSource(getActivity(), 5);
                        }
                        RoomSessionManager.getInstance().enterRoom(room);
                    }
                }
            } else {
                // A page reply clears gettingRoomInfo only when no entry lookup is pending;
                // otherwise the entry reply would be ignored.
                if (!isGoToChatRoomAction) {
                    gettingRoomInfo = false;
                }
                // Results accumulate across pages. Only a full reload in loadDrararioFollowerData
                // clears them.
                mInRoomInfos.putAll(result);
                // Passes the shared map again, which redraws the rows and starts the background
                // room sync.
                if (mAdapter != null) {
                    mAdapter.setRoomInfo(mInRoomInfos);
                }
                if (mRefreshListView != null) {
                    mRefreshListView.onRefreshComplete();
                }
            }
        }

        @Override
        public void onGetRoomListViaUserError(int error) throws RemoteException {
            // Logged before the isAdded check, so errors are recorded even after the fragment has
            // left its activity.
            Log.e("FollowNotifyFragment", "onGetRoomListViaUserError onPullFailed error=" + error);
            if (!isAdded()) {
                return;
            }
            dismissDialog();
            if (forEntry) {
                if (!gettingRoomInfo) {
                    return;
                }
                // A failed entry lookup only shows a toast and leaves the row's room icon as it
                // was.
                ToastUtils.show(R.string.hello_nearby_get_user_in_room_info_error, 1);
                isGoToChatRoomAction = false;
                gettingRoomInfo = false;
            } else {
                if (!isGoToChatRoomAction) {
                    gettingRoomInfo = false;
                }
                if (mRefreshListView != null) {
                    mRefreshListView.onRefreshComplete();
                }
            }
        }
        };
    }

    /**
     * Plain factory with no arguments; all state is built in onCreate and onCreateView.
     */
    public static FollowNotifyFragment getInstance() {
        FollowNotifyFragment fragment = new FollowNotifyFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScreenWidth = CommonUtil.getScreenWidth(getContext());
        // Every follow-update broadcast triggers a full reload. The receiver is unregistered in
        // onDestroy through the same activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.drarario.xiaozu.UPDATE_FOLLOW_ACTION");
        getActivity().registerReceiver(mFollowUpdateReceiver, intentFilter);

        //初始化数据
        footerText = getResources().getString(R.string.listview_footer_text);
        refreshingText = getResources().getString(R.string.ptr_refreshing);
        // The footer starts with the end-of-list text until the scroll listener decides otherwise.
        currentFootContent = footerText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_follow_notify_main, container, false);
        // Added below as a non-selectable footer, so taps on it never reach onItemClick.
        mFooterView = inflater.inflate(R.layout.contact_list_footer_view, null);
        mFooterTextView = (TextView)mFooterView.findViewById(R.id.contact_list_footer_text);

        mRefreshListView = (PullToRefreshListView)view.findViewById(R.id.follow_refresh_listview);
        mRefreshListView.setListViewId(10880);
        // Only pull-from-top refreshing is enabled; loading further pages is driven by the scroll
        // listener instead.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshListView.setScrollingWhileRefreshingEnabled(true);

        mListView = mRefreshListView.getRefreshableView();

        mProgressBar = (ProgressBar)view.findViewById(R.id.follow_progressbar);
        mEmptyView = (TextView)view.findViewById(R.id.follow_empty);
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.ll_follow_empty);
        mAdapter = new FollowNotifyAdapter(null);
        // The flags are set before the request, and the dialog shown here is dismissed by the
        // entry listener on both success and error.
        mAdapter.setStartEntryRoomListener(new StartEntryRoomListener() {
            @Override
            public void startEntryRoom(int uid,int position) {
                isGoToChatRoomAction = true;
                showDialog(R.string.hello_nearby_loading_room_info);
                gettingRoomInfo = true;
                userId = uid;
                gotoRoomPosition = position;
                // Asks for the room of this one uid only, so the reply reflects the user's state
                // at tap time.
                GetRoomInfoLet.pullRoomsViaUsersList(new int[]{userId}, enterRoomListViaUserListener);
            }
        });
        mListView.addFooterView(mFooterView, null, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull refresh clears every remark before reloading from page 1.
                mAdapter.setRemarkMap(null);
                reflashData();
            }
        });
        updateContentView();
        return view;
    }

    /**
     * While the first page of a reload is pending the list is hidden and the progress bar keeps
     * showing; in any other state the progress bar is hidden. If a page has just arrived, it then
     * chooses between the empty view and the list and hands the list to the adapter.
     */
    private void updateContentView() {
        if (mListView == null) {
            return;
        }
        if (mContactInfoStructs == null && mQueryingData) {
            mListView.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        // case 1: success contact list
        if (mContactInfoSucceedFlag) {
            // Only the first page of a reload can leave the list empty, because a later empty page
            // appends nothing to rows already loaded.
            if (mContactInfoStructs.size() == 0) {
                showEmptyView(true);
            } else {
                showEmptyView(false);
            }
            mAdapter.setContactInfoDatas(mContactInfoStructs);
            mContactInfoSucceedFlag = false;
        }
    }

    /**
     * Switches between the list and the empty layout; only one of them is visible at a time.
     */
    private void showEmptyView(boolean bShow) {
        if (bShow) {
            mListView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyView.setText(R.string.follow_list_empty);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onYYCreate and onCreate.
        LinkdLet.removeConnStatListener(FollowNotifyFragment.this);
        getActivity().unregisterReceiver(mFollowUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLinkdConnStat(int stat) {
        // Retries only while no page has loaded yet; reflashData still checks the network and link
        // state itself.
        if (mContactInfoStructs == null) {
            reflashData();
        }
    }

    @Override
    public void onLinkdConnCookieChanged(int lastCookie, byte[] newCookie) {
    }
    @Override
    public void onYYCreate() {
        super.onYYCreate();

        // Registers for connection changes and starts the first load. The scroll listener is
        // attached here, which relies on onCreateView having already set mListView.
        LinkdLet.addConnStatListener(FollowNotifyFragment.this);
        reflashData();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer counts in totalItemCount. With 20 rows plus the footer, total is 21,
                // so first visible 12 and 9 visible items reach the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    String footerContent;
                    // The end text appears only after a page has loaded and the end was reached;
                    // otherwise the refreshing text is shown.
                    if (mFollowedUids != null && endOfList) {
                        footerContent = footerText;
                    } else {
                        footerContent = refreshingText;
                    }
                    if (!currentFootContent.equals(footerContent)) {
                        currentFootContent = footerContent;
                        mFooterTextView.setText(currentFootContent);
                    }
                    // A new page is requested only when no request is pending, at least one page
                    // has loaded and the end has not been reached.
                    if (!mQueryingData && mFollowedUids != null && !endOfList) {
                        loadMore();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView position includes header rows, so the header count is subtracted; getItem
        // returns null for anything out of range.
        ContactInfoStruct contactInfo = (ContactInfoStruct)mAdapter.getItem(position - mListView.getHeaderViewsCount());
        if (!isDetached() && YYGlobals.isBound() && null != contactInfo) {
            //去往个人主页
            HelloApp.getInstance().getDrararioAdapter().openUserProfile(this.getActivity(), 0L, contactInfo.uid, contactInfo.fanshuid);
        }
    }

    /**
     * Asks for room info for the latest page's uids only; the listener merges the reply into
     * mInRoomInfos. gettingRoomInfo is set even when there are no uids to ask about.
     */
    public void pullRoomsViaUsers() {
        gettingRoomInfo = true;
        if (mFollowedUids != null && mFollowedUids.length > 0) {
            GetRoomInfoLet.pullRoomsViaUsersList(mFollowedUids, getRoomListViaUserListener);
        }
    }

    @Override
    public View getScrollToTopActionView() {
        return mListView;
    }
    /**
     * Runs on the main thread, so reflashData can touch the views directly.
     */
    BroadcastReceiver mFollowUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            reflashData();
        }
    };

    /**
     * Caches the row's child views in the view tag; reset clears them once when the row is first
     * inflated.
     */
    class ViewHolder {
        TextView nicknameTextView;
        TextView mRemarkTextView;
        TextView signnameTextView;
        YYAvatar mAvatarImageView;
        LottieAnimationView room_animation;

        public void reset() {
            nicknameTextView.setText("");
            mRemarkTextView.setText("");
            mAvatarImageView.showDefaultImage();
            signnameTextView.setText("");
            if (room_animation.isAnimating()) {
                room_animation.cancelAnimation();
            }
        }
    }

    /**
     * Reads the fragment's contact list and room map by reference, plus its own remark map. Each
     * row shows the name, the intro, the avatar and, when the uid is in the room map, the room
     * animation.
     */
    class FollowNotifyAdapter extends BaseAdapter {
        private List<ContactInfoStruct> mContactInfos;
        private HashMap<Integer, String> mAdapterRemarkMap;
        private Map<Integer, RoomInfo> roomInfo;

        /**
         * Null clears all remarks; a non-null map is merged in, so earlier remarks remain until a
         * clear.
         */
        public void setRemarkMap(HashMap<Integer,String> remarkMap) {
            if (mAdapterRemarkMap == null) {
                mAdapterRemarkMap = new HashMap<>();
            }
            if (remarkMap == null) {
                mAdapterRemarkMap.clear();
            } else {
                mAdapterRemarkMap.putAll(remarkMap);
            }
        }

        /**
         * A null list becomes an empty one, so getCount and getItem never see null.
         */
        public void setContactInfoDatas(List<ContactInfoStruct> contacts) {
            mContactInfos = contacts;
            if (mContactInfos == null) {
                mContactInfos = new ArrayList<>();
            }
            notifyDataSetChanged();
        }

        /**
         * Utils.Assert checks the range first; the uid's remark is dropped along with the row.
         */
        public void removeContactStruct(int position) {
            Utils.Assert(position >= 0 && position < getCount());
            int uid = mContactInfos.get(position).uid;
            mContactInfos.remove(position);
            if (mAdapterRemarkMap != null) {
                mAdapterRemarkMap.remove(uid);
            }
        }

        /**
         * Removing the uid here also removes it from mInRoomInfos, since both names point to the
         * same map. A row without a holder, or one that is off-screen, gets a full redraw instead
         * of a direct change to its icon.
         */
        public void updateRoomView(View view, int userId, boolean isInRoom) {
            if (!isInRoom && roomInfo.containsKey(userId)) {
                roomInfo.remove(userId);
            }
            if (view != null) {
                ViewHolder holder = (ViewHolder)view.getTag();
                if (holder == null) {
                    notifyDataSetChanged();
                    return;
                }

                if (isInRoom) {
                    holder.room_animation.setVisibility(View.VISIBLE);
                } else {
                    holder.room_animation.setVisibility(View.GONE);
                }
            } else {
                notifyDataSetChanged();
            }
        }

        /**
         * Keeps the given map itself, not a copy. Null becomes an empty map, which skips the
         * background sync.
         */
        public void setRoomInfo(HashMap<Integer, RoomInfo> roomInfo) {
            if (roomInfo != null ) {
                this.roomInfo = roomInfo;
            } else {
                this.roomInfo = Collections.emptyMap();
            }
            notifyDataSetChanged();
            if(!CollectionUtils.isMapEmpty(this.roomInfo)){
                // The keys and values are copied so the background loop walks a fixed snapshot.
                Set<Integer> roomSets = new HashSet<>(this.roomInfo.keySet());
                final Map<Integer, RoomInfo> roomCopy = new HashMap<>(this.roomInfo);
                // On a worker thread, each uid's room is passed to updateUserRoom, one call per
                // uid in the snapshot.
                TaskExecutor.getInstance().execute(TaskType.WORK, () -> {
                    for(Integer uid : roomSets){
                        HelloApp.getInstance().getDrararioAdapter().updateUserRoom(uid, roomCopy.get(uid));
                    }

                });
            }
        }

        private StartEntryRoomListener startEntryRoomListener;

        public void setStartEntryRoomListener(StartEntryRoomListener startEntryRoomListener) {
            this.startEntryRoomListener = startEntryRoomListener;
        }

        /**
         * Starts with an empty list when given null.
         */
        public FollowNotifyAdapter(List<ContactInfoStruct> contacts) {
            setContactInfoDatas(contacts);
        }

        @Override
        public int getCount() {
            return mContactInfos.size();
        }

        @Override
        public Object getItem(int position) {
            if (position >= 0 && position < mContactInfos.size()) {
                return mContactInfos.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever rows shift.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled views reuse the holder stored in their tag, which updateRoomView also
            // reads.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_follow_notify_item, null);
                holder = new ViewHolder();
                holder.nicknameTextView = (TextView)convertView.findViewById(R.id.tv_name);
                holder.mRemarkTextView = (TextView)convertView.findViewById(R.id.follow_tv_remark);
                holder.signnameTextView = (TextView)convertView.findViewById(R.id.tv_signedname);
                holder.mAvatarImageView = (YYAvatar)convertView.findViewById(R.id.hi_contact_headicon);
                holder.room_animation = (LottieAnimationView) convertView.findViewById(R.id.item_friend_room_icon_animation);
                holder.reset();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            updateView(holder, position);
            return convertView;
        }

        /**
         * Does nothing for a position that getItem rejects.
         */
        private void updateView(ViewHolder holder, int position) {
            final ContactInfoStruct info = (ContactInfoStruct)getItem(position);
            if (info == null) {
                return;
            }

            // With a remark, the name and the remark share the narrower width half and half;
            // without one, the name gets the wider single limit.
            if (mAdapterRemarkMap != null && !TextUtils.isEmpty(mAdapterRemarkMap.get(info.uid))) {
                holder.mRemarkTextView.setMaxWidth((mScreenWidth - CommonUtil.dip2px(getContext(), redundanceWidth))/2);
                holder.mRemarkTextView.setText("(" + mAdapterRemarkMap.get(info.uid) + ")");
                holder.mRemarkTextView.setVisibility(View.VISIBLE);
                holder.nicknameTextView.setMaxWidth((mScreenWidth - CommonUtil.dip2px(getContext(), redundanceWidth))/2);
            } else {
                holder.mRemarkTextView.setVisibility(View.GONE);
                holder.nicknameTextView.setMaxWidth(mScreenWidth - CommonUtil.dip2px(getContext(), redundanceWidthA));
            }

            holder.nicknameTextView.setText(info.name);

            holder.signnameTextView.setText(info.myIntro);
            holder.mAvatarImageView.setImageUrl(info.headIconUrl);

            final int uid = info.uid;
            if (roomInfo != null && roomInfo.containsKey(uid)) {
                //show room_animation
                HelloApp.getInstance().getDrararioAdapter().setInRoomAnimation(holder.room_animation, true);
                // The click checks the room map again at click time, because the uid may have been
                // removed since the row was bound; it passes the position captured in getView.
                holder.room_animation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (startEntryRoomListener != null && roomInfo != null && roomInfo.containsKey(uid)) {
                            startEntryRoomListener.startEntryRoom(uid, position);
                        }
                    }
                });
            } else {
                //hide room_animation
                HelloApp.getInstance().getDrararioAdapter().setInRoomAnimation(holder.room_animation, false);
            }
        }
    }

    /**
     * Drarario follower functions
     */
    private int mPageIndex = 0;

    /**
     * Called before every request, so the first page of a reload is page 1.
     */
    private void pageIndexAdd() {
        mPageIndex++;
    }

    /**
     * Used on error, so a retry asks for the same page number again.
     */
    private void pageIndexReduce() {
        mPageIndex--;
    }

    /**
     * helloUid is cast to int, keeping its low 32 bits; model.id becomes fanshuid, which the
     * profile page uses.
     */
    private ContactInfoStruct userModelToHelloContact(UserModel model) {
        ContactInfoStruct contactModel = new ContactInfoStruct();
        contactModel.name = model.displayName;
        contactModel.headIconUrl = model.avatar;
        contactModel.headIconUrlBig = model.avatar;
        contactModel.uid = (int) model.helloUid;
        contactModel.myIntro = model.sign;
        contactModel.fanshuid = model.id;
        return contactModel;
    }

    /**
     * A full reload resets the end flag, the uid set, the room map, the page index and the list
     * before asking for a page. For example: reload asks for page 1, two loadMore calls ask for 2
     * and 3, and if page 3 fails the index drops back to 2, so the next loadMore asks for 3 again.
     */
    private void loadDrararioFollowerData(boolean isLoadMore) {
        if (!isLoadMore) {
            endOfList = false;
            mShowFollowedUids.clear();
            mInRoomInfos.clear();
            mPageIndex = 0;
            mContactInfoStructs = null;
        }
        pageIndexAdd();

        HelloApp.getInstance().getDrararioAdapter().loadFollowers(HelloApp.getInstance().getDrararioAdapter().getUserId(), mPageIndex, ITEM_NUM_PER_TIME, new RoomActions.DataCallback<UserModels>() {
            @Override
            public void callback(UserModels userModels) {
                // Loading state and the refresh animation are cleared before the detached check,
                // so they end even if the result is thrown away.
                mQueryingData = false;
                mProgressBar.setVisibility(View.GONE);
                if (mRefreshListView != null) {
                    mRefreshListView.onRefreshComplete();
                }
                if (isDetached() || getActivity() == null) {
                    return;
                }
                if (mContactInfoStructs == null) {
                    // The list is created lazily, so it stays null, the waiting state, until the
                    // first page of a reload answers.
                    mContactInfoStructs = new ArrayList<>();
                }
                if(userModels != null && userModels.size() != 0) {
                    for (UserModel model : userModels) {
                        mShowFollowedUids.add((int) model.helloUid);
                        ContactInfoStruct contactModel = userModelToHelloContact(model);
                        mContactInfoStructs.add(contactModel);
                    }
                    mFollowedUids = userModelsToFollowedUids(userModels);
                    // A page shorter than ITEM_NUM_PER_TIME marks the end, and so does an empty
                    // page.
                    if (userModels.size() < ITEM_NUM_PER_TIME) {
                        endOfList = true;
                    }
                    // Each page starts its own room lookup for just that page's uids.
                    pullRoomsViaUsers();
                } else {
                    endOfList = true;
                }
                // Flags the page so updateContentView applies it once, then redraws the adapter.
                mContactInfoSucceedFlag = true;
                updateContentView();
                mAdapter.notifyDataSetChanged();
            }

            // Builds an int array of the page's uids, or an empty array for a null or empty page.
            private int[] userModelsToFollowedUids(UserModels userModels) {
                if (userModels == null || userModels.size() == 0) {
                    return (new int[0]);
                } else {
                    int [] uids = new int[userModels.size()];
                    for (int i = 0; i < userModels.size(); i++) {
                        uids[i] = (int)userModels.get(i).helloUid;
                    }
                    return uids;
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Reverts the page index so the failed page can be asked for again, and clears the
                // loading state.
                pageIndexReduce();
                mQueryingData = false;
                mProgressBar.setVisibility(View.GONE);
                if (mRefreshListView != null) {
                    mRefreshListView.onRefreshComplete();
                }
                if (!isDetached() && getActivity() == null) {
                }
            }
        });
    }

    /**
     * Page size for follower requests; a page with fewer items than this marks the end of the
     * list.
     */
    public static final int ITEM_NUM_PER_TIME = 20;
    /**
     * When the service is unbound, only the refresh animation is ended. A load starts only with a
     * network and link state 2; otherwise nothing happens until onLinkdConnStat calls again while
     * the list is still null.
     */
    private void reflashData() {
        if (!YYGlobals.isBound()) {
            if (mRefreshListView != null) {
                mRefreshListView.onRefreshComplete();
            }
            return;
        }

        boolean hasNetwork = Utils.isNetworkAvailable(getActivity());
        int linkdState = LinkdLet.connectState();

        if (hasNetwork && linkdState == 2) {
            pullFollowContact();
        }
    }

    /**
     * Always reloads from the first page.
     */
    private void pullFollowContact() {
        // Both a full reload and a load-more set mQueryingData.
        mQueryingData = true;
        mContactInfoSucceedFlag = false;
        loadDrararioFollowerData(false);
    }

    private void loadMore() {
        // Continues from the current page index without clearing earlier rows.
        mQueryingData = true;
        loadDrararioFollowerData(true);
    }

}
