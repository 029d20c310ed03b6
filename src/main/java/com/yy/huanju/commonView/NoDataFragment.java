/*
 * Shows an empty-list placeholder with an icon and a tip string, and retries through mLoadListener
 * when tapped while the network is available. Both resource ids come from saved state first, then
 * from the arguments set by newInstance, then from built-in defaults. The resolved values are
 * saved again so they survive recreation.
 */
package com.yy.huanju.commonView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.util.NetworkStatUtils;

public class NoDataFragment extends AbsStatusFragment {

    private static final String TIP_PARAM = "TIP_PARAM";
    private static final String DRAWABLE_PARAM = "DRAWABLE_PARAM";
    private int mTip;
    private int mDrawable;
    /**
     * Works as in the network error view: with no network it shows a toast, and otherwise the load
     * listener gets the click.
     */
    private View.OnClickListener mSelfListener = new View.OnClickListener() {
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
    };

    public static NoDataFragment newInstance() {
        NoDataFragment fragment = new NoDataFragment();
        return fragment;
    }

    /**
     * dr is a drawable resource id and tip is a string resource id. Passing 0 for either falls
     * back to the default when the view is created.
     */
    public static NoDataFragment newInstance(int dr, int tip) {
        Bundle args = new Bundle();
        args.putInt(TIP_PARAM, tip);
        args.putInt(DRAWABLE_PARAM, dr);
        NoDataFragment fragment = new NoDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater inflater2 = LayoutInflater.from(getActivity());
        View view = inflater2.inflate(R.layout.fragment_no_data, container, false);

        view.setOnClickListener(mSelfListener);

        // Saved state takes priority over arguments because onSaveInstanceState stores the values
        // already resolved.
        if (savedInstanceState != null) {
            mTip = savedInstanceState.getInt(TIP_PARAM, R.string.no_list_data);
            mDrawable = savedInstanceState.getInt(DRAWABLE_PARAM, R.drawable.icon_neirongkong);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                mTip = args.getInt(TIP_PARAM, R.string.no_list_data);
                mDrawable = args.getInt(DRAWABLE_PARAM, R.drawable.icon_neirongkong);
            } else {
                mTip = R.string.no_list_data;
                mDrawable = R.drawable.icon_neirongkong;
            }
        }

        // Zero or negative ids count as unset, so newInstance(0, 0) ends up with the default
        // string and icon.
        if (mTip <= 0) {
            mTip = R.string.no_list_data;
        }
        if (mDrawable <= 0) {
            mDrawable = R.drawable.icon_neirongkong;
        }

        ImageView noDataIcon = (ImageView) view.findViewById(R.id.no_data_icon);
        // mDrawable must name a drawable and mTip a string resource, or these resource lookups
        // throw.
        noDataIcon.setImageDrawable(getResources().getDrawable(mDrawable));

        ((TextView) view.findViewById(R.id.no_data_text)).setText(getString(mTip));

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TIP_PARAM, mTip);
        outState.putInt(DRAWABLE_PARAM, mDrawable);
    }


}
