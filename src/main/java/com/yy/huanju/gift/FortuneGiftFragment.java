/*
 * Shows the fortune gifts that can be sent as a grid and hands the one the user picks to a
 * GiftSelectListener. The gift list comes from the shared LocalGiftManager, both when the view is
 * built or resumed and through its gift-list callback, which this fragment registers for in
 * onCreate and leaves in onDetach. Tapping a cell opens SendGiftActivity for result code 22 to
 * choose a count. The returned Intent is parked in pendingIntent and delivered in onResume, after
 * which the parent GiftBoardFragment is dismissed. The inner adapter draws each gift with its coin
 * icon, taken from the manager's gift groups.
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

public class FortuneGiftFragment extends BaseFragment implements AdapterView.OnItemClickListener, LocalGiftManager.GiftListener {
    /**
     * Request code used when starting SendGiftActivity; onActivityResult compares against the same
     * literal 22.
     */
    public static final int REQUEST_CODE_SELECTED_NUM = 22;
    private static final String TAG = "FortuneGiftFragment";
    private GiftAdapter mGiftAdapter;
    private GridView mGiftList;
    private LocalGiftManager mGiftManager;
    private GiftSelectListener mGiftSelectLisenter;
    private int mGiveUid;
    private ProgressBar mLoadingPb;
    /**
     * Result from SendGiftActivity waiting to be delivered; set in onActivityResult and consumed
     * once in handlePendingIntent.
     */
    private Intent pendingIntent;
    /**
     * Recipient name passed to SendGiftActivity; while it is null or empty, taps on the grid do
     * nothing.
     */
    private String sendTo;
    private boolean isPaused = false;
    /**
     * When true, grid taps are ignored.
     */
    private boolean isToSendCar = false;

    public void setGiveUid(int giveUid) {
        this.mGiveUid = giveUid;
    }

    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }

    public void setIsSendCar(boolean isToSendCar) {
        this.isToSendCar = isToSendCar;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isPaused = true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.isPaused = false;
        this.mGiftManager = LocalGiftManager.getInstance();
        // This registration lets onGiftList fill the grid once the manager has data; onDetach
        // removes it.
        this.mGiftManager.addGiftListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.common_fortune_fragment_gift, viewGroup, false);
        this.isPaused = false;
        this.mLoadingPb = (ProgressBar) inflate.findViewById(R.id.pg_loading);
        this.mGiftList = (GridView) inflate.findViewById(R.id.list_gift);
        this.mGiftList.setOnItemClickListener(this);
        // 2 is View.OVER_SCROLL_NEVER, which turns off the over-scroll glow on the grid.
        this.mGiftList.setOverScrollMode(2);
        this.mGiftAdapter = new GiftAdapter(getActivity());
        this.mGiftList.setAdapter(this.mGiftAdapter);
        // The spinner stays up while the service is unbound or the manager has no fortune gifts
        // yet; onGiftList hides it later.
        if (!YYGlobals.isBound()) {
            this.mLoadingPb.setVisibility(View.VISIBLE);
        } else if (this.mGiftManager.getAllFortuneGiftV2() == null || this.mGiftManager.getAllFortuneGiftV2().size() == 0) {
            this.mLoadingPb.setVisibility(View.VISIBLE);
        } else {
            GiftAdapter giftAdapter = this.mGiftAdapter;
            LocalGiftManager localGiftManager = this.mGiftManager;
            giftAdapter.setGiftList(localGiftManager.getV2SendFortuneGifts());
        }
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.isPaused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isPaused = true;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        int width = getActivity().getWindow().getDecorView().getWidth();
        GiftAdapter giftAdapter = this.mGiftAdapter;
        if (giftAdapter != null) {
            // Three cells per row of screen width, so a 1080 px decor view gives items 360 px
            // high.
            giftAdapter.setItemHeight((int) (((float) width) * 1.0f / 3.0f));
            this.mGiftAdapter.notifyDataSetChanged();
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
        this.sendTo = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isPaused = false;
        // Runs before the list refresh so that a pick made in SendGiftActivity is delivered as
        // soon as the fragment is back in front.
        handlePendingIntent();
        GiftAdapter giftAdapter = this.mGiftAdapter;
        if (giftAdapter != null) {
            // Reloads the list each time the fragment resumes, so gifts loaded while it was hidden
            // show up.
            giftAdapter.setGiftList(LocalGiftManager.getInstance().getV2SendFortuneGifts());
        }
    }

    // Delivers the gift chosen in SendGiftActivity once the fragment is resumed.
    private void handlePendingIntent() {
        GiftSelectListener giftSelectListener;
        if (this.pendingIntent != null) {
            // Falls back to a count of 1 when SendGiftActivity returns no "returnNums" extra.
            int intExtra = this.pendingIntent.getIntExtra("returnNums", 1);
            GiftInfo giftInfo = (GiftInfo) this.pendingIntent.getParcelableExtra("returnGift");
            // Cleared before the listener runs so the same result cannot be delivered twice.
            // Without a listener the result is dropped, and the board is not dismissed.
            this.pendingIntent = null;
            giftSelectListener = this.mGiftSelectLisenter;
            if (giftSelectListener != null) {
                giftSelectListener.onGiftSelected(this.mGiveUid, giftInfo, intExtra, false);
                ((GiftBoardFragment) getParentFragment()).dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. The Intent is only stored here, not acted on, because a
        // fragment receives onActivityResult before it resumes.
        if (22 == requestCode && resultCode == -1 && intent != null) {
            this.pendingIntent = intent;
        }
    }

    public void setGiftSelectLisenter(GiftSelectListener giftSelectLisenter) {
        this.mGiftSelectLisenter = giftSelectLisenter;
    }

    private void handleOnItemClick(int i) {
        if (TextUtils.isEmpty(this.sendTo)) {
            return;
        }
        if (this.isToSendCar) {
            return;
        }
        GiftInfo giftInfo = (GiftInfo) this.mGiftAdapter.getItem(i);
        Intent intent = new Intent(getActivity(), SendGiftActivity.class);
        GiftGroupInfoV2[] giftGroup = this.mGiftManager.getGiftGroup();
        String coinImageUrl = null;
        // Money type 1 takes its coin image from gift group 0 and every other type from group 1.
        // When the group is missing, keyCoinType is sent as null.
        boolean isFirstMoneyType = giftInfo.mMoneyTypeId == 1;
        if (isFirstMoneyType) {
            if (giftGroup != null && giftGroup.length > 0) {
                coinImageUrl = giftGroup[0].mImageUrl;
            }
            intent.putExtra("keyCoinType", coinImageUrl);
        } else {
            if (giftGroup != null && giftGroup.length > 1) {
                coinImageUrl = giftGroup[1].mImageUrl;
            }
            intent.putExtra("keyCoinType", coinImageUrl);
        }
        intent.putExtra("keyGift", giftInfo);
        intent.putExtra("keyToUserName", this.sendTo);
        // Started from the host activity, so the result goes to the activity's onActivityResult.
        // It reaches this fragment only if that result is passed down.
        getActivity().startActivityForResult(intent, 22);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Taps are ignored when the fragment was added under the tag
        // CarBoardFragment.MatchState.NORMAL.
        if (CarBoardFragment.MatchState.NORMAL.name().equals(getTag())) {
            return;
        }
        // getActivity() is needed by handleOnItemClick to build and start the Intent, so taps
        // arriving after detach are skipped.
        if (!isDetached() && getActivity() != null) {
            handleOnItemClick(i);
        }
    }

    @Override
    public void onGiftList(List<GiftInfo> list) {
        // An empty list only shows an error toast. A non-empty one is applied only once the view
        // exists and while the manager's fortune list is still empty. The spinner, once created,
        // is hidden in every case.
        if (list.size() == 0) {
            ToastUtils.show(R.string.gift_fetch_lists_error, 0);
        } else if (this.mGiftAdapter != null && this.mGiftManager.getAllFortuneGiftV2().isEmpty()) {
            this.mGiftAdapter.setGiftList(list);
        }
        if (this.mLoadingPb != null) {
            this.mLoadingPb.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCBPurchasedCarList(List<CBPurchasedCarInfoV2> list) {
    }

    @Override
    public void onGetGarageCarList(List<GarageCarInfoV2> list) {
    }

    @Override
    public void onFaceList(List<FacePacketInfo> list) {
    }

    @Override
    public void onMoneyChange(MoneyInfo[] moneyInfoArr) {
    }

    /**
     * Grid adapter holding its own copy of the gift list; getItemId is simply the position.
     */
    public class GiftAdapter extends BaseAdapter {
        private int itemHeight;
        private List<GiftInfo> iGift = new ArrayList<>();
        private Context mContext;

        public GiftAdapter(Context context) {
            this.mContext = context;
        }

        public void setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
        }

        public void setGiftList(List<GiftInfo> list) {
            this.iGift.clear();
            // Copies the entries, so later changes to the caller's list do not reach the adapter
            // until it is set again.
            this.iGift.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.iGift.size();
        }

        @Override
        public Object getItem(int i) {
            return this.iGift.get(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GiftHolder giftHolder;
            // View-holder reuse: views are looked up once, when a cell is inflated, and recycled
            // cells get their GiftHolder back from the tag.
            if (view == null) {
                view = LayoutInflater.from(this.mContext).inflate(R.layout.item_gift_grid, viewGroup, false);
                giftHolder = new GiftHolder();
                giftHolder.image = (SquareNetworkImageView) view.findViewById(R.id.img_gift);
                giftHolder.name = (TextView) view.findViewById(R.id.tv_gift_name);
                giftHolder.cost = (TextView) view.findViewById(R.id.tv_cost);
                giftHolder.coinType = (YYGiftCircledImageView) view.findViewById(R.id.tv_coin_type);
                view.setTag(giftHolder);
            } else {
                giftHolder = (GiftHolder) view.getTag();
            }
            if (view instanceof FrameRelativeLayout) {
                ((FrameRelativeLayout) view).setIndex(i);
            }
            giftHolder.image.setDefaultImageResId(R.drawable.icon_gift);
            giftHolder.image.setImageUrl(this.iGift.get(i).mImageUrl);
            giftHolder.name.setText(this.iGift.get(i).mName);
            giftHolder.name.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);
            // Money type 1 uses group 0's image, or the gold drawable when there is no group.
            // Other types need at least two groups for group 1's image and otherwise fall back to
            // the diamond drawable.
            if (this.iGift.get(i).mMoneyTypeId == 1) {
                if (FortuneGiftFragment.this.mGiftManager.getGiftGroup() == null || FortuneGiftFragment.this.mGiftManager.getGiftGroup().length <= 0) {
                    giftHolder.coinType.setImageResource(R.drawable.gold);
                } else {
                    giftHolder.coinType.setImageUrl(FortuneGiftFragment.this.mGiftManager.getGiftGroup()[0].mImageUrl);
                }
            } else if (FortuneGiftFragment.this.mGiftManager.getGiftGroup() == null || FortuneGiftFragment.this.mGiftManager.getGiftGroup().length < 2) {
                giftHolder.coinType.setImageResource(R.drawable.diamond);
            } else {
                giftHolder.coinType.setImageUrl(FortuneGiftFragment.this.mGiftManager.getGiftGroup()[1].mImageUrl);
            }
            giftHolder.cost.setText(String.valueOf(this.iGift.get(i).mMoneyCount));
            giftHolder.cost.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);
            return view;
        }
    }

    /**
     * Caches the four child views of one grid cell so getView does not search for them again.
     */
    static class GiftHolder {
        YYGiftCircledImageView coinType;
        TextView cost;
        SquareNetworkImageView image;
        TextView name;
    }
}
