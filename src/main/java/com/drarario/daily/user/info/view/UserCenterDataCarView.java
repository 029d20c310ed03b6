/*
 * Shows a user's garage cars in a fixed-height grid, or an empty-state message when none remain.
 * setData copies the incoming list and drops cars whose countDown is zero or below. It then
 * switches between the grid and the empty view, and hands the filtered list to the adapter later
 * on the main thread via post. setIsMe switches the give button and the empty text between
 * own-profile and other-profile wording. The give button forwards debounced taps to an optional
 * listener.
 */
package com.drarario.daily.user.info.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.user.info.adapter.CarAdapter;
import com.drarario.widget.FixHeightGridView;
import com.drarario.xiaozu.R;
import com.yy.sdk.module.gift.GarageCarInfoV2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserCenterDataCarView extends LinearLayout {

    public interface CarGivingClickListener {
        void onGivingClick();
    }

    private FixHeightGridView mGiftGridView;
    private TextView mGivingGiftSubmit;

    private CarAdapter mAdapterGift;
    /**
     * Working copy owned by this view. Filtering removes items from this copy, so the caller's
     * list is left unmodified.
     */
    private List<GarageCarInfoV2> mGifts = new ArrayList<>();

    private CarGivingClickListener onGivingClickListener;

    private View mGiftNullView;
    private TextView mGiftNullText;

    public UserCenterDataCarView(Context context) {
        super(context);
        initView();
    }

    public UserCenterDataCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserCenterDataCarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Example: three cars with countDown 5, 0 and -1 leave one car in the grid. A null, empty or
     * fully expired list shows the empty view and does not touch the adapter, so the hidden grid
     * keeps its old items.
     */
    public void setData(List<GarageCarInfoV2> gifts) {
        mGifts.clear();
        if (gifts != null && !gifts.isEmpty()) {
            mGifts.addAll(gifts);
            Iterator<GarageCarInfoV2> iterator = mGifts.iterator();
            while (iterator.hasNext()) {
                GarageCarInfoV2 val = iterator.next();
                // A countDown of zero or below counts as expired, so that car is not shown.
                if (val.countDown <= 0) {
                    iterator.remove();
                }
            }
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

    private void setGifts() {
        if (mGifts == null || mGifts.isEmpty()) {
            return;
        }

        // The runnable reads mGifts when it runs, not when it is posted. If setData is called
        // twice before then, the posted runnables copy the latest list.
        post(new Runnable() {
            @Override
            public void run() {
                if (mAdapterGift != null) {
                    CarAdapter adapter = mAdapterGift;
                    if (adapter.cars != null) {
                        adapter.cars.clear();
                    }
                    if (adapter.cars != null && mGifts != null) {
                        adapter.cars.addAll(mGifts);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * true hides the give button and uses the own-profile empty text. false shows the button and
     * uses the other-profile text.
     */
    public void setIsMe(boolean isMe) {
        mGivingGiftSubmit.setVisibility(isMe ? GONE : VISIBLE);
        mGiftNullText.setText(isMe ? getResources().getString(R.string.s_user_center_null_me_car_text) : getResources().getString(R.string.s_user_center_null_car_text));
    }

    private void initView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        View icon = inflater.inflate(R.layout.view_user_center_data_car, this, true);
        mGiftGridView = icon.findViewById(R.id.gift_grid_view);
        mGivingGiftSubmit = icon.findViewById(R.id.giving_car_submit);
        mGiftNullView = icon.findViewById(R.id.gift_null_view);
        mGiftNullText = icon.findViewById(R.id.gift_null_text);

        mAdapterGift = new CarAdapter(getContext());
        mGiftGridView.setAdapter(mAdapterGift);
        mGiftGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        mGivingGiftSubmit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (UserCenterDataCarView.this.onGivingClickListener != null) {
                    UserCenterDataCarView.this.onGivingClickListener.onGivingClick();
                }
            }
        });
    }

    public void setOnGivingClickListener(CarGivingClickListener onGivingClickListener) {
        this.onGivingClickListener = onGivingClickListener;
    }
}
