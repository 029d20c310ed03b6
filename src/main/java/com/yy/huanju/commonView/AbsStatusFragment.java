/*
 * Base for status fragments: it keeps the click listener passed to setListener for subclasses to
 * use, and shows the network-unavailable toast on request.
 */
package com.yy.huanju.commonView;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.yy.huanju.R;

import sg.bigo.common.ToastUtils;

public abstract class AbsStatusFragment extends Fragment implements IStatusFragment{
    protected View.OnClickListener mLoadListener;

    @Override
    public void setListener(View.OnClickListener listener) {
        mLoadListener = listener;
    }

    public void checkNetToast() {
        ToastUtils.show(R.string.network_not_capable, 0);
    }
}
