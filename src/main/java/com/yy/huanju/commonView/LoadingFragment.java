package com.yy.huanju.commonView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.huanju.R;

/**
 * Status screen shown while a page loads: an icon (or a spinner when none is given) and a text.
 */
public class LoadingFragment extends AbsStatusFragment {
    private static final String IMG_PARAM = "IMG_PARAM";
    private static final String TXT_PARAM = "TXT_PARAM";

    public static LoadingFragment newInstance(int imgId, int txtId) {
        Bundle args = new Bundle();
        args.putInt(IMG_PARAM, imgId);
        args.putInt(TXT_PARAM, txtId);
        LoadingFragment fragment = new LoadingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int imgId = args != null ? args.getInt(IMG_PARAM, 0) : 0;
        int txtId = args != null ? args.getInt(TXT_PARAM, 0) : 0;
        View view = StatusFragmentViews.build(inflater.getContext(), imgId, txtId,
                R.string.s_status_tip_loading, true);
        // Swallows touches so the content underneath is not clickable while loading.
        view.setClickable(true);
        return view;
    }
}
