package com.yy.huanju.commonView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.huanju.R;
import com.yy.huanju.util.NetworkStatUtils;

/**
 * Status screen offering a reload: tapping it calls the listener set by
 * {@link #setListener(View.OnClickListener)}, or shows the no-network toast when offline.
 */
public class ReloadFragment extends AbsStatusFragment {
    private static final String IMG_PARAM = "IMG_PARAM";
    private static final String TXT_PARAM = "TXT_PARAM";

    public static ReloadFragment newInstance(int imgId, int txtId) {
        Bundle args = new Bundle();
        args.putInt(IMG_PARAM, imgId);
        args.putInt(TXT_PARAM, txtId);
        ReloadFragment fragment = new ReloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int imgId = args != null ? args.getInt(IMG_PARAM, 0) : 0;
        int txtId = args != null ? args.getInt(TXT_PARAM, 0) : 0;
        View view = StatusFragmentViews.build(inflater.getContext(), imgId, txtId,
                R.string.network_not_capable, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkStatUtils.isNetworkStrictlyAvailable(getActivity())) {
                    checkNetToast();
                    return;
                }
                if (mLoadListener != null) {
                    mLoadListener.onClick(v);
                }
            }
        });
        return view;
    }
}
