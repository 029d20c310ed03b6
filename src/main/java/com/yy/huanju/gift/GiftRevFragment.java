/*
 * Shows a pull-to-refresh list of the gifts the user has received. onCreateView builds the views
 * and loads the first page. Pulling down reloads that first page, and pulling up asks for the page
 * after mTimeStamp. Both requests go through LocalGiftManager with PAGE_SIZE and GIFT_RECEIVE. The
 * inner adapter replaces or appends rows, keeps the last row's timestamp as the cursor for the
 * next page, and on a replace saves the first row's timestamp to shared preferences. Each row
 * looks up its gift details and sender profile, and the adapter listens for user info so rows
 * redraw when missing profiles arrive.
 */
package com.yy.huanju.gift;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.TimeUtil;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.image.SquareNetworkImageView;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.musiccenter.manager.ErrorToastUtils;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.GiftRevAndSendInfo;
import com.yy.sdk.module.gift.MoneyInfo;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.ToastUtils;
import sg.bigo.svcapi.linkd.LinkdConnListener;

public class GiftRevFragment extends BaseFragment implements LinkdConnListener {

    private static final String TAG = "GiftRevFragment";

    /**
     * Passed as the list type argument of every getGiftHistoryList call in this fragment.
     */
    private final static byte GIFT_RECEIVE = 0;
    private Context mContext;
    private GiftRevAdapter mAdapter;
    private PullToRefreshListView mGiftRevListView;
    private ProgressBar mLoadingPb;
    /**
     * Cursor for paging: the timestamp of the last row, written by both setNewData and
     * setMoreHistoryData. It stays 0 until a non-empty page arrives, so a pull-up before then
     * sends the same first argument as a refresh.
     */
    private long mTimeStamp;
    // 将最近的一次礼物收取时间戳存入SP
    private long mRecentGiftTime;
    private TextView mEmptyView;
    /**
     * Set through setHostFragment. Avatar clicks cast it to GiftFragment, so only a GiftFragment
     * may be passed here.
     */
    private Fragment hostFragment;
    /**
     * Page size for both the first-page and the next-page requests.
     */
    private int PAGE_SIZE = 20;

    public GiftRevFragment() {
    }

    public void setHostFragment(Fragment f) {
        this.hostFragment = f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View getScrollToTopActionView() {
        // Null until onCreateView has run initView.
        return mGiftRevListView;
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_rev, container, false);
        // initView must run before getRemoteNewData, because its callbacks use mAdapter and
        // mGiftRevListView.
        initView(view);
        getRemoteNewData();
        view.setBackgroundColor(getResources().getColor(R.color.default_content_parent_bg_color));
        return view;
    }

    private void initView(View rootView) {
        // The adapter's constructor also registers it as a user-info listener. It inflates rows
        // with the application context.
        mAdapter = new GiftRevAdapter(getActivity().getApplicationContext());

        mGiftRevListView = (PullToRefreshListView) rootView.findViewById(R.id.listView_gift_rev);
        mGiftRevListView.setListViewId(10881);
        // OnRefreshListener2 gives pull-down and pull-up separate callbacks.
        mGiftRevListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refreshing state is dropped at once, and each request callback still calls
                // onRefreshComplete when it ends.
                refreshView.setRefreshing(false);
                getRemoteNewData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.setRefreshing(false);
                loadMoreHistoryData();
            }
        });
        mLoadingPb = (ProgressBar) rootView.findViewById(R.id.pg_gift_rev_loading);
        mEmptyView = (TextView) rootView.findViewById(R.id.tv_gift_rev_empty);
        mGiftRevListView.setAdapter(mAdapter);
    }

    private void getRemoteNewData() {
        // Passes 0 where loadMoreHistoryData passes mTimeStamp, so the first page is requested and
        // its rows replace the list.
        LocalGiftManager.getInstance().getGiftHistoryList(0, PAGE_SIZE, GIFT_RECEIVE, new OnGetGiftListListener() {
            @Override
            public void onSuccess(byte resCode, List<GiftRevAndSendInfo> giftHistoryList) {
                // A nonzero resCode keeps the current rows and shows nothing. Only onFail shows a
                // toast.
                if (resCode == 0) {
                    mAdapter.setNewData(giftHistoryList);
                }
                // Called on both outcomes so the pull-to-refresh view always leaves its refreshing
                // state.
                mGiftRevListView.onRefreshComplete();
            }

            @Override
            public void onFail(int resCode) {
                ToastUtils.show(mContext.getString(R.string.pull_data_fail), 0);
                mGiftRevListView.onRefreshComplete();
            }
        });
    }

    private void loadMoreHistoryData() {
        // Asks for the page after the current last row. On success the rows are appended rather
        // than replacing the list.
        LocalGiftManager.getInstance().getGiftHistoryList(mTimeStamp, PAGE_SIZE, GIFT_RECEIVE,
                new OnGetGiftListListener() {
                    @Override
                    public void onSuccess(byte resCode, List<GiftRevAndSendInfo> giftHistoryList) {
                        if (resCode == 0) {
                            mAdapter.setMoreHistoryData(giftHistoryList);
                        }
                        mGiftRevListView.onRefreshComplete();
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // Unlike a failed first-page load, the message shown here depends on
                        // errorCode.
                        ErrorToastUtils.show(mContext, errorCode);
                        mGiftRevListView.onRefreshComplete();
                    }
                });
    }

    /**
     * Kept in each row's tag, so getView runs findViewById only for newly inflated rows.
     */
    static class MsgHolder {

        public TextView name;
        public TextView nickname;
        public TextView tips;
        public TextView time;
        public TextView cost;
        YYAvatar avatar;
        SquareNetworkImageView image;
    }

    /**
     * Result callback of getGiftHistoryList. The callers here use the list only when resCode is 0.
     */
    public interface OnGetGiftListListener {

        public void onSuccess(byte resCode, List<GiftRevAndSendInfo> giftList);

        public void onFail(int resCode);
    }

    /**
     * Non-static inner class: it writes the fragment's mTimeStamp, mRecentGiftTime and mEmptyView,
     * and calls the fragment's getString and mContext.
     */
    final class GiftRevAdapter extends BaseAdapter implements UserInfoUtil.OnGetUserInfoListener {

        private Context sContext;
        private List<GiftRevAndSendInfo> mGiftList;

        public GiftRevAdapter(Context context) {
            sContext = context;
            mGiftList = new ArrayList<>();
            UserInfoUtil.getInstance().addOnGetUserInfoListener(this);
        }

        @Override
        public final int getCount() {
            return mGiftList.size();
        }

        @Override
        public final Object getItem(int position) {
            return mGiftList.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The position serves as the id, so a row's id changes if rows before it change.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            MsgHolder holder = null;

            // A new row is inflated only when no recycled view is offered. Otherwise the holder
            // comes from the recycled view's tag.
            if (convertView == null) {
                convertView = View.inflate(sContext, R.layout.item_gift_msg_rev, null);
                holder = new MsgHolder();
                holder.avatar = (YYAvatar) convertView.findViewById(R.id.avatar_msg);
                holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);

                holder.tips = (TextView) convertView.findViewById(R.id.tv_tips);
                holder.image = (SquareNetworkImageView) convertView.findViewById(R.id.img_gift);
                holder.name = (TextView) convertView.findViewById(R.id.tv_gift_name);
                holder.cost = (TextView) convertView.findViewById(R.id.tv_cost);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);

                convertView.setTag(holder);
            } else {
                holder = (MsgHolder) convertView.getTag();
            }
            int giftId = mGiftList.get(position).mGiftId;
            int giftCount = mGiftList.get(position).mGiftCount;
            // Null for an unknown gift id. Then the image, tips, name and cost of the row are
            // cleared.
            GiftInfo gift = LocalGiftManager.getInstance().indexInAllGiftsAndCars(giftId);
            if (gift != null) {
                holder.image.setImageUrl(gift.mImageUrl);
                // Group 10000 uses the car tip and name strings without a count. Other groups use
                // the gift strings and include the count.
                if (gift.mGroupId == 10000) {
                    holder.tips.setText(getString(R.string.car_offline_tips_rev));
                    holder.name.setText(getString(R.string.car_name_title, gift.mName));
                } else {
                    holder.tips.setText(getString(R.string.gift_offline_tips_rev));
                    holder.name.setText(
                            getString(R.string.gift_name_title, gift.mName, String.valueOf(giftCount <= 0 ? 1 : giftCount)));
                }
                // Money type 1 and 2 have their own cost strings. Any other type looks up its name
                // in getMoney(), after checking that the array is not null and is long enough. It
                // falls back to gift_cost_other when the entry or its name is missing.
                if (gift.mMoneyTypeId == 1) {
                    holder.cost.setText(getString(R.string.gift_cost_golden_title,
                            String.valueOf(gift.mMoneyCount * (giftCount <= 0 ? 1 : giftCount))));
                } else if (gift.mMoneyTypeId == 2) {
                    holder.cost.setText(getString(R.string.gift_cost_diamond_title,
                            String.valueOf(gift.mMoneyCount * (giftCount <= 0 ? 1 : giftCount))));
                } else {
                    String name = getString(R.string.gift_cost_other);
                    if (LocalGiftManager.getInstance().getMoney() != null
                            && LocalGiftManager.getInstance().getMoney().length > gift.mMoneyTypeId) {
                        MoneyInfo money = LocalGiftManager.getInstance().getMoney()[gift.mMoneyTypeId];
                        if (money != null) {
                            if (!TextUtils.isEmpty(money.mName)) {
                                name = money.mName;
                            }
                        }
                    }
                    // The money name is appended after the formatted cost string.
                    holder.cost.setText(getString(R.string.gift_cost_other_title,
                                String.valueOf(gift.mMoneyCount * (giftCount <= 0 ? 1 : giftCount))) + name);
                }
            } else {
                holder.image.setImageUrl(null);
                holder.tips.setText("");
                holder.name.setText("");
                holder.cost.setText("");
            }
            // The stored timestamp is divided by 1000 before formatting, and integer division
            // drops the rest. For example, 1500000123456 becomes 1500000123.
            holder.time.setText(getString(R.string.gift_time_title,
                    TimeUtil.formatTimeYYMMDDHHMMSS(mGiftList.get(position).mTimeStamp / 1000)));

            final int uid = mGiftList.get(position).mUid;
            // The uid is kept in the avatar's tag, so the listener reads the uid of the row
            // currently bound even after the view has been recycled.
            holder.avatar.setTag(uid);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer tag = (Integer) v.getTag();
                    if (tag != null) {
                        if (GiftRevFragment.this.hostFragment != null) {
                            ((GiftFragment) GiftRevFragment.this.hostFragment).addSelfToBackStackFlag();
                        }
                        HelloApp.getInstance().getDrararioAdapter().openUserProfile(GiftRevFragment.this.getActivity(), 0L, tag.intValue(), 0L);
                    }
                }
            });
            // Returns null when the profile is not cached and starts a request. When it completes,
            // onGetUserInfoCompleted redraws the rows, and this branch then finds the data.
            SimpleContactStruct contactInfoStruct = UserInfoUtil.getInstance().getUserInfoByUidOrRequest(uid);
            if (contactInfoStruct != null) {
                holder.avatar.setVisibility(View.VISIBLE);
                holder.avatar.setImageUrl(contactInfoStruct.headiconUrl);
                holder.nickname.setText(contactInfoStruct.nickname);
            } else {
                // Cleared so a recycled row does not keep the previous sender's name and avatar.
                holder.nickname.setText("");
                holder.avatar.setImageUrl(null);
            }

            return convertView;
        }

        public final void setNewData(List<GiftRevAndSendInfo> mData) {
            if (mData == null) {
                return;
            }
            if (mGiftList == null) {
                mGiftList = new ArrayList<>();
            }
            // Takes the caller's list object itself. Later setMoreHistoryData calls append to that
            // same list.
            mGiftList = mData;

            if (mGiftList.size() != 0) {
                // The cursor comes from the last row and mRecentGiftTime from the first. An empty
                // page leaves both fields and the saved preference unchanged.
                mTimeStamp = mGiftList.get(mGiftList.size() - 1).mTimeStamp;

                mRecentGiftTime = mGiftList.get(0).mTimeStamp;
                SharePrefManager.setLatestGiftRevTimeStamp(mContext, mRecentGiftTime);
            }

            // The empty view is shown for an empty list and hidden otherwise.
            if (mGiftList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }

            notifyDataSetChanged();
        }

        public final void setMoreHistoryData(List<GiftRevAndSendInfo> mData) {
            if (mData == null) {
                return;
            }
            if (mGiftList == null) {
                mGiftList = new ArrayList<>();
            }
            // Appended as given, with no check for rows already present.
            mGiftList.addAll(mData);

            if (mGiftList.size() != 0) {
                mTimeStamp = mGiftList.get(mGiftList.size() - 1).mTimeStamp;
            }
            // This method only ever shows the empty view; hiding it is done in setNewData.
            if (mGiftList == null || mGiftList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            }

            notifyDataSetChanged();
        }

        @Override
        public final void onGetUserInfoCompleted(EnhanceSparseArray<ContactInfoStruct> contactInfos) {
            // Redraws every row whichever uids arrived, so getView reads the cache again.
            notifyDataSetChanged();
        }

        @Override
        public final void onGetUserInfoFailed(int statusCode, int[] uids) {
        }
    }

    @Override
    public void onLinkdConnStat(int stat) {
    }

    @Override
    public void onLinkdConnCookieChanged(int linkdSubver, byte[] cookie) {
    }
}
