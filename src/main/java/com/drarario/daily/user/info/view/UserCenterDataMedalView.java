/*
 * A medal grid that keeps its own copy of the medals passed to setData. It hides the grid when
 * there are none and otherwise posts an update that refills the adapter's medals list. Item clicks
 * look up the tapped medal by position in this view's own list and pass it to an optional
 * listener.
 */
package com.drarario.daily.user.info.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.drarario.daily.api.model.UserInfoMedalResult;
import com.drarario.daily.user.info.adapter.MedalAdapter;
import com.drarario.widget.FixHeightGridView;
import com.drarario.xiaozu.R;

import java.util.ArrayList;
import java.util.List;

public class UserCenterDataMedalView extends LinearLayout {

    private FixHeightGridView mGiftGridView;
    private MedalAdapter mAdapterMedal;
    /**
     * The caller's list is never kept here. setData copies its entries into this list, which is
     * the one item clicks index into.
     */
    private List<UserInfoMedalResult.Medal> mMedals = new ArrayList<>();

    public UserCenterDataMedalView(Context context) {
        super(context);
        initView();
    }

    public UserCenterDataMedalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserCenterDataMedalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * A null list is treated the same as an empty one: the grid is hidden and the adapter is not
     * updated.
     */
    public void setData(List<UserInfoMedalResult.Medal> userMedal) {
        mMedals.clear();
        if (userMedal != null) {
            mMedals.addAll(userMedal);
        }
        if (mMedals.isEmpty()) {
            mGiftGridView.setVisibility(View.GONE);
        } else {
            mGiftGridView.setVisibility(View.VISIBLE);
            setGifts();
        }

    }

    private void setGifts() {
        // This check only matters if setGifts is called some other way, because setData calls it
        // only with a non-empty list.
        if(mMedals == null || mMedals.isEmpty()){
            return;
        }
        // The adapter update is posted to the view's message queue instead of running right away.
        // The runnable reads mMedals when it runs, so it copies the latest contents.
        post(new Runnable() {
            @Override
            public void run() {
                if (mAdapterMedal != null) {
                    List<UserInfoMedalResult.Medal> medals = mMedals;
                    // If the adapter exposes no list, the update is skipped and the grid keeps its
                    // old items.
                    if (mAdapterMedal.medals == null) {
                        return;
                    }
                    mAdapterMedal.medals.clear();
                    if (medals != null) {
                        mAdapterMedal.medals.addAll(medals);
                    }
                    mAdapterMedal.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView() {
        View userCenterDataMedalView = LayoutInflater.from(getContext()).inflate(R.layout.view_user_center_data_medal, this, true);
        mGiftGridView = (FixHeightGridView) userCenterDataMedalView.findViewById(R.id.gift_grid_view);

        mAdapterMedal = new MedalAdapter(getContext());
        mGiftGridView.setAdapter(mAdapterMedal);
        mGiftGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null && mMedals != null) {
                    // The position is used directly as an index into mMedals, which has no bounds
                    // check here.
                    onItemClickListener.onMedalClick(mMedals.get(position));
                }
            }
        });
    }

    public interface OnMedalItemClickListener {
        void onMedalClick(UserInfoMedalResult.Medal medal);
    }

    private OnMedalItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnMedalItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
