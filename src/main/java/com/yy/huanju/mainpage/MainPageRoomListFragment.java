/*
 * Shows the main page's room list: the user's own room, a paged public room list and a default
 * room list, under a collapsible header that holds a banner, interest-room shortcuts and a
 * rotating text ad. Requests go through the MainPageDataModel singleton. Its replies come back
 * through a weakly held callback into the onGet...Return methods, which merge the data into shared
 * lists, maps and id sets and then call updateRoomState to push it into RoomItemAdapter. Each kind
 * of request has its own in-flight flag and is sent only while isConnected is true; the linkd
 * connection listener keeps that flag current and resumes blocked loads on reconnect. The header
 * is driven by currentTopMargin, which touch drags and a ValueAnimator move and setInsMargin turns
 * into a scroll offset and view alphas.
 */
package com.yy.huanju.mainpage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drarario.daily.InterestRoomModel;
import com.drarario.daily.InterestRoomModels;
import com.drarario.daily.MarkSettingManager;
import com.drarario.daily.RoomActions;
import com.drarario.daily.RoomBannerModels;
import com.drarario.daily.KeyValuePair;
import com.drarario.daily.api.model.hello.RecommendRoomResult;
import com.drarario.daily.config.AppSettings;
import com.drarario.daily.ui.web.nativebridge.ShulinkProcessor;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.MainActivity;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.RoomCreateByNameActivity;
import com.yy.huanju.chatroom.vote.ExpandAdapter;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.commonView.FragmentContainerActivity;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.deepLink.DeepLinkWeihuiActivity;
import com.yy.huanju.gift.GiftFragment;
import com.yy.huanju.gift.GiftReqHelper;
import com.yy.huanju.image.SquareNetworkImageView;
import com.yy.huanju.mainpage.view.CustomFrameLayout;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.PromotionLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.settings.WebPageActivity;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.statistics.PartyStatistics;
import com.yy.huanju.theme.ThemeManager;
import com.yy.huanju.util.ToastUtil;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.chatroom.RoomInfoExtra;
import com.yy.sdk.module.promo.ITextPromotionListener;
import com.yy.sdk.module.promo.TextPromotionExtraInfo;
import com.yy.sdk.outlet.GetRoomInfoLet;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullMyRoomInfoRes;
import com.yy.sdk.protocol.gift.PCS_BatchGetLimitedRoomInfosByRoomidsAck;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import sg.bigo.common.ToastUtils;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.svcapi.RequestUICallback;
import sg.bigo.svcapi.linkd.LinkdConnListener;

public class MainPageRoomListFragment extends BaseFragment
        implements View.OnClickListener, MainActivity.OnMenuRequested, LinkdConnListener {
    protected static final String TAG = "MainPageRoomListFragment";
    private static final int DELAY_REFRESH_AFTER_ENTER_ROOM = 20 * 60000;
    /**
     * Static, so the first-load time event is reported once per process rather than once per
     * fragment instance; it is set after the first successful room-list page.
     */
    private static boolean hasLoadTimeStatis;
    /*
     * the times of request online rooms one time
     */
    public static final int ROOM_NUM_PER_TIME = 20;
    /** jump to chat room activity */
    public static final int JUMP_TO_CHATROOM = 256;
    /** the user was kicked out the room */
    public static final int YOU_ARE_KICKED_OUT = 258;
    /** the room was closed by report management */
    public static final int CLOSE_ROOM_BY_REPORT = 257;
    /**
     * Values of mHasCreateedRoomStatus: UNKNOWN until a my-room reply arrives, then CREATED or
     * UNCREATE. While it is UNKNOWN, tapping the create-room row only shows a toast.
     */
    public static final int CREATEROOM_CREATED = 1;
    public static final int CREATEROOM_UNCREATE = 0;
    public static final int CREATEROOM_UNKNOWN = -1;

    public static final String KICK_USER = "kick_user_info";
    /**
     * Sort argument that loadRoomList passes to getRoomList on every request.
     */
    public static final int SORT_TYPE = 0;
    /**
     * Static, so only the first onResume in the process records firstLoadStartTime, which is the
     * start of the measured load time.
     */
    private static boolean isFirstLoad = true;
    /**
     * Message codes for the text-ad handler. DISAPPEAR starts the out animation; its end posts
     * APPEAR, which shows the next ad and schedules DISAPPEAR again after TEXT_AD_SHOW_TIME ms.
     * This keeps the ads cycling.
     */
    protected static final int APPEAR = 4097;
    protected static final int DISAPPEAR = 4098;
    protected static final long TEXT_AD_SHOW_TIME = 3000;
    private static final int PACK_MIN_DISTANCE = 44;

    private long firstLoadStartTime;
    private View loadingView;
    private View bottom_loading_view;
    /**
     * Public rooms in arrival order across pages. roomids holds the same ids, so a room that shows
     * up again in a later page is not added twice. This same list object is handed to the adapter.
     */
    private LinkedList<RoomInfo> mRomes = new LinkedList<RoomInfo>();
    /**
     * Default rooms, sorted by user count and replaced as a whole on each non-empty reply.
     */
    private LinkedList<RoomInfo> mDefRomes = new LinkedList<RoomInfo>();
    private RoomItemAdapter mAdapter;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;

    private MainPageDataModel.DefaultMainPageDataCallBack mCallBack;

    /**
     * Owner contact info keyed by owner uid. A uid is put with a null value when its info is
     * requested, and onPullOwnerInfoReturn fills in the real entries.
     */
    private EnhanceSparseArray<ContactInfoStruct> owner_info = new EnhanceSparseArray<ContactInfoStruct>();
    /**
     * Per-room flags from the room-list pages: cleared when a first page arrives and merged from
     * later pages.
     */
    public Map<Long, Byte> roomFlagList = new HashMap<Long, Byte>();
    private Map<Long, RoomInfoExtra> mRoomExtraMap = new HashMap<Long, RoomInfoExtra>();
    private HashSet<Long> roomids = new HashSet<Long>();
    /**
     * Ids seen in default-list replies, handed to the adapter through setDefRoomIds on each
     * redraw.
     */
    private HashSet<Long> defroomids = new HashSet<Long>();

    /**
     * Paging cursor. 0 asks for the first page and also tells onGetRoomListInfoReturn to clear the
     * old list. After each non-empty page it holds the roomId of that page's last room.
     */
    private long lastRoomId;

    /**
     * Set by the first room-list reply. It gates load-more on scroll and the redraw in onResume,
     * and a reconnect reloads the list while it is false.
     */
    private volatile boolean initialized_allRoom;

    /**
     * Set by any default-list reply, even an empty one; a reconnect reloads the default list only
     * while this is false.
     */
    private boolean initialized_defRoom;
    private Handler handler;

    /**
     * Set by the first successful text-ad reply. Later replies are then dropped and reconnects
     * stop calling loadTextAd.
     */
    private boolean loadAdOver;
    private Animation pushUpInAnimation;
    private Animation outa;

    private TextView adview;
    /**
     * True once a page comes back empty or fails. It stops load-more on scroll until refreshData
     * clears it.
     */
    private boolean scrollOver;
    private View adLayout;
    private int mHasCreateedRoomStatus = CREATEROOM_UNKNOWN;
    private RoomInfo myRoom;
    private RoomInfo enteringRoom;

    /**
     * True when a non-empty first page or default-list reply has arrived; an empty first page sets
     * it back to false.
     */
    private boolean mHaveRoom;
    private boolean mHaveCreatedRoom;
    /**
     * banner 高度
     * */
    private int mBannerHeight;
    public static final int BANNER_TOP_MARGIN = 10;
    /**
     * Screen width divided by 6, set in onCreate; a 1080 px wide screen gives 180 px.
     */
    public int bannerFixHeight;
    /**
     * 为banner 准备的确定高度（不随手指移动）
     * */
    public int bannerWithMarginHeight;
    /**
     * Set by onActivityResult, which already redrew. The following onResume skips its own redraw
     * and then clears the flag.
     */
    private boolean isBackFromChatRoom;
    private SquareNetworkImageView mBannerImg;
    private ImageView bannerCloseBtn;
    private RelativeLayout mBannerLayout;
    /**
     * Set by mSetDelayFlayTask once the user has stayed in a room long enough. On return,
     * updateAfterEnterRoom then reloads every list instead of only redrawing.
     */
    private boolean isRefreshAfterEnterRoom;
    /**
     * Offset in px of the list below the top of the header. It is getBigInsMargin() when fully
     * expanded, getSmallInsMargin() when packed to the small icon row, and 0 when the header is
     * fully covered.
     */
    private float currentTopMargin;
    private int mBigInsHeight;

    private int mSmallInsHeight;
    private GridView mInsGridView;
    private CustomFrameLayout mListParentView;
    private InterestRoomAdapter mInterestAdapter;
    private List<RoomItemAdapter.InterestRoomItem> interestRoomItems = new ArrayList<>();
    private RelativeLayout packInsLayout;
    private ImageView packBtn;
    /**
     * Drag distance in px beyond which a gesture counts as a drag. Past it, pressed states are
     * cleared and the next item click is ignored.
     */
    private int MIN_DISTANCE = 8;
    private float touchStartY;

    /**
     * 进入房间足够久之后，返回列表时需要整体刷新
     */
    private Runnable mSetDelayFlayTask = new Runnable() {
        @Override
        public void run() {
            // Posted on mUIHandler with a 20 minute delay whenever a room is entered.
            // updateAfterEnterRoom and onDestroyView remove it, so it only fires if the user has
            // not come back within that time.
            isRefreshAfterEnterRoom = true;
        }
    };
    /**
     * Mirror of the linkd connection state, read by every load method. It is set in onYYCreate and
     * on each change reported to onLinkdConnStat.
     */
    private boolean isConnected = false;
    private boolean isRoomStateUpdating = false;
    private boolean shouldUpdateStar;
    /**
     * Set when updateRoomState runs while the fragment cannot draw; onResume and onVisible redraw
     * when it is set.
     */
    private boolean needUpdateUI = false;
    /**
     * In-flight flags, one per request kind. The load methods set them and the matching callback
     * clears them, so a second request of the same kind is not sent while one is pending.
     */
    private boolean isMyRoomLoading = false;
    private boolean isRoomListLoading = false;
    /**
     * Set by refreshData when a room-list request is already pending. That request's reply is then
     * discarded and a new first-page request is sent in its place.
     */
    private boolean mRefreshPendingRoomList = false;
    private boolean isDefRoomLoading = false;
    /**
     * True while a load-more page with the footer spinner is pending; cleared by both room-list
     * reply paths.
     */
    private boolean isloading;
    private RelativeLayout topLayout;
    private View topBtnsViewTop;
    private View topBtnsViewBelow;
    private PackedInsAdapter mPackInsAdapter;
    private RecyclerView mPackInsView;

    /**
     * True when the header is at or above the packed margin. It selects which drag limits the
     * touch handler applies.
     */
    private boolean isInsPack = false;

    private boolean isAdAnimRun = false;

    /**
     * 44 dp in px: the snap tolerance just below the expanded stop used by checkAutoMove.
     */
    private int mPackMinDistance;
    private View mGotoGiftListTop;
    private View mGotoGiftListBottom;

    private View mGotoActivityTop;

    private View mGotoActivityBottom;

    private View.OnClickListener mGotoGiftListListener;

    private View.OnClickListener mGotoRandomRoomListener;
    private float touchDownY = 0;

    /**
     * Set during a move past MIN_DISTANCE. On ACTION_UP it is turned into ignoreClick, which the
     * list item click listener consumes once.
     */
    private boolean shouldIgnoreUp = false;

    private boolean ignoreClick = false;

    private String mPageId;

    /**
     * Heights in dp of the expanded interest grid and of the packed icon row, converted to px in
     * initInterestRoomView.
     */
    public static final int BIG_INS_HEIGHT = 242;

    public static final int SMALL_INS_HEIGHT = 135;

    private boolean hasBanner = false;
    /**
     * Banner image url, target link and id, copied from SharePrefManager by checkBanner;
     * showBanner and the banner click read them.
     */
    String url = "";
    String link = "";
    int bannerId = 0;
    private SliderBannerRoomHeaderView mBannerHeaderView;

    private RoomBannerModels mRoomBanners = new RoomBannerModels();

    /**
     * Requests the "roomlist" banners and returns without a request when there is no adapter.
     * Errors are ignored, so the stored banner prefs stay as they were.
     */
    private void getDrararioSliderBanner() {
        if (HelloApp.getInstance().getDrararioAdapter() == null)
            return;
        HelloApp.getInstance().getDrararioAdapter().loadBanners("roomlist", new RoomActions.DataCallback<RoomBannerModels>() {
            @Override
            public void callback(final RoomBannerModels result) {
                // An empty or null result only stores show=false; the banner views are redrawn the
                // next time checkBanner runs.
                if (result == null || result.size() == 0) {
                    //隐藏或者不请求
                    SharePrefManager.setBannerShouldShow(MyApplication.getContext(), false);
                } else {
                    // The first banner's key is stored as the image url and its value as the link,
                    // with null stored as an empty string. The whole result then replaces
                    // mRoomBanners and checkUpdate redraws.
                    String url = result.get(0).key;
                    String link = result.get(0).value;
                    SharePrefManager.setBannerImgUrl(MyApplication.getContext(), (url != null) ? url : "");
                    SharePrefManager.setBannerLink(MyApplication.getContext(), (link != null) ? link : "");
                    SharePrefManager.setBannerShouldShow(MyApplication.getContext(), true);
                    SharePrefManager.setBannerId(MyApplication.getContext(), 0);

                    mRoomBanners.clear();
                    mRoomBanners.addAll(result);
                    checkUpdate();
                }
            }

            @Override
            public void onError(int errno, String errMsg) {

            }
        });
    }

    /**
     * checkBanner rereads the prefs and sets hasBanner. The slider is started with mRoomBanners
     * only when a banner should show, and its visibility is set to match.
     */
    private void checkUpdate() {
        checkBanner();
        if (mBannerHeaderView != null) {
            if (hasBanner) {
                mBannerHeaderView.play(mRoomBanners);
            }
            mBannerHeaderView.setVisibility(hasBanner ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Loads the interest-room shortcuts. On the UI thread it rebuilds interestRoomItems and gives
     * the new list to both the grid adapter and the packed-row adapter. An exception during the
     * rebuild is swallowed, and a reply that arrives after the fragment is detached is dropped.
     */
    private void getDrararioBanner() {
        if (HelloApp.getInstance().getDrararioAdapter() == null)
            return;
        HelloApp.getInstance().getDrararioAdapter().loadInterestRooms(new RoomActions.DataCallback<InterestRoomModels>() {
            @Override
            public void callback(final InterestRoomModels result) {
                if (MainPageRoomListFragment.this.getActivity() == null) return;
                MainPageRoomListFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A new list instance rather than a cleared one; both adapters receive
                            // it through setDatas and replaceData.
                            interestRoomItems = new ArrayList<>();
                            RoomItemAdapter.InterestRoomItem interestRoomItem;
                            for (InterestRoomModel model : result) {
                                interestRoomItem = new RoomItemAdapter.InterestRoomItem();
                                interestRoomItem.bigIcon = model.bigIcon;
                                interestRoomItem.smallIcon = model.smallIcon;
                                interestRoomItem.text = model.link;
                                interestRoomItem.url = model.icon;
                                interestRoomItems.add(interestRoomItem);
                            }
                            mInterestAdapter.setDatas(interestRoomItems);
                            mPackInsAdapter.replaceData(interestRoomItems);
                        } catch (Exception e) {

                        }
                    }
                });
            }

            @Override
            public void onError(int errno, String errMsg) {

            }
        });
    }

    /**
     * Callback registered with MainPageDataModel. It holds the fragment through a WeakReference,
     * so the singleton model does not keep a destroyed fragment reachable. Each reply handler
     * returns early when the fragment is gone or isDestory() is true. Room replies clear the
     * matching in-flight flag before the data is passed on.
     */
    static class MainPageDataModelCallback extends MainPageDataModel.DefaultMainPageDataCallBack {
        private final WeakReference<MainPageRoomListFragment> mFragment;

        private MainPageDataModelCallback(MainPageRoomListFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onGetMyRoomError(final int i) {
            MainPageRoomListFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            if (fragment.isDestory()) {
                return;
            }
            fragment.isMyRoomLoading = false;
            // An error still ends the pull-to-refresh spinner, after the 200 ms delay.
            fragment.delayOnRefreshComplete();
        }

        @Override
        public void onGetMyRoomReturn(final List<RoomInfo> myRooms) {
            MainPageRoomListFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            if (fragment.isDestory()) {
                return;
            }
            fragment.isMyRoomLoading = false;
            fragment.onGetMyRoomInfoReturn(myRooms);
        }

        @Override
        public void onGetRoomListError(int i) {
            MainPageRoomListFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            if (fragment.isDestory()) {
                return;
            }
            fragment.isRoomListLoading = false;
            fragment.delayOnRefreshComplete();
            // Runs after the flag is cleared and the spinner is scheduled to end, so a re-request
            // sent from onGetRoomListInfoError is not refused by loadRoomList.
            fragment.onGetRoomListInfoError(i);
        }

        @Override
        public void onGetRoomListReturn(List<RoomInfo> rooms, Map roomFlags) {
            MainPageRoomListFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            if (fragment.isDestory()) {
                return;
            }
            // This overload only clears the in-flight flag; rooms are merged only by the overload
            // that also carries extra info.
            fragment.isRoomListLoading = false;
        }

        @Override
        public void onGetDefRoomListError(int i) {
            MainPageRoomListFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            if (fragment.isDestory()) {
                return;
            }
            fragment.isDefRoomLoading = false;
            fragment.delayOnRefreshComplete();
        }

        @Override
        public void onGetDefRoomListReturn(List<RoomInfo> defRooms) {
            MainPageRoomListFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            if (fragment.isDestory()) {
                return;
            }
            fragment.isDefRoomLoading = false;
            fragment.onGetDefRoomListInfoReturn(defRooms);
        }


        @Override
        public void onPullOwnerInfoFailed(int i) {
            MainPageRoomListFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            if (fragment.isDestory()) {
                return;
            }
            if (fragment.mRefreshListView == null) {
                return;
            }
            // A failed owner lookup only ends the refresh spinner; the placeholder entries stay in
            // owner_info.
            fragment.mRefreshListView.onRefreshComplete();
        }

        @Override
        public void onGetRoomListReturn(List<RoomInfo> rooms, Map roomFlags, Map extraInfo) {
            MainPageRoomListFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            if (fragment.isDestory()) {
                return;
            }
            fragment.isRoomListLoading = false;
            fragment.onGetRoomListInfoReturn(rooms, roomFlags, extraInfo);
        }

        @Override
        public void onPullOwnerInfoDone(EnhanceSparseArray<ContactInfoStruct> infos) {
            MainPageRoomListFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            if (fragment.isDestory()) {
                return;
            }
            fragment.onPullOwnerInfoReturn(infos);
        }

        @Override
        public void onGetFollowerNumReturn(final boolean hasChanged, final int followerNum){
        }
    }

    /**
     * Builds a new instance on every call.
     */
    public static MainPageRoomListFragment getInstance() {
        MainPageRoomListFragment f = new MainPageRoomListFragment();
        return f;
    }

    /**
     * Inflates the layout, wires the list, adapters, header views and click listeners, and
     * registers mCallBack, which onCreate built, with the data model; onDestroyView removes it.
     * lastRoomId is reset so the next room-list request asks for the first page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        lastRoomId = 0;
        View v = inflater.inflate(R.layout.fragment_mainpage_roomlist, container, false);
        mRefreshListView = (PullToRefreshListView) v.findViewById(R.id.room_refresh_listview);
        mRefreshListView.setListViewId(10885);
        loadingView = v.findViewById(R.id.room_loading_view);
        mInsGridView = v.findViewById(R.id.gv_interest_content);
        mPackInsView = v.findViewById(R.id.pack_interest_view);
        mListParentView = v.findViewById(R.id.list_parent);
        packInsLayout = v.findViewById(R.id.pack_ins_layout);
        topBtnsViewTop = v.findViewById(R.id.mainpage_roomlist_top_btns_top);
        topBtnsViewBelow = v.findViewById(R.id.mainpage_roomlist_top_btns_bottom);
        topLayout = v.findViewById(R.id.top_layout);
        packBtn = v.findViewById(R.id.pack_btn);
        packClickZone = v.findViewById(R.id.pack_click_zone);
        mListView = mRefreshListView.getRefreshableView();
        adLayout = v.findViewById(R.id.mainpage_adlayout);
        adLayout.setOnClickListener(this);

        adview = (TextView) v.findViewById(R.id.mainpage_ad);
        mBannerImg = (SquareNetworkImageView) v.findViewById(R.id.banner_image);
        bannerCloseBtn = (ImageView) v.findViewById(R.id.banner_close_btn);

        mBannerLayout = (RelativeLayout) v.findViewById(R.id.banner_layout);
        mBannerHeaderView = (SliderBannerRoomHeaderView) v.findViewById(R.id.slider_banner_room);

        // The parent fragment must be a MainPageFragment, or the cast throws. Its page id tags the
        // adapter and the stat events.
        mPageId = ((MainPageFragment) getParentFragment()).getPageId();
        mAdapter = new RoomItemAdapter(getActivity(), true);
        mAdapter.setPageId(((MainPageFragment) getParentFragment()).getPageId());
        // The adapter receives the live mRomes and owner_info objects, so later merges into them
        // reach it through notifyDataSetChanged.
        mAdapter.setRooms(mRomes);
        mAdapter.setRoomInfos(owner_info);
        mListView.setAdapter(mAdapter);

        // Maps a tapped position to a room. Without an own room, the row right after the header
        // views is the create-room entry. With an own room, the row at headerCount is that room.
        // All other rows are read at position - 1.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "item click position=" + position + " mListView.getHeaderViewsCount() = " + mListView.getHeaderViewsCount());
                if (!checkNetToast()) {
                    return;
                }
                if (ignoreClick) {
                    ignoreClick = false;
                    return;
                }
                // The create row is ignored with a toast while the my-room status is still
                // unknown, so creation waits until the my-room reply has arrived.
                if (position == mListView.getHeaderViewsCount() && !mHaveCreatedRoom) {
                    if (mHasCreateedRoomStatus == CREATEROOM_UNKNOWN) {
                        ToastUtils.show(R.string.bottom_tab_fail, 0);
                        return;
                    }
                    goToCreateRoom();
                    return;
                }
                // headerCount is 2 when the list has more than one header view, else 1. For
                // example, with two headers and an own room, position 2 enters myRoom and position
                // 3 reads getItemAtPosition(2).
                int headerCount = 1;
                boolean isEnterMyRoom = false;
                if (mListView.getHeaderViewsCount() > 1) {
                    headerCount = 2;
                } else {
                    headerCount = 1;
                }
                if (mHaveCreatedRoom) {
                    // 已经创建住了房间
                    if (position == headerCount) {
                        enteringRoom = myRoom;
                        isEnterMyRoom = true;
                    } else {
                        enteringRoom = (RoomInfo) parent.getItemAtPosition(position - 1);
                    }
                } else {
                    enteringRoom = (RoomInfo) parent.getItemAtPosition(position - 1);
                }
                if (enteringRoom == null) {
                    return;
                }
                if (getActivity() != null) {
                    // Records 1 as the jump-to-room source before the room is entered.
                    SharePrefManager.setJumpToRoomSource(getActivity(), 1);
                }
                RoomSessionManager.getInstance().enterRoom(enteringRoom);
                // Starts the 20 minute timer; if it fires before the user returns, the return
                // reloads all lists instead of only redrawing.
                mUIHandler.postDelayed(mSetDelayFlayTask, 20 * 60000);

                // Entering the own room and entering another room are reported under different
                // event codes. Only the latter carries "roomId-roomName" as its extra value.
                if (isEnterMyRoom) {
                    BLiveStatSdk.getInstance().reportEvent("0100002", BigoStatUtil.setEventMap(((MainPageFragment) getParentFragment()).getPageId(),
                            MainPageRoomListFragment.class, ChatroomActivity.class.getSimpleName(), null));
                } else {
                    BLiveStatSdk.getInstance().reportEvent("0100008", BigoStatUtil.setEventMap(((MainPageFragment) getParentFragment()).getPageId(),
                            MainPageRoomListFragment.class, ChatroomActivity.class.getSimpleName(), (enteringRoom != null) ? (enteringRoom.roomId + "-" + enteringRoom.roomName) : ""));
                }
            }

        });

        // Footer spinner shown while a load-more page is pending. The scroll listener adds it and
        // both room-list reply paths remove it.
        bottom_loading_view = inflater.inflate(R.layout.layout_loading_roomlist_item, null);

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });

        // Main-looper handler that runs the text-ad cycle. onPause drops all of its queued
        // messages.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case APPEAR:
                        if (textAds == null || textAds.size() == 0) {
                            return;
                        }
                        // Advances cyclically: with 3 ads and the index at 2, the next index is 3
                        // % 3 = 0.
                        ++current_ad_index;
                        current_ad_index = current_ad_index % textAds.size();
                        TextPromotionExtraInfo info = textAds.get(current_ad_index);
                        if (info != null && info.content != null) {
                            adview.setText(info.content);
                            adview.startAnimation(pushUpInAnimation);
                            handler.sendEmptyMessageDelayed(DISAPPEAR, TEXT_AD_SHOW_TIME);
                        }
                        break;
                    case DISAPPEAR:
                        adview.startAnimation(outa);
                        break;
                    default:
                        break;
                }
            }
        };

        // The close button starts hidden; closing also reports an event tagged with this class
        // name.
        bannerCloseBtn.setVisibility(View.GONE);
        bannerCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBanner();
                reportEventToHive("0102023", MainPageRoomListFragment.class.getSimpleName());
            }
        });

        // A slider item opens its pair's value as a link through jumpPage; a null pair is ignored.
        mBannerHeaderView.setOnItemClickListener(new SliderBannerRoomHeaderView.OnItemClickListener() {
            @Override
            public void onItemClicked(int i, KeyValuePair keyValuePair) {
                if (keyValuePair != null) {
                    jumpPage(keyValuePair.value);
                    reportEventToHive("0102011", null);
                }
            }
        });

        // The static banner image opens the link that checkBanner last copied from the prefs.
        mBannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpPage(link);
                reportEventToHive("0102011", null);
            }
        });
        // Opens the gift-rank page inside FragmentContainerActivity and reports stat index 2.
        mGotoGiftListListener = new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FragmentContainerActivity.class);
                intent.putExtra("type_fragment_container", FragmentContainerActivity.FragmentEnum.GIFT_RANK);
                getActivity().startActivity(intent);
                PartyStatistics.INSTANCE.report(2, MarkSettingManager.getInstance().setting.isNewUserLogin);
            }
        };
        mGotoGiftListTop = v.findViewById(R.id.mainpage_roomlist_top_ll_shop_top);
        mGotoGiftListBottom = v.findViewById(R.id.mainpage_roomlist_top_ll_shop_bottom);
        mGotoGiftListTop.setOnClickListener(mGotoGiftListListener);
        mGotoGiftListBottom.setOnClickListener(mGotoGiftListListener);
        // Both "activity" buttons run quick-enter through loadHotRooms and report stat index 3.
        mGotoRandomRoomListener = v1 -> {
            loadHotRooms(true);
            PartyStatistics.INSTANCE.report(3, MarkSettingManager.getInstance().setting.isNewUserLogin);
        };
        mGotoActivityTop = v.findViewById(R.id.mainpage_roomlist_top_ll_activity_top);
        mGotoActivityBottom = v.findViewById(R.id.mainpage_roomlist_top_ll_activity_bottom);
        mGotoActivityTop.setOnClickListener(mGotoRandomRoomListener);
        mGotoActivityBottom.setOnClickListener(mGotoRandomRoomListener);

        // Registered here and removed in onDestroyView, so replies only reach a fragment that has
        // a view.
        MainPageDataModel.getInstance().registerMainPageDataCallBack(mCallBack);

        // Must run after every view above is found, because checkBanner and setInsMargin use them
        // straight away.
        initInterestRoomView();
        return v;
    }

    /**
     * The slider banners are requested once the view exists, so the reply finds mBannerHeaderView
     * already set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDrararioSliderBanner();
    }

    /**
     * Leaves any current room first, then opens room creation for a result under JUMP_TO_CHATROOM,
     * so the own room is reloaded when the user comes back.
     */
    private void goToCreateRoom() {
        RoomSessionManager.getInstance().logoutRoom();
        startActivityForResult(new Intent(getActivity(), RoomCreateByNameActivity.class), JUMP_TO_CHATROOM);
        BLiveStatSdk.getInstance().reportEvent("102091", BigoStatUtil.setEventMap(((MainPageFragment) getParentFragment()).getPageId(),
                this.getClass(), RoomCreateByNameActivity.class.getSimpleName(), null));

    }

    /**
     * When the service is bound, resets the cursor to the first page and reloads the own room, the
     * room list, the default list and both banner sources; clearing scrollOver re-enables
     * load-more. mRefreshPendingRoomList records whether a list request is already pending,
     * because loadRoomList would refuse to send one; that pending request's reply then triggers a
     * new one. When the service is not bound, this only ends the spinner.
     */
    @Override
    public void refreshData() {
        if (YYGlobals.isBound()) {
            lastRoomId = 0;
            mRefreshPendingRoomList = isRoomListLoading;
            loadMyRoom();
            loadRoomList();
            loadDefRoom();
            getDrararioBanner();
            getDrararioSliderBanner();
            scrollOver = false;
        } else {
            if (mRefreshListView != null) {
                delayOnRefreshComplete();
            }
        }
    }

    protected void showRoomCloseByReportDialog() {
        BaseActivity pa = (BaseActivity) getActivity();
        String msg = getContext().getResources().getString(R.string.chatroom_closed_by_report);
        pa.showAlert(R.string.info, msg, R.string.chat_setting_group_capacity_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The host pager drives this hint; the text-ad cycle runs only while the page is visible to
     * the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // RoomListFragment是View Pager的中的子Fragment，在可见的时候需要push Label
            pushPrePageName();
            startAdAnim();
        } else {
            // RoomListFragment是View Pager的中的子Fragment，在不可见的时候需要pop Label
            popPrePageName();
            stopAdAnim();
        }

    }

    /**
     * Handles the return from room creation. It reloads the own room, lets updateAfterEnterRoom
     * choose between a full reload and a plain redraw, and flags the return for onResume. The
     * kick-out or closed-by-report dialog is chosen by resultCode, unless the shouldUpdateStar
     * branch returns first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == JUMP_TO_CHATROOM) {
            if (YYGlobals.isBound()) {
                loadMyRoom();
            }

            updateAfterEnterRoom();

            isBackFromChatRoom = true;
            try {
                if (getActivity() != null && getActivity() instanceof MainActivity && shouldUpdateStar && YYGlobals.isBound()) {
                    updateRoomState();
                    ((MainActivity) getActivity()).updateStar();
                    shouldUpdateStar = false;
                    return;
                }
            } catch (Exception ignored) {
            }

            if (resultCode == YOU_ARE_KICKED_OUT) {
                showKickOutDialog();
            } else if (resultCode == CLOSE_ROOM_BY_REPORT) {
                showRoomCloseByReportDialog();
            }


        }
    }

    /**
     * If the 20 minute task has already fired, reloads every list from the first page. Otherwise
     * it cancels the pending task and only redraws, so a short visit sends no list requests. The
     * redraw requires the host to be MainActivity and the service to be bound.
     */
    private void updateAfterEnterRoom() {
        if (isRefreshAfterEnterRoom) {
            isRefreshAfterEnterRoom = false;
            try {
                if (YYGlobals.isBound()) {
                    lastRoomId = 0;
                    loadMyRoom();
                    loadRoomList();
                    loadDefRoom();
                }
            } catch (Exception ex) {
            }
        } else {
            mUIHandler.removeCallbacks(mSetDelayFlayTask);
            if (getActivity() != null && getActivity() instanceof MainActivity && YYGlobals.isBound()) {
                updateRoomState();
            }
        }
    }

    private void showKickOutDialog() {
        BaseActivity pa = (BaseActivity) getActivity();
        String msg = getContext().getResources().getString(R.string.chatroom_you_are_kicked_out);
        pa.showAlert(R.string.info, msg,
                R.string.chat_setting_group_capacity_ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops every queued ad message; stopAdAnim then clears isAdAnimRun, so onResume can
        // restart the cycle from the first ad.
        handler.removeCallbacksAndMessages(null);
        stopAdAnim();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here, before onCreateView registers it with the data model.
        mCallBack = new MainPageDataModelCallback(this);

        bannerFixHeight = OsUtil.getScreenWidth() / 6;
        // Computed only once per instance. For example, a 1080 px wide screen gives a
        // bannerFixHeight of 180 px, and the 10 dp margin is added on top.
        if (bannerWithMarginHeight == 0) {
            bannerWithMarginHeight = bannerFixHeight + OsUtil.dip2px(MyApplication.getContext(), BANNER_TOP_MARGIN);
        }
    }

    @Override
    public View getScrollToTopActionView() {
        return mListView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws when the list is loaded and this is not a return from a room, since
        // onActivityResult already redrew in that case. It also redraws when a redraw was deferred
        // and the fragment is not hidden.
        if ((!isBackFromChatRoom && initialized_allRoom)
                || (needUpdateUI && !mIsHidden)) {
            updateRoomState();
        }

        if (isBackFromChatRoom) {
            isBackFromChatRoom = false;
        }
        if (isFirstLoad) {
            firstLoadStartTime = System.currentTimeMillis();
            isFirstLoad = false;
        }

        startAdAnim();

    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Runs a redraw that was deferred while the fragment was hidden, provided it is also
        // resumed.
        if (mIsResume && needUpdateUI) updateRoomState();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Undoes the registrations made in onYYCreate and onCreateView: the connection listener, the
     * delayed refresh task and the data model callback. It also cancels a running header animation
     * so it stops driving setInsMargin.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LinkdLet.removeConnStatListener(this);
        mUIHandler.removeCallbacks(mSetDelayFlayTask);
        MainPageDataModel.getInstance().removeMainPageDataCallBack(mCallBack);
        if (mExpandRoomAnimator != null && mExpandRoomAnimator.isRunning()) {
            mExpandRoomAnimator.cancel();
        }
        mExpandRoomAnimator = null;
    }

    /**
     * Shows the first ad at once and schedules its removal after TEXT_AD_SHOW_TIME ms; the out
     * animation's end listener keeps the cycle going from there. Does nothing while the cycle is
     * already running or when there are no ads.
     */
    private void startAdAnim() {
        if (!isAdAnimRun) {
            if (textAds == null || textAds.size() == 0) {
                return;
            }
            current_ad_index = 0;
            TextPromotionExtraInfo info = textAds.get(0);
            if (info != null && info.content != null) {
                adview.setText(info.content);
                handler.sendEmptyMessageDelayed(DISAPPEAR, TEXT_AD_SHOW_TIME);
                isAdAnimRun = true;
            }
        }
    }

    private void stopAdAnim() {
        if (isAdAnimRun) {
            handler.removeMessages(DISAPPEAR);
            handler.removeMessages(APPEAR);
            isAdAnimRun = false;
        }
    }

    /**
     * Passes per-room theme status from the theme lookups started in onGetRoomListInfoReturn to
     * the adapter; a null map is ignored.
     */
    @Override
    public void updateRoomListThemeStatus(Map<Long, Integer> map) {
        if (mAdapter != null && map != null) {
            mAdapter.updateRoomListThemeStatus(map);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mAdapter != null){
            // Stops the adapter's flash timer so it does not outlive the fragment.
            mAdapter.cancleFlashTimer();
        }
        if (mRoomBanners != null) mRoomBanners.clear();
    }

    /**
     * Runs when the service layer is ready. It loads data at once if linkd is already connected,
     * registers for connection changes so later connects go through onLinkdConnStat, installs
     * load-more on scroll, loads the ad animations and requests the text ads.
     */
    @Override
    public void onYYCreate() {
        super.onYYCreate();
        isConnected = LinkdLet.isConnected();
        if (isConnected) {
            loadRoomList();
            loadMyRoom();
            loadDefRoom();
            getDrararioBanner();
        }
        LinkdLet.addConnStatListener(this);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!mIsResume || mIsHidden) {
                    return;
                }
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (!isloading && !scrollOver && initialized_allRoom) {
                        isloading = true;
                        if (mListView.getFooterViewsCount() == 1) {
                            mListView.addFooterView(bottom_loading_view);
                            loadRoomList();
                        }
                    }
                }
            }
        });

        pushUpInAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_push_up_in);
        outa = AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_textad_up_out);
        outa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the ad text once it has slid out, then posts APPEAR to bring in the next
                // ad.
                MainPageRoomListFragment.this.adview.setText("");
                handler.sendEmptyMessage(APPEAR);
            }
        });

        loadTextAd();

    }

    /**
     * A null or empty reply means the user has no room; otherwise the first entry is taken as the
     * own room. Either way the status becomes known, which unlocks the create-room row, and the
     * host's options menu is invalidated before the redraw.
     */
    private void onGetMyRoomInfoReturn(final List<RoomInfo> myRooms) {
        if (myRooms == null || myRooms.size() == 0) {
            myRoom = null;
            mHaveCreatedRoom = false;
            mHasCreateedRoomStatus = CREATEROOM_UNCREATE;
        } else {
            setMyRoom(myRooms.get(0));
            mHaveCreatedRoom = true;
            mHasCreateedRoomStatus = CREATEROOM_CREATED;
        }
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).supportInvalidateOptionsMenu();
        }
        updateRoomState();
    }

    public void setMyRoom(RoomInfo value) {
        myRoom = value;
    }

    /**
     * Sends a request only when connected and none is pending; otherwise it just ends the refresh
     * spinner.
     */
    private void loadMyRoom() {
        if (isConnected && !isMyRoomLoading) {
            isMyRoomLoading = true;
            MainPageDataModel.getInstance().getMyRoom();
        } else {
            delayOnRefreshComplete();
        }
    }

    /**
     * Ends the pull-to-refresh spinner 200 ms later on mUIHandler. Many paths call it, and each
     * call only ends the spinner again.
     */
    private void delayOnRefreshComplete() {
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRefreshListView != null) {
                    mRefreshListView.onRefreshComplete();
                }
            }
        }, 200);
    }

    /**
     * If a refresh came in while this request was pending, it gets its own request instead.
     * Otherwise this hides the loading view, removes the footer and sets scrollOver, so a failed
     * page also stops load-more until the next refresh.
     */
    private void onGetRoomListInfoError(int i) {
        if (mRefreshPendingRoomList) {
            mRefreshPendingRoomList = false;
            loadRoomList();
            return;
        }
        loadingView.setVisibility(View.GONE);
        mRefreshListView.onRefreshComplete();

        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(bottom_loading_view);
        }
        isloading = false;
        scrollOver = true;
    }

    /**
     * Merges one page of public rooms. A first page (lastRoomId 0) clears the rooms, ids, flags,
     * extras and the adapter's theme and limited state. New rooms are appended in order, the
     * cursor moves to the page's last room, and themes and limited-room info are fetched for the
     * page's ids. The list then redraws and owner info is requested for uids not yet known.
     */
    private void onGetRoomListInfoReturn(final List<RoomInfo> rooms, Map<Long, Byte> roomFlags, Map<Long, RoomInfoExtra> extraInfo) {
        // The reply belongs to a request sent before a refresh, so it is discarded and a
        // first-page request is sent instead.
        if (mRefreshPendingRoomList) {
            mRefreshPendingRoomList = false;
            loadRoomList();
            return;
        }
        if (!hasLoadTimeStatis) {
            // Measured from the first onResume in the process to the first successful page.
            long timeInterval = System.currentTimeMillis() - firstLoadStartTime;
            Map<String, String> params = new HashMap<>();
            params.put("loadTime", String.valueOf(timeInterval));
            BLiveStatSdk.getInstance().reportEvent("0301012", params);
            hasLoadTimeStatis = true;
        }
        // An empty page ends paging; the scroll listener checks scrollOver before asking for more.
        scrollOver = (rooms == null || rooms.size() == 0);

        mRefreshListView.onRefreshComplete();

        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(bottom_loading_view);
        }

        isloading = false;
        loadingView.setVisibility(View.GONE);

        initialized_allRoom = true;
        if (lastRoomId == 0) {
            roomFlagList.clear();
            mRomes.clear();
            roomids.clear();
            mRoomExtraMap.clear();
            mAdapter.resetThemes();
            mAdapter.resetlimiteds();
        }

        // An empty first page means there are no public rooms, so mHaveRoom is cleared and the
        // list redrawn. An empty later page only ends paging.
        if (rooms == null || rooms.size() == 0) {
            if (lastRoomId == 0) {
                mHaveRoom = false;
                updateRoomState();
            }
            return;
        }

        HashSet<Long> themeRoomIds = new HashSet<Long>();
        List<Integer> accounts = new ArrayList<Integer>();
        for (final RoomInfo info : rooms) {
            themeRoomIds.add(info.roomId);
            if (roomids.add(info.roomId)) {
                mRomes.add(info);
            }
            if (owner_info.get(info.ownerUid) == null) {
                owner_info.put(info.ownerUid, null);
                accounts.add(info.ownerUid);
            }
        }
        mHaveRoom = true;
        // Becomes the lastRoomId argument of the next getRoomList call.
        lastRoomId = rooms.get(rooms.size() - 1).roomId;

        ThemeManager.getInstance().getThemeList(new ArrayList<Long>(themeRoomIds));
        roomFlagList.putAll(roomFlags);
        mRoomExtraMap.putAll(extraInfo);
        List<Long> roomIdList = new ArrayList<>(themeRoomIds);
        // Only a reply with resCode 200 is applied, and it is applied on mUIHandler. Timeouts are
        // ignored, leaving the limited state as the first page reset it.
        GiftReqHelper.Inst().batchGetLimitedRoomInfosByRoomids(roomIdList, new RequestUICallback<PCS_BatchGetLimitedRoomInfosByRoomidsAck>() {
            @Override
            public void onUIResponse(final PCS_BatchGetLimitedRoomInfosByRoomidsAck res) {
                if (isDestory()) return;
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

        updateRoomState();

        // Converts the collected owner uids into the int array that the data model expects.
        if (accounts.size() > 0) {
            int[] is = new int[accounts.size()];
            for (int i = 0; i < accounts.size(); i++) {
                is[i] = accounts.get(i);
            }
            loadRoomOwnerInfos(is);
        }
    }

    private void loadRoomList() {
        if (isConnected && !isRoomListLoading) {
            isRoomListLoading = true;
            MainPageDataModel.getInstance().getRoomList(SORT_TYPE, lastRoomId, ROOM_NUM_PER_TIME);
        } else {
            delayOnRefreshComplete();
        }
    }

    /**
     * Quick-enter: asks for a recommended user's uid, pulls that user's room info and enters the
     * first room returned. A missing result, an empty room list, an error or a timeout each show a
     * toast.
     */
    private void loadHotRooms(boolean animation) {
        HelloApp.getInstance().getDrararioAdapter().getRecommendRoom(new RoomActions.DataCallback<RecommendRoomResult>() {
            @Override
            public void callback(RecommendRoomResult result) {
                if (result != null && result.data != null && result.data.helloUid > 0) {
                    GetRoomInfoLet.pullOtherRoomInfo(result.data.helloUid, new RequestUICallback<PCS_HelloPullMyRoomInfoRes>() {
                        @Override
                        public void onUIResponse(PCS_HelloPullMyRoomInfoRes res) {
                            List<RoomInfo> roomInfos = res.roomInfos;
                            if (roomInfos != null && roomInfos.size() > 0) {
                                RoomSessionManager.getInstance().enterRoom(roomInfos.get(0));
                            } else {
                                ToastUtil.shortShow(getActivity(), R.string.special_attention_not_in_room);
                            }
                        }

                        @Override
                        public void onUITimeout() {
                            ToastUtil.shortShow(getActivity(), "TIMEOUT：13");
                        }
                    });
                } else {
                    ToastUtil.shortShow(getActivity(), "快速进入房间失败");
                }
            }

            @Override
            public void onError(int errno, String errMsg) {
                ToastUtil.shortShow(getActivity(), "快速进入房间失败");
            }
        });
    }

    /**
     * Marks the default list as loaded even when the reply is empty. An empty reply keeps the
     * previous default rooms and leaves mHaveRoom unchanged.
     */
    private void onGetDefRoomListInfoReturn(final List<RoomInfo> rooms) {
        initialized_defRoom = true;
        if (rooms == null || rooms.size() == 0) {
            return;
        }

        // Sorts the passed list in place by userCount, largest first: counts 3, 9, 5 become 9, 5,
        // 3.
        Collections.sort(rooms, new Comparator<RoomInfo>() {
            @Override
            public int compare(RoomInfo roomInfo, RoomInfo anotherRoomInfo) {
                return anotherRoomInfo.userCount - roomInfo.userCount;
            }
        });
        List<Integer> accounts = new ArrayList<Integer>();
        for (final RoomInfo info : rooms) {
            defroomids.add(info.roomId);
            if (owner_info.get(info.ownerUid) == null) {
                owner_info.put(info.ownerUid, null);
                accounts.add(info.ownerUid);
            }
        }
        // A non-empty default list sets mHaveRoom, so the list draws even if no public page has
        // arrived yet.
        mHaveRoom = true;
        mDefRomes.clear();
        mDefRomes.addAll(rooms);
        updateRoomState();

        if (accounts.size() > 0) {
            int[] is = new int[accounts.size()];
            for (int i = 0; i < accounts.size(); i++) {
                is[i] = accounts.get(i);
            }
            loadRoomOwnerInfos(is);
        }
    }

    private void loadDefRoom() {
        if (isConnected && !isDefRoomLoading) {
            isDefRoomLoading = true;
            MainPageDataModel.getInstance().getDefRoomList();
        } else {
            delayOnRefreshComplete();
        }

    }

    /**
     * Merges the fetched owner entries over the placeholders and redraws so the rows pick up names
     * and avatars.
     */
    private void onPullOwnerInfoReturn(EnhanceSparseArray<ContactInfoStruct> infos) {
        owner_info.putAll(infos);
        mAdapter.setRoomInfos(owner_info);
        mAdapter.notifyDataSetChanged();
    }


    protected void loadRoomOwnerInfos(int[] is) {
        MainPageDataModel.getInstance().loadRoomOwnerInfos(is);
    }

    /**
     * The single redraw entry for every data change. It defers through needUpdateUI while the
     * fragment is paused, hidden or has no adapter. When no rooms of any kind are known and linkd
     * is down, it shows the network error instead of an empty list.
     */
    protected void updateRoomState() {

        if (!mIsResume || mIsHidden) {
            needUpdateUI = true;
            return;
        }

        if (mAdapter == null) {
            needUpdateUI = true;
            return;
        }
        needUpdateUI = false;
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        delayOnRefreshComplete();

        if (mHaveRoom
                || mHaveCreatedRoom) {
            updateRoomStateActually();
        } else {
            if (!isConnected) {
                showNetworkErr();
            } else {
                updateRoomStateActually();
            }
        }
    }

    /**
     * Pushes the current state into the adapter: whether the user is inside a room and whose room
     * it is, the divider style, and fresh copies of the rooms, extras, flags and default rooms. It
     * then shows both rows of top buttons.
     */
    private void updateRoomStateActually() {
        adLayout.setVisibility(View.VISIBLE);
        mAdapter.setNoRoom(!mHaveRoom);
        mAdapter.setHasCreatedRoom(mHaveCreatedRoom);
        if (isRoomInfoExist()) {
            RoomInfo2 info = RoomSessionManager.getInstance().getCurrentRoom();
            // The current session room is the user's own room when its id matches myRoom.
            if (myRoom != null && (myRoom.roomId == info.getRoomId())) {
                // 自己创建的房间
                mAdapter.setExitRoom(true);
                mAdapter.setExitRoomMyRoom(true);
            } else {
                // Otherwise, when the room's getRoomType() value differs from the user's uid, the
                // room is marked as someone else's, and that value is used as an owner uid to
                // fetch owner info that is not yet present.
                if (info.getRoomType() != ConfigLet.myUid()) {
                    // 第三方的房间
                    mAdapter.setExistRoomId(info.getRoomId());
                    mAdapter.setExitRoom(true);
                    mAdapter.setExitRoomMyRoom(false);
                    if (!owner_info.containsKey(info.getRoomType())) {
                        loadRoomOwnerInfos(new int[]{info.getRoomType()});
                    }
                }
            }
        } else {
            mAdapter.setExitRoom(false);
            mAdapter.setExitRoomMyRoom(false);
        }

        if (mRomes != null && mListView != null) {
            // Dividers are dropped when the list has few rows: no rooms at all, an own room with
            // no public rooms, or no own room and exactly one public room.
            if (!mHaveRoom
                    || (mHaveCreatedRoom && mRomes.size() == 0)
                    || (!mHaveCreatedRoom && mRomes.size() == 1)) {
                mListView.setDividerHeight(0);
            } else {
                int dividerHeight = Math.round(MyApplication.getContext().getResources()
                        .getDimension(R.dimen.room_list_divider_height));
                mListView.setDivider(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.fs_main_room_list_divider)));
                mListView.setDividerHeight(dividerHeight);
            }
        }

        // Each set call is preceded by the matching reset, so the adapter holds only this redraw's
        // data.
        mAdapter.setDefRoomIds(defroomids);
        mAdapter.resetRooms();
        mAdapter.resetRoomExtraMap();
        mAdapter.resetRoomFlag();

        mAdapter.setRooms(mRomes);
        mAdapter.setRoomExtraMap(mRoomExtraMap);
        mAdapter.updateRoomFlag(roomFlagList);
        mAdapter.setDefRooms(mDefRomes);
        updateIns();

        mAdapter.notifyDataSetChanged();
        topBtnsViewTop.setVisibility(View.VISIBLE);
        topBtnsViewBelow.setVisibility(View.VISIBLE);
    }

    private void updateIns() {

    }

    @Override
    public boolean canShowMenu() {
        return true;
    }

    @Override
    public boolean isNeedThemeListStatus() {
        return true;
    }

    @Override
    public void onLinkdConnStat(int stat) {
        // 2 means the link is connected
        boolean connected = stat == 2;
        // Acts only when the state changes. On connect it resumes what the outage blocked: the
        // room list if it was never loaded or a load-more was pending, the own room every time,
        // the default list if it was never loaded, and the interest rooms.
        if (connected != isConnected) {
            isConnected = connected;
            if (isConnected) {
                if (!initialized_allRoom || isloading) {
                    loadRoomList();
                }
                loadMyRoom();
                if (!initialized_defRoom) {
                    loadDefRoom();
                }
                getDrararioBanner();
            }

            // Text ads are requested on each connect until a first successful reply sets
            // loadAdOver.
            if (stat == 2 && !loadAdOver) {
                loadTextAd();
            }

        }
    }

    @Override
    public void onLinkdConnCookieChanged(int uid, byte[] cookie) {

    }


    private boolean isRoomInfoExist() {
        return RoomSessionManager.getInstance().isInRoom();
    }

    /**
     * Returns early when the state does not change, so currentTopMargin is shifted by the banner
     * height once per switch. Showing sets the banner height and a header height of
     * bannerWithMarginHeight plus 242 dp, and pushes the list down by bannerWithMarginHeight;
     * hiding reverses both.
     */
    private void showBanner(boolean show) {
        if (show == hasBanner) return;
        hasBanner = show;
        if (hasBanner) {
            mBannerImg.getLayoutParams().height = bannerFixHeight;
            mBannerLayout.getLayoutParams().height = bannerFixHeight;
            topLayout.getLayoutParams().height = bannerWithMarginHeight + OsUtil.dip2px(MyApplication.getContext(), BIG_INS_HEIGHT);
            mBannerHeight = bannerWithMarginHeight;
            mBannerImg.setImageUrl(url);
        } else {
            topLayout.getLayoutParams().height = OsUtil.dip2px(MyApplication.getContext(), BIG_INS_HEIGHT);
            mBannerHeight = 0;
        }
        if (hasBanner) {
            currentTopMargin = currentTopMargin + bannerWithMarginHeight;
        } else {
            currentTopMargin = currentTopMargin - bannerWithMarginHeight;
        }
        topLayout.requestLayout();
        mBannerLayout.setVisibility(hasBanner ? View.VISIBLE : View.GONE);
        setInsMargin();
    }

    /**
     * Shows the banner only when the prefs say so and both the stored url and link are non-empty.
     * Only then are they copied into the fields used by showBanner and the image click.
     */
    public void checkBanner() {
        boolean show = false;
        if (SharePrefManager.getBannerShouldShow(MyApplication.getContext())) {
            String url = SharePrefManager.getBannerImgUrl(MyApplication.getContext());
            String link = SharePrefManager.getBannerLink(MyApplication.getContext());
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(link)) {
                show = true;
                this.url = url;
                this.link = link;
                this.bannerId = SharePrefManager.getBannerId(MyApplication.getContext());
            }
        }
        showBanner(show);
    }

    private void jumpPage(String url) {
        if (url.contains("hello://")) {
            Intent intent = new Intent(getActivity(), DeepLinkWeihuiActivity.class);
            intent.setData(Uri.parse(url));
            getActivity().startActivity(intent);
        } else if (url.contains("drarario://")) {
            jumpInsRome(url, mInterestAdapter.getCount(), 0);
            AppSettings roomAppSetting = new AppSettings();
            roomAppSetting.label = url;
            //设置扇舟label
            HelloApp.getInstance().getDrararioAdapter().setBannerSetting(roomAppSetting);
        } else if (getActivity() != null && !ShulinkProcessor.getInstance().process(getActivity(), url)) {
            Intent intent = new Intent(getActivity(), WebPageActivity.class);
            intent.putExtra("tutorial_url", url);
            intent.putExtra("need_top_bar", true);
            intent.putExtra("extra_web_title", true);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Hides the banner for this view only; the prefs are not changed. Its height is removed from
     * the list offset only when the list sits at or below the packed stop. Zeroing mBannerHeight
     * also lowers both header stops.
     */
    private void closeBanner() {
        hasBanner = false;
        mBannerLayout.setVisibility(View.GONE);
        if (currentTopMargin >= getSmallInsMargin()) {
            currentTopMargin = currentTopMargin - mBannerHeight;
        }
        mBannerHeight = 0;
        setInsMargin();
    }

    /**
     * Header geometry in px, all shifted down by mBannerHeight. For example, if 242 dp and 135 dp
     * convert to 726 and 405 px with no banner: big 726, small 405, big dismiss offset
     * (726-405)*0.5 = 160, small show margin 405+202 = 607, dismiss min distance 405/2 = 202.
     */
    private int getBigInsMargin() {
        return mBigInsHeight + mBannerHeight;
    }

    private int getSmallInsMargin() {
        return mSmallInsHeight + mBannerHeight;
    }

    private int getmBigInsDismissOffset() {
        return (int) ((getBigInsMargin() - getSmallInsMargin()) * 0.5);
    }

    private int getSmallInsShowMargin() {
        return getSmallInsMargin() + (int)((mSmallInsHeight) * 0.5);
    }

    private int getmInsDismissMinDistance() {
        return (getSmallInsMargin()) / 2;
    }

    /**
     * Converts the header heights, reads the banner state, sets up the grid adapter, installs
     * touch handling on the list parent and the packed row, and starts fully expanded at
     * getBigInsMargin().
     */
    private void initInterestRoomView() {
        mSmallInsHeight = OsUtil.dip2px(getActivity(), SMALL_INS_HEIGHT);
        mBigInsHeight = OsUtil.dip2px(getActivity(), BIG_INS_HEIGHT);
        checkBanner();
        mPackMinDistance = OsUtil.dip2px(getActivity(), 44);
        mInterestAdapter = new InterestRoomAdapter(getContext());
        mInsGridView.setAdapter(mInterestAdapter);
        mInterestAdapter.setDatas(interestRoomItems);
        // A grid item's text field is opened as its link. The position is stored as the setting's
        // priority and reported as stat index position + 4.
        mInsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final RoomItemAdapter.InterestRoomItem item = (RoomItemAdapter.InterestRoomItem) mInterestAdapter.getItem(position);
                if (item == null) return;
                String url = item.text;
                jumpInsRome(url, mInterestAdapter.getCount(), position);

                AppSettings roomAppSetting = new AppSettings();
                roomAppSetting.priority = position;
                roomAppSetting.label = url;
                HelloApp.getInstance().getDrararioAdapter().setInterestSetting(roomAppSetting);
                PartyStatistics.INSTANCE.report(position + 4, MarkSettingManager.getInstance().setting.isNewUserLogin);
            }
        });
        // Sees every touch on the list parent and always returns false, so the list still receives
        // the events; it only moves the header. Each move adds the change since the previous event
        // to currentTopMargin and clamps the result.
        mListParentView.setOnInterceptListener(new CustomFrameLayout.OnInterceptListener() {
            @Override
            public boolean isIgnore(MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getRawY();
                        touchStartY = event.getRawY();
                        ignoreClick = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        checkAutoMove();
                        if (shouldIgnoreUp) {
                            ignoreClick = true;
                        }
                        shouldIgnoreUp = false;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        float v = event.getRawY();
                        float distance = v - touchDownY;
                        touchDownY = v;
                        int top = (int) currentTopMargin;
                        // Expanded mode keeps the offset between the small and big stops. Reaching
                        // the small stop while moving up switches to packed mode.
                        if (!isInsPack) {
                            //展开的时候 距离顶部距离大于 big ins 高度的时候
                            if (top >= getBigInsMargin() && distance > 0) {
                                return false;
                            }
                            currentTopMargin += distance;
                            if (distance < 0) {
                                //如果距离<0 说明向上移动，不能超过small margin
                                if (currentTopMargin < getSmallInsMargin()) {
                                    currentTopMargin = getSmallInsMargin();
                                }
                                if (currentTopMargin == getSmallInsMargin()) {
                                    isInsPack = true;
                                }
                            } else {//向下移动，不能超过big margin
                                if (currentTopMargin > getBigInsMargin()) {
                                    currentTopMargin = getBigInsMargin();
                                }
                            }

                        } else {
                            //折叠时设置拖动范围
                            if ((top <= 0 && distance < 0) || ((!isListViewAtTop() || top >= getSmallInsMargin()) && distance > 0)) {
                                return false;
                            }
                            currentTopMargin += distance;
                            if (distance < 0) {
                                if (currentTopMargin < 0) {
                                    currentTopMargin = 0;
                                }
                            } else {
                                if (currentTopMargin > getSmallInsMargin()) {
                                    currentTopMargin = getSmallInsMargin();
                                }

                            }
                        }

                        // Compares the total travel since ACTION_DOWN: down at 500 and now at 490
                        // is 10 px, which is over 8. Pressed states are then cleared and the
                        // coming item click is ignored.
                        if (Math.abs(touchDownY - touchStartY)> MIN_DISTANCE) {
                            shouldIgnoreUp = true;
                            clearPress();
                        }
                        // setInsMargin runs only when the whole-pixel offset changed.
                        if (top != (int)currentTopMargin) {
                            setInsMargin();
                        }
                        break;
                }
                return false;
            }
        });
        packClickZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unPackIns(getBigInsMargin());
            }
        });
        initPackedIns();
        currentTopMargin = getBigInsMargin();
        setInsMargin();

    }

    /**
     * An empty list counts as being at its top.
     */
    private boolean isListViewAtTop() {
        View firstChild = mListView.getChildAt(0);
        if (firstChild == null) return true;
        return mListView.getFirstVisiblePosition() == 0 && firstChild.getTop() == 0;
    }

    /**
     * Clears pressed highlights on the list and all visible rows, so a drag does not leave a row
     * looking tapped.
     */
    private void clearPress() {
        mListView.setPressed(false);
        int count = mListView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mListView.getChildAt(i);
            child.setPressed(false);
        }
    }

    /**
     * On finger up, snaps an offset that rests between stops. Using big 726, small 405, tolerance
     * 132 and a dismiss distance of 202: 650 expands to 726, 500 packs to 405, 300 packs to 405,
     * and 150 hides to 0. Offsets exactly on a stop or a boundary such as 594 or 203 stay where
     * they are.
     */
    private void checkAutoMove() {
        int top = (int) currentTopMargin;
        if (top < getBigInsMargin() && top > getBigInsMargin() - mPackMinDistance) {
            unPackIns(getBigInsMargin());
        } else if (top < getBigInsMargin() - mPackMinDistance && top > getSmallInsMargin()) {
            unPackIns(getSmallInsMargin());
        } else if (top < getSmallInsMargin() && top > getSmallInsMargin() - getmInsDismissMinDistance()) {
            unPackIns(getSmallInsMargin());
        } else if (top > 0 && top < getSmallInsMargin() - getmInsDismissMinDistance()) {
            unPackIns(0);
        }
    }

    /**
     * Applies currentTopMargin. The list parent is scrolled by its negative so the list sits that
     * far down. The big grid and lower buttons fade over the top half of the big-to-small range,
     * and the packed row, upper buttons and banner fade in as the header closes. With big 726 and
     * small 405: the grid is 1 at 726 and 0 from 566 down; the packed row is 0.5 at 506; the
     * packed row and banner are 0.5 at 202.
     */
    private void setInsMargin() {
        int offset = -(int)currentTopMargin;
        mListParentView.scrollTo(0, offset);
        float topBigInsAlpha;
        if (currentTopMargin < (getBigInsMargin() - getmBigInsDismissOffset())) {
            topBigInsAlpha = 0;
        } else {
            topBigInsAlpha = 1 - (getBigInsMargin() - (float) currentTopMargin) / (getmBigInsDismissOffset());
        }
        float smallBtnAlpha;
        float bannerAlpha;
        if (currentTopMargin > getSmallInsShowMargin()) {
            //展开
            smallBtnAlpha = 0;
            bannerAlpha = 1;
        } else {
            if (currentTopMargin > getSmallInsMargin()) {
                smallBtnAlpha = 1 - (currentTopMargin - getSmallInsMargin()) / (getSmallInsShowMargin() - getSmallInsMargin());
                bannerAlpha = 1;
            } else {
                smallBtnAlpha = (currentTopMargin) / getSmallInsMargin();
                bannerAlpha = smallBtnAlpha;
            }
        }

        mInsGridView.setAlpha(topBigInsAlpha);
        topBtnsViewBelow.setAlpha(topBigInsAlpha);

        packInsLayout.setAlpha(smallBtnAlpha);
        topBtnsViewTop.setAlpha(smallBtnAlpha);
        mBannerLayout.setAlpha(bannerAlpha);

        mInsGridView.setVisibility(isInsPack ? View.INVISIBLE : View.VISIBLE);
        topBtnsViewBelow.setVisibility(isInsPack ? View.INVISIBLE : View.VISIBLE);
        // The upper buttons lose their click listeners while below 0.9 alpha, so a faded button
        // cannot be tapped.
        if (topBtnsViewTop.getAlpha() < 0.9f) {
            mGotoActivityTop.setOnClickListener(null);
            mGotoGiftListTop.setOnClickListener(null);
        } else {
            mGotoActivityTop.setOnClickListener(mGotoRandomRoomListener);
            mGotoGiftListTop.setOnClickListener(mGotoGiftListListener);
        }
    }

    /**
     * Horizontal row of small icons sharing interestRoomItems. A 45 dp spacer footer is added only
     * if none exists, so repeated setup does not stack spacers.
     */
    private void initPackedIns() {
        mPackInsAdapter = new PackedInsAdapter(R.layout.view_pack_interest_room_item, interestRoomItems);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mPackInsView.setLayoutManager(manager);
        mPackInsView.setAdapter(mPackInsAdapter);
        mPackInsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final RoomItemAdapter.InterestRoomItem item = (RoomItemAdapter.InterestRoomItem) mPackInsAdapter.getItem(position);
                if (item == null) return;
                String url = item.text;
                jumpInsRome(url, mPackInsAdapter.getData().size(), position);

                AppSettings roomAppSetting = new AppSettings();
                roomAppSetting.priority = position;
                roomAppSetting.label = url;
                HelloApp.getInstance().getDrararioAdapter().setInterestSetting(roomAppSetting);
            }
        });
        if (mPackInsAdapter.getFooterLayoutCount() == 0) {
            View footerView = new View(getActivity());
            footerView.setLayoutParams(new ViewGroup.LayoutParams(OsUtil.dip2px(MyApplication.getContext(), 45), 1));
            mPackInsAdapter.addFooterView(footerView, -1, LinearLayout.HORIZONTAL);
        }
    }

    /**
     * Null links are ignored. ShulinkProcessor gets the first try, and if it does not handle the
     * link, the adapter opens it as a deep link.
     */
    private void jumpInsRome(String url, int totalSize, int position) {
        if (url == null) {
            return;
        }
        if (!ShulinkProcessor.getInstance().process(getActivity(), url)) {
            HelloApp.getInstance().getDrararioAdapter().openDeepLink(getActivity(), url);
        }
    }

    private ValueAnimator mExpandRoomAnimator;

    /**
     * Animates currentTopMargin to topDest over 200 ms, cancelling any running animation first so
     * two never drive the header at once. Cancel runs its listener synchronously, which clears the
     * field before the new animator is stored. Each frame updates isInsPack (true at or above the
     * small stop) and calls setInsMargin.
     */
    private void unPackIns(int topDest) {
        if (mExpandRoomAnimator != null && mExpandRoomAnimator.isRunning()) {
            mExpandRoomAnimator.cancel();
        }
        mExpandRoomAnimator = ValueAnimator.ofFloat(currentTopMargin, topDest);
        mExpandRoomAnimator.setDuration(200);
        mExpandRoomAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mExpandRoomAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mExpandRoomAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mExpandRoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                currentTopMargin = (float) animator.getAnimatedValue();
                isInsPack = currentTopMargin <= getSmallInsMargin();
                setInsMargin();
            }
        });
        mExpandRoomAnimator.start();
    }

    private View packClickZone;

    @Override
    public void onClick(View v) {
        // Taps on the ad bar act on the ad currently shown; an empty list, an out-of-range index
        // or a null entry is ignored.
        if (textAds == null || textAds.size() == 0) {
            return;
        }
        if (current_ad_index < 0 || current_ad_index >= textAds.size()) {
            return;
        }
        TextPromotionExtraInfo info = textAds.get(current_ad_index);
        if (info == null) {
            return;
        }

        handleTextProClick(info);

    }

    private void handleTextProClick(TextPromotionExtraInfo info) {
        // type 3 opens the gift page
        if (3 == info.type) {
            openAppGift(info);
            return;
        }

        // Every other ad type is handled by MainActivity; another host ignores it.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).handleTextPromotionCallback(info);
        }
    }

    /**
     * Text ads in display order; loadTextAd replaces them on the main thread and current_ad_index
     * points into them.
     */
    private int current_ad_index = 0;
    private List<TextPromotionExtraInfo> textAds = new LinkedList<TextPromotionExtraInfo>();

    private void loadTextAd() {
        PromotionLet.getTextPromotionInfo(new ITextPromotionListener() {
            @Override
            public void onOpSuccess(List<TextPromotionExtraInfo> textPromotionExtraInfo) throws RemoteException {
                // Only the first successful reply counts. loadAdOver is set before the empty
                // check, so an empty reply also stops further requests. A failure leaves the flag
                // clear, so the next reconnect asks again.
                if (loadAdOver) {
                    return;
                }
                loadAdOver = true;
                if (textPromotionExtraInfo == null || textPromotionExtraInfo.size() == 0) {
                    return;
                }
                // The ad list is replaced on the main thread, because this callback may arrive
                // off the main thread.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (MainPageRoomListFragment.class) {
                            textAds.clear();
                            textAds.addAll(textPromotionExtraInfo);
                        }
                        startAdAnim();
                    }
                });
            }

            @Override
            public void onOpFail(int i) throws RemoteException {
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    /**
     * "sender" opens GiftFragment with action 1 and "receiver" with action 0; every other action
     * does nothing.
     */
    private void openAppGift(TextPromotionExtraInfo info) {
        if (info == null) {
            return;
        }
        String action = info.action;
        if ("sender".equals(action) || "receiver".equals(action)) {
            int type = -1;
            if ("sender".equals(action)) {
                type = 1;
            } else if ("receiver".equals(action)) {
                type = 0;
            }
            if (type == -1) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("action", type);
            goToGiftFragment(bundle);
        } else if ("contribution_list".equals(action) || "charming_list".equals(action)) {
            // 贡献榜，魅力榜
        } else if ("popularity_list".equals(action)) {
        }
    }

    /**
     * Hides the fragment in content_frame and adds GiftFragment over it on the back stack, so Back
     * returns here. commitAllowingStateLoss lets the commit go through even after the activity has
     * saved its state.
     */
    private void goToGiftFragment(Bundle bundle) {
        GiftFragment frag = new GiftFragment();
        frag.setArguments(bundle);
        FragmentTransaction transactionIn = getActivity().getSupportFragmentManager().beginTransaction();
        transactionIn.hide(getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame)).add(R.id.content_frame, frag);
        transactionIn.addToBackStack(GiftFragment.class.getSimpleName());
        transactionIn.commitAllowingStateLoss();
        reportEventToHive("0102010", GiftFragment.class.getSimpleName());
    }

    /**
     * Reports an event tagged with this page's id and class, with target as the destination name.
     */
    private void reportEventToHive(String eventCode, String target) {
        BLiveStatSdk.getInstance().reportEvent(eventCode, BigoStatUtil.setEventMap(getPageId(), this.getClass(), target, null));
    }

    /**
     * Binds each packed item's smallIcon.
     */
    class PackedInsAdapter extends BaseQuickAdapter<RoomItemAdapter.InterestRoomItem, BaseViewHolder> {

        PackedInsAdapter(int layoutResId, List<RoomItemAdapter.InterestRoomItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RoomItemAdapter.InterestRoomItem item) {
            SquareNetworkImageView img = helper.getView(R.id.pack_ins_item);
            img.setImageUrl(item.smallIcon);
        }
    }

    /**
     * Binds each grid item's bigIcon into a newly inflated item view.
     */
    static class InterestRoomAdapter extends ExpandAdapter<RoomItemAdapter.InterestRoomItem> {

        public InterestRoomAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_page_interest_view, null);
            SquareNetworkImageView img = view.findViewById(R.id.net_image_view);
            RoomItemAdapter.InterestRoomItem item = getItem(position);
            img.setImageUrl(item.bigIcon);
            return view;
        }
    }
}
