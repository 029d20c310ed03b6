/*
 * Shows a pull-to-refresh list of gifts the current user has sent. Each row shows the recipient's
 * avatar and nickname, the gift image and name, the total cost and the send time. onCreateView
 * builds the views and fetches the first page; pulling down refetches that page and pulling up
 * fetches the next one, both through LocalGiftManager with GIFT_SEND as the type. Results go into
 * the inner adapter, which records the last row's timestamp in mTimeStamp so the next load-more
 * request can start from it. The adapter also listens to UserInfoUtil and redraws all rows when
 * user info arrives.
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
import android.widget.Toast;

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
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.GiftRevAndSendInfo;
import com.yy.sdk.module.gift.MoneyInfo;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.ToastUtils;
import sg.bigo.svcapi.linkd.LinkdConnListener;

public class GiftSendFragment extends BaseFragment implements LinkdConnListener {

    private static final String TAG = "GiftRevFragment";
    /**
     * Type code passed with every history request and compared with the type given back in
     * onSuccess; a list that comes back with any other type is not shown.
     */
    private static final byte GIFT_SEND = 0x01;
    /**
     * Number of records asked for in each request, both for the first page and for each load-more
     * page.
     */
    private static final int PAGE_SIZE = 20;
    private GiftSendAdapter mAdapter;
    private TextView mEmptyView;
    private PullToRefreshListView mGiftSendListView;
    private ProgressBar mLoadingPb;
    /**
     * Set by setHostFragment; when it is non-null, a click on a row's avatar casts it to
     * GiftFragment and sets its back-stack flag before the profile opens.
     */
    private Fragment hostFragment;
    /**
     * Paging cursor: the timestamp of the last record held by the adapter. Both adapter setters
     * write it and loadMoreHistoryData sends it. It stays 0 until a non-empty result arrives.
     */
    private long mTimeStamp = 0;
    /**
     * Captured in onCreate and used by the request callbacks to build the failure toasts.
     */
    private Context mContext;

    public GiftSendFragment() {
    }

    public void setHostFragment(Fragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
    }

    @Override
    public View getScrollToTopActionView() {
        return mGiftSendListView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gift_send, container, false);
        initView(rootView);
        // The first page is requested only after initView, so mAdapter and the list view already
        // exist when a callback reaches them.
        getRemoteNewData();
        rootView.setBackgroundColor(getResources().getColor(R.color.default_content_parent_bg_color));
        return rootView;
    }

    private void initView(View rootView) {
        mAdapter = new GiftSendAdapter(getActivity());
        mGiftSendListView = (PullToRefreshListView) rootView.findViewById(R.id.listView_gift_send);
        mGiftSendListView.setListViewId(10882);
        mGiftSendListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both pull handlers clear the refreshing state before they start a request. Each
                // callback then calls onRefreshComplete on success and on failure alike, so either
                // outcome resets the pull indicator.
                refreshView.setRefreshing(false);
                getRemoteNewData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.setRefreshing(false);
                loadMoreHistoryData();
            }
        });

        mLoadingPb = (ProgressBar) rootView.findViewById(R.id.pg_gift_send_loading);
        mEmptyView = (TextView) rootView.findViewById(R.id.tv_gift_send_empty);
        mGiftSendListView.setAdapter(mAdapter);
    }

    /**
     * Fetches the newest page by passing 0 as the start argument, where loadMoreHistoryData passes
     * mTimeStamp, and replaces the adapter contents with the result. A failure shows the generic
     * pull_data_fail toast and leaves the current rows in place.
     */
    private void getRemoteNewData() {
        LocalGiftManager.getInstance().getGiftHistoryList(0, PAGE_SIZE, GIFT_SEND, new GiftRevFragment.OnGetGiftListListener() {
            @Override
            public void onSuccess(byte giftType, List<GiftRevAndSendInfo> informations) {
                if (giftType == GIFT_SEND) {
                    mAdapter.setNewGiftSendList(informations);
                }
                mGiftSendListView.onRefreshComplete();
            }

            @Override
            public void onFail(int resCode) {
                ToastUtils.show(mContext.getString(R.string.pull_data_fail), Toast.LENGTH_SHORT);
                mGiftSendListView.onRefreshComplete();
            }
        });
    }

    /**
     * Fetches the page that follows mTimeStamp and appends it to the rows. Unlike the first-page
     * load, the failure toast is chosen from resCode through ErrorToastUtils.
     */
    private void loadMoreHistoryData() {
        LocalGiftManager.getInstance().getGiftHistoryList(mTimeStamp, PAGE_SIZE, GIFT_SEND, new GiftRevFragment.OnGetGiftListListener() {
            @Override
            public void onSuccess(byte giftType, List<GiftRevAndSendInfo> informations) {
                if (giftType == GIFT_SEND) {
                    mAdapter.setMoreHistoryList(informations);
                }
                mGiftSendListView.onRefreshComplete();
            }

            @Override
            public void onFail(int resCode) {
                ErrorToastUtils.show(mContext, resCode);
                mGiftSendListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onLinkdConnCookieChanged(int linkdId, byte[] cookie) {

    }

    @Override
    public void onLinkdConnStat(int status) {

    }

    /**
     * List adapter for sent-gift records. Its constructor registers it with UserInfoUtil so that
     * user info arriving later redraws the rows. Its two setters keep the fragment's paging cursor
     * and empty view in step with the list.
     */
    final class GiftSendAdapter extends BaseAdapter implements UserInfoUtil.OnGetUserInfoListener {

        private Context sContext;
        private List<GiftRevAndSendInfo> mGiftSendList;

        public GiftSendAdapter(Context context) {
            sContext = context;
            mGiftSendList = new ArrayList<>();
            UserInfoUtil.getInstance().addOnGetUserInfoListener(this);

        }

        @Override
        public final int getCount() {
            return mGiftSendList.size();
        }

        @Override
        public final Object getItem(int position) {
            return mGiftSendList.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the row's MsgHolder when a recycled view is passed in, so findViewById runs
            // only once for each inflated row.
            MsgHolder holder = null;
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

            // Default tip text. The branches below replace it when the gift is known and leave it
            // unchanged when the gift id is not found.
            holder.tips.setText(R.string.gift_offline_tips_send);
            int giftId = mGiftSendList.get(position).mGiftId;
            int giftNum = mGiftSendList.get(position).mGiftCount;
            // Looks the gift id up among both gifts and cars. A null result means the gift is
            // unknown here, and the row is then shown without image, name or cost.
            GiftInfo giftInfo = LocalGiftManager.getInstance().indexInAllGiftsAndCars(giftId);

            if (giftInfo != null) {
                holder.image.setImageUrl(giftInfo.mImageUrl);
                // Group 10000 is shown with the car strings and no count. Any other group uses the
                // gift strings, where a count of 0 or less is shown as 1.
                if (giftInfo.mGroupId == 10000) {
                    holder.tips.setText(getString(R.string.car_offline_tips_send));
                    holder.name.setText(getString(R.string.car_name_title, giftInfo.mName));
                } else {
                    holder.tips.setText(getString(R.string.gift_offline_tips_send));
                    holder.name.setText(getString(R.string.gift_name_title, giftInfo.mName, String.valueOf(giftNum > 0 ? giftNum : 1)));
                }

                // Total cost is the unit price times the count, with a count of 0 or less treated
                // as 1: a unit price of 5 with count 3 shows 15, and with count 0 shows 5. Money
                // type 1 uses the golden string and type 2 the diamond string.
                if (giftInfo.mMoneyTypeId == 1) {
                    holder.cost.setText(getString(R.string.gift_cost_golden_title, String.valueOf(giftInfo.mMoneyCount * (giftNum > 0 ? giftNum : 1))));
                } else if (giftInfo.mMoneyTypeId == 2) {
                    holder.cost.setText(getString(R.string.gift_cost_diamond_title, String.valueOf(giftInfo.mMoneyCount * (giftNum > 0 ? giftNum : 1))));
                } else {
                    // For any other money type the currency name is looked up in getMoney() at
                    // index mMoneyTypeId, behind a length check. It falls back to gift_cost_other
                    // when the array is null or too short, or when the entry is null or its name
                    // is empty. The name is appended after the formatted amount.
                    String name = getString(R.string.gift_cost_other);
                    if (LocalGiftManager.getInstance().getMoney() != null && LocalGiftManager.getInstance().getMoney().length > giftInfo.mMoneyTypeId) {
                        MoneyInfo moneyInfo = LocalGiftManager.getInstance().getMoney()[giftInfo.mMoneyTypeId];
                        if (moneyInfo != null) {
                            if (!TextUtils.isEmpty(moneyInfo.mName)) {
                                name = moneyInfo.mName;
                            }

                        }
                    }
                    holder.cost.setText(getString(R.string.gift_cost_other_title, String.valueOf(giftInfo.mMoneyCount * (giftNum > 0 ? giftNum : 1))) + name);
                }
            } else {
                holder.image.setImageUrl(null);
                holder.name.setText("");
                holder.cost.setText("");
            }


            // The record timestamp is divided by 1000 before it is formatted; this is integer
            // division, so 1999 becomes 1.
            holder.time.setText(getString(R.string.gift_time_title, TimeUtil.formatTimeYYMMDDHHMMSS(mGiftSendList.get(position).mTimeStamp / 1000)));

            int uid = mGiftSendList.get(position).mUid;
            // The uid is stored as the avatar's tag, so the click listener reads the uid of the
            // row the view shows at that moment, even after the view has been recycled for another
            // row.
            holder.avatar.setTag(Integer.valueOf(uid));
            holder.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Integer uid = (Integer) v.getTag();
                    if (uid != null) {
                        if (hostFragment != null) {
                            ((GiftFragment) hostFragment).addSelfToBackStackFlag();
                        }
                        HelloApp.getInstance().getDrararioAdapter().openUserProfile(getActivity(), 0, uid, 0);
                    }
                }
            });

            // When no user info is returned the nickname and avatar are blanked.
            // onGetUserInfoCompleted later calls notifyDataSetChanged, which binds the row again.
            SimpleContactStruct contactStruct = UserInfoUtil.getInstance().getUserInfoByUidOrRequest(uid);
            if (contactStruct != null) {
                holder.avatar.setVisibility(View.VISIBLE);
                holder.avatar.setImageUrl(contactStruct.headiconUrl);
                holder.nickname.setText(contactStruct.nickname);
            } else {
                holder.nickname.setText("");
                holder.avatar.setImageUrl(null);
            }

            return convertView;
        }

        /**
         * Replaces the rows with the given list and keeps that list object itself rather than a
         * copy. A null list is ignored, keeping the old rows and cursor. For a non-empty list,
         * mTimeStamp becomes the last record's timestamp.
         */
        public final void setNewGiftSendList(List<GiftRevAndSendInfo> giftRevAndSendInfoList) {
            if (giftRevAndSendInfoList == null) {
                return;
            }
            if (mGiftSendList == null) {
                mGiftSendList = new ArrayList<>();
            }
            mGiftSendList = giftRevAndSendInfoList;
            if (mGiftSendList.size() != 0) {
                mTimeStamp = mGiftSendList.get(mGiftSendList.size() - 1).mTimeStamp;
            }
            // The empty view is shown for an empty result and hidden otherwise.
            if (mGiftSendList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }

            notifyDataSetChanged();
        }

        /**
         * Appends a load-more page to the existing rows and moves mTimeStamp to the timestamp of
         * the new last row; a null page is ignored. This method only ever shows the empty view and
         * never hides it.
         */
        public final void setMoreHistoryList(List<GiftRevAndSendInfo> giftRevAndMsgInfoList) {
            if (giftRevAndMsgInfoList == null) {
                return;
            }
            if (mGiftSendList == null) {
                mGiftSendList = new ArrayList<>();
            }
            mGiftSendList.addAll(giftRevAndMsgInfoList);
            if (mGiftSendList.size() != 0) {
                mTimeStamp = mGiftSendList.get(mGiftSendList.size() - 1).mTimeStamp;
            }

            if (mGiftSendList == null || mGiftSendList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            }

            notifyDataSetChanged();
        }

        @Override
        public final void onGetUserInfoCompleted(EnhanceSparseArray<ContactInfoStruct> contactMap) {
            notifyDataSetChanged();
        }

        @Override
        public final void onGetUserInfoFailed(int i, int[] uids) {
        }
    }

    /**
     * Cached row views, stored as the row's tag by getView.
     */
    static class MsgHolder {
        YYAvatar avatar;
        TextView nickname;
        TextView tips;

        SquareNetworkImageView image;
        TextView name;
        TextView cost;
        TextView time;
    }
}
