/*
 * Shows one rank list (charisma, contribution or popularity) inside a host fragment, fed by the
 * shared RankModel singleton. The fragment registers as a RankModel callback in onCreate and as a
 * link-connection listener in onYYCreate. It then asks the model for rank data once the network is
 * available and the link reports state 2, and retries on each connection-state change until data
 * arrives. Results come back through onGetHelloListInfosReturn, which keeps the entry matching
 * this fragment's type and pushes it into RankListAdapter and the self-rank banner. Both
 * registrations are undone in onDestroy.
 */
package com.yy.huanju.gift;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.module.userinfo.RankHelloListInfo;
import com.yy.sdk.util.Utils;

import java.util.List;

import sg.bigo.common.ToastUtils;
import sg.bigo.svcapi.linkd.LinkdConnListener;

public class RankFragment extends BaseFragment implements RankModel.IRankModelCallback, LinkdConnListener {
    private static final String TAG = "RankFragment";
    private RankListAdapter mAdapter;
    private ListView mListView;
    /**
     * Entry for this fragment's rank type. It is null until the first matching response, and while
     * it is null the fragment keeps requesting data and shows the progress bar.
     */
    private RankHelloListInfo mRankHelloListInfo;
    private TextView mRankingInfoTextView;
    private RankModel.RankType mRankType;
    private RankModel mRankModel;
    /**
     * Set only through the one-argument constructor and not saved in the arguments, so a fragment
     * rebuilt through the no-argument constructor has it null; the click handler checks for that.
     */
    private Fragment mHostFragment;
    private View mContentView;
    private ProgressBar mProgressBar;
    private TextView emptyTipView;

    public RankFragment() {
    }

    public RankFragment(Fragment fragment) {
        mHostFragment = fragment;
    }

    /**
     * Stores the type's numeric value (e.g. 2 for CONTRIBUTION) under "rankType" so onCreate can
     * rebuild the enum from the arguments.
     */
    public static RankFragment newInstance(RankModel.RankType rankType, Fragment fragment) {
        RankFragment fragmentRet = new RankFragment(fragment);
        Bundle params = new Bundle();
        params.putInt("rankType", rankType.getTypeValue());
        fragmentRet.setArguments(params);

        return fragmentRet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the type back, defaulting to CHARISMA's value 1; RankType.instance throws
        // IllegalArgumentException for any unknown value.
        mRankType = RankModel.RankType.instance(getArguments().getInt("rankType", RankModel.RankType.CHARISMA.getTypeValue()));

        // registerCallback throws if this instance is already registered, so this call must pair
        // with the single unregister in onDestroy.
        mRankModel = RankModel.getInstance();
        //add callback for RankModel
        mRankModel.registerCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LinkdLet.removeConnStatListener(this);
        // unregisterCallback throws when the callback is absent, so this relies on onCreate having
        // registered it.
        mRankModel.unregisterCallback(this);
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();

        LinkdLet.addConnStatListener(this);

        // Loads only while no data is held, so returning to an already filled fragment does not
        // request again.
        if (mRankHelloListInfo == null) {
            reflashData();
        }
    }

    /**
     * Silently skips the request when the model is missing, the service is not bound, the network
     * is down or the link state is not 2; onLinkdConnStat calls it again on later connection
     * changes.
     */
    private void reflashData() {
        if(mRankModel == null) return;
        if(!YYGlobals.isBound()) return;
        boolean repair = Utils.isNetworkAvailable(getContext());
        int state = LinkdLet.connectState();
        if (repair && state == 2) {
            int uid = ConfigLet.myUid();
            int rankType = RankModel.RankType.CHARISMA.ordinal();
            mRankModel.getHelloListInfos(uid, rankType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_main, null, false);
        setupView(view);
        return view;
    }

    private void setupView(View view) {
        mRankingInfoTextView = (TextView) view.findViewById(R.id.fragment_rank_main_ranking_info);
        mListView = (ListView) view.findViewById(R.id.fragment_rank_main_listview);
        mProgressBar = (ProgressBar) view.findViewById(R.id.rank_progressbar);
        emptyTipView = (TextView) view.findViewById(R.id.rank_no_data_tip);
        mContentView = view.findViewById(R.id.rank_content);
        // The adapter needs the type so popularity rows can show a fan count instead of a
        // signature.
        mAdapter = new RankListAdapter(getContext());
        mAdapter.setmType(mRankType);
        mListView.setAdapter(mAdapter);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mHostFragment != null && GiftFragment.class.isInstance(mHostFragment)) {
                    ((GiftFragment) mHostFragment).addSelfToBackStackFlag();
                }

                mAdapter.getItem(position);
            }
        };
        mListView.setOnItemClickListener(listener);

        // Runs once before any data exists, so the progress bar shows until the first response.
        updateView();
    }

    @Override
    public View getScrollToTopActionView() {
        return mListView;
    }

    private void updateView() {
        if (isDestory()) return;
        // A response can arrive before onCreateView has built the views; nothing is drawn then,
        // and the later setupView call renders the stored data.
        if(mContentView == null) return;
        if (mRankHelloListInfo == null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
            
        } else {
            mProgressBar.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }

        if (mRankHelloListInfo != null) {
            mAdapter.setRankHelloListInfo(mRankHelloListInfo);
            mAdapter.notifyDataSetChanged();
        }
        updateRankView();
    }

    private void updateRankView() {
        if (mRankHelloListInfo != null) {
            // A self rank of 0 hides the banner entirely.
            if (mRankHelloListInfo.mSelfRankNow == 0) {
                mRankingInfoTextView.setVisibility(View.GONE);
            } else {
                String info = "";
                int rankedChangedSize = mRankHelloListInfo.getRankChangedSize();
                // A positive change picks the rank-down text and a negative one the rank-up text,
                // both with the absolute amount; e.g. rank 5 with change -3 shows the up text
                // filled with 5 and 3.
                if (rankedChangedSize > 0) {
                    info = getString(R.string.self_rank_down_tips, String.valueOf(mRankHelloListInfo.mSelfRankNow), String
                            .valueOf(Math.abs(rankedChangedSize)));
                } else if (rankedChangedSize == 0) {
                    info = getString(R.string.self_rank_position_tips, String.valueOf(mRankHelloListInfo.mSelfRankNow));
                } else {
                    info = getString(R.string.self_rank_up_tips, String.valueOf(mRankHelloListInfo.mSelfRankNow), String.valueOf
                            (Math.abs(rankedChangedSize)));
                }

                if (!TextUtils.isEmpty(info)) {
                    mRankingInfoTextView.setVisibility(View.VISIBLE);
                    mRankingInfoTextView.setText(info);
                } else {
                    mRankingInfoTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onGetHelloListInfosReturn(List<RankHelloListInfo> helloListInfoList) {
        // Drops responses once the fragment is leaving, since the model notifies every registered
        // callback.
        if (isDetached() || isRemoving()) {
            return;
        }
        // A null or empty list is reported as an error and leaves any held data unchanged.
        if (helloListInfoList == null || helloListInfoList.size() == 0) {
            onReflashDataError(MyApplication.getContext().getString(R.string.toast_rank_get_info_empty));
            return;
        }
        // Keeps the entry whose type matches this fragment; if several match, each one redraws and
        // the last one stays.
        for(RankHelloListInfo info : helloListInfoList) {
            if (info!=null && info.mType == mRankType.getTypeValue()) {
                mRankHelloListInfo = info;
                updateView();
            }
        }
    }

    @Override
    public void onGetHelloListInfosError(int errorCode) {
        // The numeric error code is formatted into the failure message.
        onReflashDataError(String.format(MyApplication.getContext().getString(R.string.toast_rank_get_info_fail), errorCode));
    }

    private void onReflashDataError(final String error) {
        Log.e(TAG, "error = " + error);
        // Always logs, but shows a toast only while the fragment is visible.
        if (isVisible()) {
            ToastUtils.show(error, 0);
        }
    }

    @Override
    public void onLinkdConnStat(int i) {
        // Every connection change retries loading while no data is held.
        if (mRankHelloListInfo == null) {
            reflashData();
        }
    }

    @Override
    public void onLinkdConnCookieChanged(int i, byte[] bytes) {

    }
}
