/*
 * Shows one ranking list, either a week list or an all-time list for one rank type, as a header
 * with the top three users above a scrolling list of the rest. The rank type and mode arrive in
 * the arguments. onYYCreate reads them, and once the link connection is up, reflashData fetches
 * the list through the app's adapter, either at once or from the connection listener. Each fetch
 * result replaces mRankHelloListInfo, and updateView pushes it to the RecyclerView adapter, which
 * skips the first three users, and to the header rows. Pull-to-refresh repeats the fetch, and taps
 * on header rows or list rows open the user's profile.
 */
package com.yy.huanju.gift;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.RankUserModel;
import com.drarario.daily.RankUserModels;
import com.drarario.daily.RoomActions;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYGlobals;

import sg.bigo.common.ToastUtils;
import sg.bigo.svcapi.linkd.LinkdConnListener;

/**
 * @see SubRankListFragment
 * 排行榜三级页面
 * 目前三级页面有
 * 1. 人气(一周榜单)
 * 2. 人气(总榜单)
 * 3. 魅力(一周榜单)
 * 4. 魅力(总榜单)
 * 5. 贡献(一周榜单)
 * 6. 贡献(总榜单)
 */
public class WeekOrTotalRankFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener,
        OnRefreshListener, LinkdConnListener {
    private static final String TAG = WeekOrTotalRankFragment.class.getSimpleName();
    /**
     * Mode values stored under EXTRA_RANK_MODE. reflashData maps total to the "all" list and week
     * to the "week" list; any other value fetches nothing.
     */
    public static final int FRAGMENT_RANK_TOTAL = 0;
    public static final int FRAGMENT_RANK_WEEK = 1;

    private static final String EXTRA_RANK_TYPE = "rank_type";
    private static final String EXTRA_RANK_MODE = "rank_mode";

    private SwipeToLoadLayout mSwipeToLoadLayout;
    protected RecyclerView mRecyclerView;
    protected RankRecyclerAdapter mAdapter;

    private View rlFirstItem, rlSecondItem, rlThirdItem;
    private SimpleDraweeView avatarBounds1, avatarBounds2, avatarBounds3;
    private TextView tvName1, tvName2, tvName3;
    private TextView tvDesc1, tvDesc2, tvDesc3;
    private TextView tvGlamour1, tvGlamour2, tvGlamour3;

    /**
     * Starts empty so size checks work before the first fetch; each successful fetch replaces it
     * with the returned list.
     */
    private RankUserModels mRankHelloListInfo = new RankUserModels();

    protected RankModel mRankModel;
    /**
     * Holds the RankType type value from the arguments. Only 1 selects the charm endpoint and the
     * first unit string; all other values use the other endpoint and unit.
     */
    protected int mRankType;
    private int mRankMode;

    private ProgressBar mLoadingView = null;
    private boolean mIsConnected = false;
    private View mLinearLayout;

    /**
     * One options object is shared by the header and every list row. Each display call first
     * points its view field at the target image, so that field only holds the last target.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig;
    private View mRootView;
    /**
     * 没有加载过时才可以加载
     */
    private boolean notLoad = true;

    /**
     * The options are built at construction, so they exist before any view or callback uses them;
     * the placeholder and the error image are both the default contact icon.
     */
    public WeekOrTotalRankFragment() {
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.placeholderRes = R.drawable.default_contact_icon;
        options.errorRes = R.drawable.default_contact_icon;
        mDisplayConfig = options;
    }

    /**
     * Stores the type's int value, not the enum, so onYYCreate and the rest of the class compare
     * mRankType as an int.
     */
    public static WeekOrTotalRankFragment getInstance(RankModel.RankType rankType, int rankMode) {
        WeekOrTotalRankFragment fragment = new WeekOrTotalRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_RANK_TYPE, rankType.getTypeValue());
        bundle.putInt(EXTRA_RANK_MODE, rankMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 刷新数据：只刷新类型1、2、3的周榜和总榜（其他模式不刷新）
     */
    public void toRefreshData() {
        // Only types 1 to 3 in week or total mode pass; any other type or mode leaves the list as
        // it is.
        if ((mRankType == 1 && mRankMode == FRAGMENT_RANK_WEEK)// 魅力（周）
                || (mRankType == 1 && mRankMode == FRAGMENT_RANK_TOTAL // 魅力（总）
        ) || (mRankType == 2 && mRankMode == FRAGMENT_RANK_WEEK)
                || (mRankType == 2 && mRankMode == FRAGMENT_RANK_TOTAL
        ) || (mRankType == 3 && mRankMode == FRAGMENT_RANK_WEEK)
                || (mRankType == 3 && mRankMode == FRAGMENT_RANK_TOTAL)
        ) {
            reflashData();
        }
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        // The connection state is sampled before the listener is registered. A connection made
        // earlier triggers the load here, and later changes go through onLinkdConnStat.
        mIsConnected = LinkdLet.isConnected();
        Bundle bundle = getArguments();
        mRankModel = RankModel.getInstance();
        // Instances from getInstance always carry both keys. A missing type reads as 1, and a
        // missing mode reads as 0, the total mode.
        mRankType = bundle.getInt(EXTRA_RANK_TYPE, 1);
        mRankMode = bundle.getInt(EXTRA_RANK_MODE);
        if (mIsConnected) {
            toRefreshData();
        }
        LinkdLet.addConnStatListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRefresh() {
        // When checkNetToast returns false, the refresh indicator is cleared at once instead of
        // waiting for a fetch.
        if (!checkNetToast()) {
            delayOnRefreshComplete();
            return;
        }
        toRefreshData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMainView = inflater.inflate(R.layout.fragment_rank_week_or_total, container, false);
        mSwipeToLoadLayout = (SwipeToLoadLayout) mMainView.findViewById(R.id.swipe_to_load_layout);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Only pull-to-refresh is used; loading more is switched off, so onLoadMore has nothing to
        // do.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mLoadingView = (ProgressBar) mMainView.findViewById(R.id.recommond_loading);
        mRootView = mMainView.findViewById(R.id.rl_week_or_total_rank);
        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.swipe_target);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The header view must exist before the adapter is built, since it is added as the
        // adapter's header right after.
        initHeaderListView();
        mAdapter = new RankRecyclerAdapter(R.layout.item_rank_listitem);
        mAdapter.addHeaderView(mLinearLayout);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Adds three, the number of users shown in the header, to turn the row position
                // into an index in the full list, the same shift getItem uses.
                sendUidBroadCast(position + 3);//点击后跳转到该用户主页
            }
        });
        return mMainView;
    }

    // 隐藏进度条
    private void hideLoadingView() {
        // Only hides a visible bar, so both the success path and the error path can call it.
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void initHeaderListView() {
        // Inflated without a parent because the adapter takes it as its header row.
        mLinearLayout = View.inflate(getContext(), R.layout.item_header_week_or_total, null);

        rlFirstItem = mLinearLayout.findViewById(R.id.rl_first);
        rlFirstItem.setOnClickListener(this);
        avatarBounds1 = (SimpleDraweeView) rlFirstItem.findViewById(R.id.avatar_bounds1);
        tvName1 = (TextView) rlFirstItem.findViewById(R.id.tv_name1);
        tvDesc1 = (TextView) rlFirstItem.findViewById(R.id.tv_desc1);
        tvGlamour1 = (TextView) rlFirstItem.findViewById(R.id.tv_glamour1);

        rlSecondItem = mLinearLayout.findViewById(R.id.rl_second);
        rlSecondItem.setOnClickListener(this);
        avatarBounds2 = (SimpleDraweeView) rlSecondItem.findViewById(R.id.avatar_bounds2);
        tvName2 = (TextView) rlSecondItem.findViewById(R.id.tv_name2);
        tvDesc2 = (TextView) rlSecondItem.findViewById(R.id.tv_desc2);
        tvGlamour2 = (TextView) rlSecondItem.findViewById(R.id.tv_glamour2);

        rlThirdItem = mLinearLayout.findViewById(R.id.rl_third);
        rlThirdItem.setOnClickListener(this);
        avatarBounds3 = (SimpleDraweeView) rlThirdItem.findViewById(R.id.avatar_bounds3);
        tvName3 = (TextView) rlThirdItem.findViewById(R.id.tv_name3);
        tvDesc3 = (TextView) rlThirdItem.findViewById(R.id.tv_desc3);
        tvGlamour3 = (TextView) rlThirdItem.findViewById(R.id.tv_glamour3);
    }

    @Override
    public void onLinkdConnCookieChanged(int appId /* unused */, byte[] cookie /* unused */) {
    }

    /**
     * 连接状态改变回调，状态2为已连接
     */
    @Override
    public void onLinkdConnStat(int newStat) {
        // notLoad turns false once a fetch starts, so only connection changes before the first
        // load trigger one; a later reconnect does not reload.
        if (notLoad) {
            boolean isConnected = (newStat == 2);
            if (isConnected != mIsConnected) {
                mIsConnected = isConnected;
                // Only the change to connected loads; losing the connection just records the new
                // state. The load is posted to mUIHandler, whose queued work onDestroy clears.
                if (mIsConnected) {
                    mUIHandler.post(new Runnable() {
                        public void run() {
                            reflashData();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed and pending posts are cleared so a queued reflashData cannot run
        // after destruction.
        LinkdLet.removeConnStatListener(this);
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        // Detaches drawables and removes children across the whole view tree under mRootView.
        unbindDrawables(mRootView);
        System.gc();
    }

    /**
     * 填充listview上的第一名 第二名 第三名
     */
    protected void initTopUsers() {
        // For example, two users fill the first two rows and hide the third with INVISIBLE, which
        // keeps its space. Zero users leave the header as it was, and the first row is never
        // hidden here.
        int size = mRankHelloListInfo.size();
        if (size == 0) {
            return;
        } else if (size == 1) {
            initItem(0);
            rlSecondItem.setVisibility(View.INVISIBLE);
            rlThirdItem.setVisibility(View.INVISIBLE);
            return;
        } else if (size == 2) {
            initItem(0);
            initItem(1);
            rlSecondItem.setVisibility(View.VISIBLE);
            rlThirdItem.setVisibility(View.INVISIBLE);
            return;
        } else if (size > 2) {
            initItem(0);
            initItem(1);
            initItem(2);
            rlSecondItem.setVisibility(View.VISIBLE);
            rlThirdItem.setVisibility(View.VISIBLE);
        }
    }

    private void initItem(int index) {
        if (index >= mRankHelloListInfo.size()) {
            return;
        }
        RankUserModel rankHelloUser = mRankHelloListInfo.get(index);
        if (rankHelloUser == null) {
            return;
        }

        String unit;
        // Type 1 gets the first unit string; every other type value gets the second.
        if (mRankType == 1) {
            unit = "\u9b45\u529b";// 魅力
        } else {
            unit = "\u8d21\u732e";// 贡献
        }

        switch (index) {
            case 0:
                // A null or empty avatar skips the load, so the image view keeps whatever it
                // showed before.
                if (rankHelloUser.avatar != null && rankHelloUser.avatar.length() != 0) {
                    mDisplayConfig.view = avatarBounds1;
                    ImageDisplayer2.display(mDisplayConfig.setUrl(rankHelloUser.avatar));
                }
                if (rankHelloUser.nickName != null && rankHelloUser.nickName.length() != 0) {
                    tvName1.setText(rankHelloUser.nickName);
                    tvName1.setVisibility(View.VISIBLE);
                    tvName1.setTextColor(getResources().getColor(R.color.colorrank1));
                } else {
                    // A missing name uses INVISIBLE to keep its space, while a missing signature
                    // or glamour value uses GONE.
                    tvName1.setVisibility(View.INVISIBLE);
                }
                if (rankHelloUser.signature != null && rankHelloUser.signature.length() != 0) {
                    tvDesc1.setText(rankHelloUser.signature);
                    tvDesc1.setVisibility(View.VISIBLE);
                } else {
                    tvDesc1.setVisibility(View.GONE);
                }
                if (rankHelloUser.glamour != null && rankHelloUser.glamour.length() != 0) {
                    // The unit is prefixed with no separator, so a glamour value of "120" shows as
                    // the unit followed directly by 120.
                    tvGlamour1.setText(unit + rankHelloUser.glamour);
                    tvGlamour1.setVisibility(View.VISIBLE);
                } else {
                    tvGlamour1.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (rankHelloUser.avatar != null && rankHelloUser.avatar.length() != 0) {
                    mDisplayConfig.view = avatarBounds2;
                    ImageDisplayer2.display(mDisplayConfig.setUrl(rankHelloUser.avatar));
                }
                if (rankHelloUser.nickName != null && rankHelloUser.nickName.length() != 0) {
                    tvName2.setText(rankHelloUser.nickName);
                    tvName2.setVisibility(View.VISIBLE);
                    tvName2.setTextColor(getResources().getColor(R.color.colorrank2));
                } else {
                    tvName2.setVisibility(View.INVISIBLE);
                }
                if (rankHelloUser.signature != null && rankHelloUser.signature.length() != 0) {
                    tvDesc2.setText(rankHelloUser.signature);
                    tvDesc2.setVisibility(View.VISIBLE);
                } else {
                    tvDesc2.setVisibility(View.GONE);
                }
                if (rankHelloUser.glamour != null && rankHelloUser.glamour.length() != 0) {
                    tvGlamour2.setText(unit + rankHelloUser.glamour);
                    tvGlamour2.setVisibility(View.VISIBLE);
                } else {
                    tvGlamour2.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (rankHelloUser.avatar != null && rankHelloUser.avatar.length() != 0) {
                    mDisplayConfig.view = avatarBounds3;
                    ImageDisplayer2.display(mDisplayConfig.setUrl(rankHelloUser.avatar));
                }
                if (rankHelloUser.nickName != null && rankHelloUser.nickName.length() != 0) {
                    tvName3.setText(rankHelloUser.nickName);
                    tvName3.setVisibility(View.VISIBLE);
                    tvName3.setTextColor(getResources().getColor(R.color.colorrank3));
                } else {
                    tvName3.setVisibility(View.INVISIBLE);
                }
                if (rankHelloUser.signature != null && rankHelloUser.signature.length() != 0) {
                    tvDesc3.setText(rankHelloUser.signature);
                    tvDesc3.setVisibility(View.VISIBLE);
                } else {
                    tvDesc3.setVisibility(View.GONE);
                }
                if (rankHelloUser.glamour != null && rankHelloUser.glamour.length() != 0) {
                    tvGlamour3.setText(unit + rankHelloUser.glamour);
                    tvGlamour3.setVisibility(View.VISIBLE);
                } else {
                    tvGlamour3.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void updateView() {
        // A fetch result can arrive after the fragment is gone; isDestory stops it from touching
        // the views.
        if (isDestory()) return;
        if (mRankHelloListInfo != null) {
            // The whole list goes to the adapter, which itself skips the first three entries for
            // its rows.
            mAdapter.setNewData(mRankHelloListInfo);
        }
        try {
            // Errors while filling the header are printed rather than thrown, so the list update
            // above stays in place.
            initTopUsers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击跳转到相应的主页
     *
     * @param index
     */
    private void sendUidBroadCast(int index) {
        int size = mRankHelloListInfo.size();
        // Each header index must exist in the list; for example, index 1 needs at least two users.
        if ((index == 0 && size > 0) || (index == 1 && size > 1) || (index == 2 && size > 2)
                || (index > 2 && size > 3)) {
            int uid = mRankHelloListInfo.get(index).uid;
            // A uid of 0 opens nothing.
            if (uid != 0) {
                HelloApp.getInstance().getDrararioAdapter().openUserProfile(getActivity(), 0, 0, uid);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_first:
                sendUidBroadCast(0);
                break;
            case R.id.rl_second:
                sendUidBroadCast(1);
                break;
            case R.id.rl_third:
                sendUidBroadCast(2);
                break;
        }
    }

    protected void reflashData() {
        if (mRankModel == null) {
            return;
        }
        // Without a bound service or a link state of 2, no request is sent, but a running pull
        // refresh is still ended.
        if (!YYGlobals.isBound()) {
            delayOnRefreshComplete();
            return;
        }
        if (LinkdLet.connectState() != 2) {
            delayOnRefreshComplete();
            return;
        }

        // The mode picks the span and the type picks the endpoint. For example, type 1 in week
        // mode requests rank/charm with "week", and any other type in total mode requests
        // rank/heroism with "all".
        if (mRankMode == FRAGMENT_RANK_TOTAL) {
            getRankWeekUserInfos(mRankType == 1 ? "rank/charm" : "rank/heroism", "all");
        } else if (mRankMode == FRAGMENT_RANK_WEEK) {
            getRankWeekUserInfos(mRankType == 1 ? "rank/charm" : "rank/heroism", "week");
        }
    }

    /**
     * 获取排行榜用户的信息
     *
     * @param url  排行榜接口路径
     * @param type all：总榜；week：周榜
     */
    private void getRankWeekUserInfos(String url, String type) {
        notLoad = false;// 已发起加载，连接状态变化时不再重复加载
        HelloApp.getInstance().getDrararioAdapter().fetchRankList(url, type, new RoomActions.DataCallback<RankUserModels>() {
            @Override
            public void callback(RankUserModels userModels) {
                // The result replaces the list wholesale. updateView then redraws both the rows
                // and the header before the refresh indicator is cleared.
                mRankHelloListInfo = userModels;
                hideLoadingView();
                updateView();
                delayOnRefreshComplete();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On error the previous list stays shown, and the message is toasted.
                onReflashDataError(errorMsg);
                hideLoadingView();
                delayOnRefreshComplete();
            }
        });
    }

    private void delayOnRefreshComplete() {
        // The layout is null until onCreateView has run; in that case nothing is done.
        if (null == mSwipeToLoadLayout) {
            return;
        }

        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
        }
    }

    protected void onReflashDataError(String msg) {
        // Toasts only while the fragment is visible, so a page that is not showing stays silent.
        if (isVisible()) {
            ToastUtils.show(msg, 0);
        }
    }

    /**
     * 当Fragment销毁时，一个一个解开监听，否则有内存泄漏
     *
     * @param view
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // AdapterView subclasses are not emptied because their removeAllViews throws
            // UnsupportedOperationException; their own background callback is still cleared above.
            if (view instanceof AdapterView<?>) {

            } else {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
        return;
    }

    class RankRecyclerAdapter extends BaseQuickAdapter<RankUserModel, BaseViewHolder> {
        protected RankModel.RankType mType = RankModel.RankType.CHARISMA;
        private Drawable mUpDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.rank_up, null);
        private Drawable mDownDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.rank_down, null);

        /**
         * @param layoutResId 每个item的布局id
         */
        RankRecyclerAdapter(int layoutResId) {
            super(layoutResId);
            // Bounds are set to the intrinsic size, which a drawable needs before it can be drawn
            // or placed beside text.
            mDownDrawable.setBounds(0, 0, mDownDrawable.getIntrinsicWidth(), mDownDrawable.getIntrinsicHeight());
            mUpDrawable.setBounds(0, 0, mUpDrawable.getIntrinsicWidth(), mUpDrawable.getIntrinsicHeight());
        }

        @Override
        protected void convert(BaseViewHolder helper, RankUserModel item) {
            SimpleDraweeView headImge = helper.getView(R.id.rank_avatar);
            // Shows the rank number from the model rather than the row position.
            helper.setText(R.id.rank_ranking, String.valueOf(item.rank));
            helper.setText(R.id.rank_name, item.nickName);
            helper.setText(R.id.tv_glamour, item.glamour);
            helper.setText(R.id.rank_signname, item.signature);

            // Points the shared options at this row's avatar. Unlike the header, this row does not
            // check the avatar for null or empty before passing it on.
            mDisplayConfig.view = headImge;
            ImageDisplayer2.display(mDisplayConfig.setUrl(item.avatar));
        }

        @Override
        public int getItemCount() {
            if (mData == null) {
                return 0;
            }
            // One header row plus every user after the first three. For example, 10 users give 8
            // items: the header and users 4 to 10; up to three users give the header alone.
            return Math.max(mData.size() - 2, 1);
        }

        @Override
        public RankUserModel getItem(int index) {
            if (mData == null) {
                return null;
            }
            // Position 0 maps to the fourth user, matching the shift of three used for clicks.
            return mData.get(index + 3);
        }

        @Override
        public long getItemId(int i) {
            // Ids follow the same shift of three as getItem.
            return i + 3;
        }
    }
}
