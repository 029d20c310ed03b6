/*
 * Shows the gift catalogue as a grid and hands a chosen gift and its quantity to a
 * GiftSelectListener. The shared LocalGiftManager supplies the gift lists: the grid is filled from
 * its cache when the view is created and on each resume, and its onGiftList callback refills the
 * grid and hides the loading bar when a fetch ends. Tapping a gift opens SendGiftActivity to pick
 * a quantity. The returned Intent is kept in pendingIntent and consumed on the next onResume,
 * which reports the gift and dismisses the parent GiftBoardFragment. sendTo must be set before
 * taps have any effect.
 */
package com.yy.huanju.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.image.SquareNetworkImageView;
import com.yy.huanju.image.YYGiftCircledImageView;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.widget.FrameRelativeLayout;
import com.yy.sdk.module.gift.CBPurchasedCarInfoV2;
import com.yy.sdk.module.gift.FacePacketInfo;
import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.module.gift.GiftGroupInfoV2;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.MoneyInfo;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.ToastUtils;

/**
 * 通用送礼
 */
public class CommonGiftFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        LocalGiftManager.GiftListener {

    private static final String TAG = "CommonGiftFragment";
    private ProgressBar mLoadingPb;
    private GridView mGiftList;
    private GiftAdapter mGiftAdapter;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult, so results
     * from other requests are ignored.
     */
    public static final int REQUEST_CODE_SELECTED_NUM = 22;
    private LocalGiftManager mGiftManager;
    private GiftSelectListener mGiftSelectLisenter;
    /**
     * Result Intent from SendGiftActivity, held until onResume processes it; null means nothing is
     * pending.
     */
    private Intent pendingIntent;
    private int mGiveUid;
    private String sendTo;
    /**
     * When true, every list shown goes through the manager's common-and-limited filtering instead
     * of the plain send list.
     */
    private boolean isFromRoom;//是否是从语音房送礼的面板进的送礼页面，默认是false

    public void setGiveUid(int giveUid) {
        mGiveUid = giveUid;
    }
    
    public void setFromRoom(boolean isFromRoom) {
        this.isFromRoom = isFromRoom;
    }

    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGiftManager = LocalGiftManager.getInstance();
        // Paired with removeGiftListener in onDetach, so gift-list callbacks reach this fragment
        // only while it is attached.
        mGiftManager.addGiftListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_fortune_fragment_gift, container, false);
        mLoadingPb = (ProgressBar) view.findViewById(R.id.pg_loading);
        mGiftList = (GridView) view.findViewById(R.id.list_gift);
        mGiftList.setOnItemClickListener(this);
        mGiftList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mGiftAdapter = new GiftAdapter(getActivity());
        mGiftList.setAdapter(mGiftAdapter);
        // If the service is not bound yet, the grid stays empty with the spinner visible until
        // onGiftList delivers data.
        if (!YYGlobals.isBound()) {
            mLoadingPb.setVisibility(View.VISIBLE);
        }
        else {
            // An empty or missing cache also leaves the spinner on; only a populated cache fills
            // the grid right away.
            if (mGiftManager.getAllGiftV2() == null || mGiftManager.getAllGiftV2().size() == 0) {
                mLoadingPb.setVisibility(View.VISIBLE);
            }
            else {
                if (isFromRoom) {
                    //语音房送礼面板的送礼页面
                    mGiftAdapter.setGiftList(mGiftManager.getV2SendCommonAndLimitedGifts());
                } else {
                    mGiftAdapter.setGiftList(mGiftManager.getV2SendGifts());
                }
            }
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each grid cell is made one third of the window width tall, e.g. a width of 1080 px gives
        // 360 px cells.
        int width = getActivity().getWindow().getDecorView().getWidth();
        if (mGiftAdapter != null) {
            mGiftAdapter.setItemHeight((int) (width * 1.0f / 3.0f));
            mGiftAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalGiftManager.getInstance().removeGiftListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendTo = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending result is handled before the list refresh, so a confirmed selection is
        // reported and the board dismissed on the first resume after returning.
        handlePendingIntent();
        if (mGiftAdapter != null) {
            if (isFromRoom) {
                mGiftAdapter.setGiftList(LocalGiftManager.getInstance().getV2SendCommonAndLimitedGifts());
            } else {
                mGiftAdapter.setGiftList(LocalGiftManager.getInstance().getV2SendGifts());
            }
        }
    }


    private void handlePendingIntent() {
        if (pendingIntent != null) {
            // Quantity falls back to 1 when the result carries no "returnNums" extra.
            int num = pendingIntent.getIntExtra("returnNums", 1);
            GiftInfo gift =(GiftInfo) pendingIntent.getParcelableExtra("returnGift");
            // Cleared before the listener call, so a later resume cannot report the same selection
            // twice.
            pendingIntent = null;
            if (mGiftSelectLisenter != null) {
                // With no listener set, the result is dropped and the board stays open.
                mGiftSelectLisenter.onGiftSelected(mGiveUid, gift, num, false);
                ((GiftBoardFragment)getParentFragment()).dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_SELECTED_NUM == requestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Only a successful result with data is kept; cancelled or empty results leave any
                // earlier pending Intent as it was.
                pendingIntent = data;
            }
        }
    }

    public void setGiftSelectLisenter(GiftSelectListener mGiftSelectLisenter) {
        this.mGiftSelectLisenter = mGiftSelectLisenter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored when this fragment's tag equals the name of
        // CarBoardFragment.MatchState.NORMAL.
        if (CarBoardFragment.MatchState.NORMAL.name().equals(getTag())) {
            return;
        }
        if (!isDetached() && getActivity() != null) {
            handleOnItemClick(position);
        }
    }

    @Override
    public void onGiftList(List<GiftInfo> list) {
        // Callbacks arriving after the fragment is destroyed are dropped before any view is
        // touched.
        if (isDestory())
            return;
        if (list == null || list.size() == 0) {
            // A null or empty list only produces an error toast; the grid keeps whatever it showed
            // before.
            ToastUtils.show(R.string.gift_fetch_lists_error, 0);
        }
        else {
            // The grid is updated only when the manager's cached list is also non-empty. In room
            // mode the incoming list is filtered through the manager first.
            if (mGiftAdapter != null && !mGiftManager.getAllGiftV2().isEmpty()) {
                if (isFromRoom) {
                    mGiftAdapter.setGiftList(mGiftManager.getV2SendCommonAndLimitedGifts(list));
                } else {
                    mGiftAdapter.setGiftList(list);
                }
            }
        }
        // The spinner is hidden in every non-destroyed case, including the error path.
        if (mLoadingPb != null) {
            mLoadingPb.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCBPurchasedCarList(List<CBPurchasedCarInfoV2> list) {
    }

    @Override
    public void onMoneyChange(MoneyInfo[] info) {
    }

    @Override
    public void onFaceList(List<FacePacketInfo> list) {

    }

    @Override
    public void onGetGarageCarList(List<GarageCarInfoV2> list) {

    }

    private void handleOnItemClick(int position) {
        // sendTo is cleared in onDestroy, so a reused instance needs setSendTo again before taps
        // open the send screen.
        if (TextUtils.isEmpty(sendTo)) {
            return;
        }
        GiftInfo gift = (GiftInfo) mGiftAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), SendGiftActivity.class);
        GiftGroupInfoV2[] group = mGiftManager.getGiftGroup();
        String coinTypeUrl = null;

        // Money type 1 takes its coin icon from the first gift group and any other type from the
        // second. If the group array is too short, coinTypeUrl stays null and is still put into
        // the Intent.
        if (gift.mMoneyTypeId == 1) {
            if (group != null && group.length > 0) {
                coinTypeUrl = group[0].mImageUrl;
            }
        }
        else {
            if (group != null && group.length > 1) {
                coinTypeUrl = group[1].mImageUrl;
            }
        }

        intent.putExtra("keyCoinType", coinTypeUrl);
        intent.putExtra("keyGift", gift);
        intent.putExtra("keyToUserName", sendTo);
        // The request is started from the host activity, not from the fragment, using the same
        // request code that onActivityResult checks.
        getActivity().startActivityForResult(intent, REQUEST_CODE_SELECTED_NUM);
    }

    public class GiftAdapter extends BaseAdapter {
        private Context mContext;
        private int itemHeight;
        /**
         * Private copy of the displayed gifts; setGiftList replaces its contents rather than
         * keeping the caller's list.
         */
        private List<GiftInfo> iGift = new ArrayList<GiftInfo>();

        public GiftAdapter(Context context) {
            mContext = context;
        }

        public void setItemHeight(int height) {
            itemHeight = height;
        }

        /**
         * The argument must be non-null because ArrayList.addAll throws on null. An empty list
         * clears the grid.
         */
        public void setGiftList(List<GiftInfo> list) {
            iGift.clear();
            iGift.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return iGift.size();
        }

        @Override
        public Object getItem(int position) {
            return iGift.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftHolder holder;
            // A new cell is inflated only when no recycled view is offered. The holder saved in
            // the tag avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gift_grid, parent, false);
                holder = new GiftHolder();
                holder.image = (SquareNetworkImageView) convertView.findViewById(R.id.img_gift);
                holder.name = (TextView) convertView.findViewById(R.id.tv_gift_name);
                holder.cost = (TextView) convertView.findViewById(R.id.tv_cost);
                holder.coinType = (YYGiftCircledImageView) convertView.findViewById(R.id.tv_coin_type);
                convertView.setTag(holder);
            }
            else {
                holder = (GiftHolder) convertView.getTag();
            }
            if (convertView instanceof FrameRelativeLayout) {
                ((FrameRelativeLayout) convertView).setIndex(position);
            }
            holder.image.setDefaultImageResId(R.drawable.icon_gift);
            holder.image.setImageUrl(iGift.get(position).mImageUrl);
            holder.name.setText(iGift.get(position).mName);
            holder.name.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);

            // Same coin choice as handleOnItemClick, with bundled icons as fallback. For example,
            // money type 2 with a one-element group array shows the diamond drawable.
            if (iGift.get(position).mMoneyTypeId == 1) {
                if (mGiftManager.getGiftGroup() != null && mGiftManager.getGiftGroup().length > 0) {
                    holder.coinType.setImageUrl(mGiftManager.getGiftGroup()[0].mImageUrl);
                }
                else {
                    holder.coinType.setImageResource(R.drawable.gold);
                }
            }
            else {
                if (mGiftManager.getGiftGroup() != null && mGiftManager.getGiftGroup().length >= 2) {
                    holder.coinType.setImageUrl(mGiftManager.getGiftGroup()[1].mImageUrl);
                }
                else {
                    holder.coinType.setImageResource(R.drawable.diamond);
                }
            }

            holder.cost.setText(String.valueOf(iGift.get(position).mMoneyCount));
            holder.cost.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);

            return convertView;
        }
    }

    /**
     * View holder for one grid cell, stored as the cell's tag.
     */
    static class GiftHolder {
        SquareNetworkImageView image;
        TextView name;
        TextView cost;
        YYGiftCircledImageView coinType;
    }

}
