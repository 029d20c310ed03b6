package com.yy.huanju.gift.halfscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.gift.LocalGiftManager;
import com.yy.huanju.gift.adapter.PkgGiftAdapter;
import com.yy.huanju.gift.adapter.PkgGiftViewHolderV2OnClick;
import com.yy.huanju.gift.model.CurrentSelectedGift;
import com.yy.huanju.gift.model.PackageGiftInfo;
import com.yy.huanju.gift.presenter.PkgGiftPresenter;
import com.yy.huanju.gift.view.IPkgGiftView;
import com.yy.sdk.module.gift.CBPurchasedCarInfoV2;
import com.yy.sdk.module.gift.FacePacketInfo;
import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.MoneyInfo;
import com.yy.sdk.protocol.gift.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-gift page of the half-screen board ({@link GiftBoardFragmentV2}). Loads the user's
 * package like GiftPkgFragment, but a tap only selects the gift: the selection (with the count
 * held) is published to GiftBoardFragmentV2's shared mCurrentSelected under pager
 * {@link GiftBoardFragmentV2#PKG_GIFT}, and the board's send button sends it.
 */
public class GiftPkgFragmentV2 extends BaseFragment implements LocalGiftManager.GiftListener, IPkgGiftView {
    private final PkgGiftAdapter mAdapter = new PkgGiftAdapter();
    private PkgGiftPresenter mPresenter;
    private List<PackageInfo> mPackageList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private View mLoading;
    private View mEmpty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_pkg, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter == null) {
            mPresenter = new PkgGiftPresenter(this, getLifecycle());
        }
        mRecyclerView = view.findViewById(R.id.rv_gift_pkg);
        mLoading = view.findViewById(R.id.pg_loading);
        mEmpty = view.findViewById(R.id.empty_layout);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClick(new PkgGiftViewHolderV2OnClick() {
            @Override
            public void onClick(int position) {
                PackageGiftInfo info = mAdapter.getItem(position);
                GiftInfo gift = PkgGiftAdapter.findGift(info);
                if (gift != null) {
                    GiftBoardFragmentV2.Companion.getMCurrentSelected().setValue(
                            new CurrentSelectedGift(GiftBoardFragmentV2.PKG_GIFT, gift, info.getCount()));
                }
            }
        });
        LocalGiftManager.getInstance().addGiftListener(this);
        setVisible(mLoading, mPresenter.isLoading());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null && mPresenter.startLoadData()) {
            setVisible(mLoading, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalGiftManager.getInstance().removeGiftListener(this);
    }

    @Override
    public void show(@NonNull List<PackageInfo> packageList) {
        if (!isResumed()) {
            return;
        }
        if (packageList.isEmpty()) {
            mPackageList = packageList;
            setVisible(mRecyclerView, false);
            setVisible(mLoading, false);
            setVisible(mEmpty, true);
            return;
        }
        mPackageList = packageList;
        refresh();
    }

    @Override
    public void onGiftList(List<GiftInfo> gifts) {
        if (isResumed()) {
            refresh();
        }
    }

    /**
     * The rows need the full gift catalog; until it is cached, the package list waits.
     */
    private void refresh() {
        List<GiftInfo> all = LocalGiftManager.getInstance().getAllGiftV2();
        if (all == null || all.isEmpty() || mPresenter == null) {
            return;
        }
        setVisible(mRecyclerView, true);
        setVisible(mLoading, false);
        setVisible(mEmpty, mPackageList.isEmpty());
        mAdapter.setInfo(mPresenter.sort(all, mPackageList));
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCBPurchasedCarList(List<CBPurchasedCarInfoV2> carList) {
    }

    @Override
    public void onFaceList(List<FacePacketInfo> faces) {
    }

    @Override
    public void onGetGarageCarList(List<GarageCarInfoV2> carList) {
    }

    @Override
    public void onMoneyChange(MoneyInfo[] money) {
    }
}
