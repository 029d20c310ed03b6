/*
 * Shows a user's received gifts in a fixed-height grid with a sort selector, or an empty-state
 * message when there are none. setData sorts the incoming list by the mode stored in ConfigCache2
 * and copies it into mGifts. It then switches between grid and empty view and pushes the list to
 * the adapter in a posted runnable. Each tap on the sort label toggles a GiftSortPopupWindow. This
 * view is that popup's sort listener, so a choice is stored, relabelled, reported and applied by
 * feeding a copy of the current list back through setData.
 */
package com.drarario.daily.user.info.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.user.info.adapter.GiftAdapter;
import com.drarario.widget.FixHeightGridView;
import com.drarario.xiaozu.R;
import com.yy.huanju.statistics.GiftSortStatistics;
import com.yy.huanju.util.Log;
import com.yy.sdk.module.gift.GiftInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserCenterDataGiftView extends LinearLayout implements GiftSortPopupWindow.GiftSortSelectListener {
    public static final String TAG = "UserCenterDataGiftView";

    public interface GiftGivingClickListener {
        void onGivingClick();
    }

    private FixHeightGridView mGiftGridView;
    private TextView mGivingGiftSubmit;

    private GiftAdapter mAdapterGift;
    private List<GiftInfo> mGifts = new ArrayList<>();

    private GiftGivingClickListener onGivingClickListener;

    private View mGiftNullView;
    private TextView mGiftNullText;

    private GiftSortPopupWindow mGiftSortWindow;
    private TextView mGiftSortText;

    public UserCenterDataGiftView(Context context) {
        super(context);
        initView();
    }

    public UserCenterDataGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserCenterDataGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The caller's list is sorted in place, not copied, and each gift is logged. A null list ends
     * in the empty view, and the adapter keeps its previous items.
     */
    public void setData(List<GiftInfo> gifts) {
        if (gifts != null) {
            gifts = sortData(gifts);
            for (int i = 0; i < gifts.size(); i++) {
                Log.i(TAG, gifts.get(i).toString());
            }
        }
        mGifts.clear();
        if (gifts != null) {
            mGifts.addAll(gifts);
        }
        if (mGifts.isEmpty()) {
            mGiftNullView.setVisibility(VISIBLE);
            mGiftGridView.setVisibility(GONE);
        } else {
            mGiftNullView.setVisibility(GONE);
            mGiftGridView.setVisibility(VISIBLE);
            setGifts();
        }
    }

    /**
     * The stored sort position is read inside each comparison, so the value at sort time applies.
     * Position 0 sorts by value; any other position sorts by type id. Both orders are descending.
     */
    private List<GiftInfo> sortData(List<GiftInfo> gifts) {
        Collections.sort(gifts, new Comparator() { // 默认递增，定义递减修改规则compare return 1或-1
            @Override
            public int compare(Object o1, Object o2) {
                GiftInfo g1 = (GiftInfo) o1;
                GiftInfo g2 = (GiftInfo) o2;
                return sortCompare(g1, g2);
            }

            private int sortCompare(GiftInfo g1, GiftInfo g2) {
                /* 按照价值的维度对礼物进行降序排列 */
                if (ConfigCache2.getInstance().getGiftSortPosition() == 0) {
                    return compareByValue(g1, g2);
                } else { //按照时间的维度对礼物进行降序的排列
                    return compareByTime(g1, g2);
                }
            }
        });
        return gifts;
    }

    /**
     * Orders by money type id, then money count, then type id, each descending. Example: with the
     * same money type and counts 10 and 3, compare returns 3 - 10 = -7, so the gift with count 10
     * comes first.
     */
    private int compareByValue(GiftInfo g1, GiftInfo g2) {
        if (g1.mMoneyTypeId == g2.mMoneyTypeId) { //类型的比较
            if (g2.mMoneyCount == g1.mMoneyCount) { //数量的比较
                return g2.mTypeId - g1.mTypeId;
            }
            return g2.mMoneyCount - g1.mMoneyCount;
        } else {
            return g2.mMoneyTypeId - g1.mMoneyTypeId; //类型的比较
        }
    }

    /**
     * Descending type id only, which is also the last tie-breaker in compareByValue.
     */
    private int compareByTime(GiftInfo g1, GiftInfo g2) {
        return g2.mTypeId - g1.mTypeId;
    }

    private void setGifts() {
        if (mGifts == null || mGifts.isEmpty()) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (mAdapterGift != null) {
                    GiftAdapter adapter = mAdapterGift;
                    // If the adapter's list is null, the adapter is left untouched and not
                    // notified.
                    if (adapter.gifts == null) {
                        return;
                    }
                    adapter.gifts.clear();
                    if (mGifts != null) {
                        adapter.gifts.addAll(mGifts);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void setIsMe(boolean isMe) {
        mGivingGiftSubmit.setVisibility(isMe ? GONE : VISIBLE);
        mGiftNullText.setText(isMe ? getResources().getString(R.string.s_user_center_null_me_gift_text) : getResources().getString(R.string.s_user_center_null_gift_text));
    }

    private void initView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        View icon = inflater.inflate(R.layout.view_user_center_data_gift, this, true);
        mGiftGridView = icon.findViewById(R.id.gift_grid_view);
        mGivingGiftSubmit = icon.findViewById(R.id.giving_gift_submit);
        mGiftNullView = icon.findViewById(R.id.gift_null_view);
        mGiftNullText = icon.findViewById(R.id.gift_null_text);
        mGiftSortText = icon.findViewById(R.id.tv_gift_sort);

        mAdapterGift = new GiftAdapter(getContext());
        mGiftGridView.setAdapter(mAdapterGift);
        mGivingGiftSubmit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (UserCenterDataGiftView.this.onGivingClickListener != null) {
                    UserCenterDataGiftView.this.onGivingClickListener.onGivingClick();
                }
            }
        });

        mGiftSortWindow = new GiftSortPopupWindow(getContext());
        mGiftSortWindow.sortListener = this;
        // Restores the down arrow on every dismissal, whether a tap on the label or the window
        // itself closed the popup. This keeps the arrow in step with the popup state.
        mGiftSortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mGiftSortText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.gift_sort_select_down, 0);
            }
        });
        mGiftSortText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGiftSortWindow.isShowing()) {
                    mGiftSortWindow.dismiss();
                } else {
                    mGiftSortWindow.showAsDropDown(mGiftSortText, 0, 0);
                    mGiftSortText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.gift_sort_select_up, 0);
                }
                // Reports 1 on every tap, whether the tap opens or closes the popup.
                GiftSortStatistics.INSTANCE.report(1);
            }
        });

        // The label starts from the stored position, so it matches the order that setData will
        // apply.
        updateGiftSortText(ConfigCache2.getInstance().getGiftSortPosition());
    }

    /**
     * A position outside the string array leaves the label unchanged.
     */
    private void updateGiftSortText(int position) {
        String[] sortText = getResources()
                .getStringArray(com.yy.huanju.R.array.gift_sort_text);
        if (position >= 0 && position < sortText.length) {
            mGiftSortText.setText(sortText[position]);
        }
    }

    public void setOnGivingClickListener(GiftGivingClickListener onGivingClickListener) {
        this.onGivingClickListener = onGivingClickListener;
    }

    @Override
    public void onGiftSortSelect(int p) {
        // Chosen positions are reported shifted by 2, so they do not collide with the 1 sent when
        // the selector is tapped.
        GiftSortStatistics.INSTANCE.report(p + 2);
        updateGiftSortText(p);

        ConfigCache2 cc2 = ConfigCache2.getInstance();
        // Must be saved before setData, because sortData reads the mode from ConfigCache2.
        // Swapping these steps would sort by the old mode.
        cc2.setGiftSortPosition(p);

        // 按新的排序方式重新设置数据
        ArrayList<GiftInfo> dataList = new ArrayList<GiftInfo>();
        dataList.addAll(mGifts);
        setData(dataList);
    }
}
