/*
 * Lets a fragment register views built in code for re-skinning by forwarding them to its host
 * activity, which must implement IDynamicNewView, as the skin base activities do.
 */
package com.drarario.daily.skin;

import skin.library.core.base.attr.SkinAttr;
import skin.library.core.base.listener.IDynamicNewView;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * 换肤改造
 */
public abstract class SkinBaseFragment extends Fragment implements IDynamicNewView {

    private IDynamicNewView dynamicViewHost;
    private LayoutInflater layoutInflater;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            dynamicViewHost = (IDynamicNewView) activity;
        } catch (ClassCastException e) {
            // A host that doesn't implement the interface is not rejected here; the failure
            // appears only when applyDynamicViews is called.
            dynamicViewHost = null;
        }
    }

    @Override
    public void applyDynamicViews(View parent, List<SkinAttr> skinAttrs) {
        if (dynamicViewHost == null)
            throw new RuntimeException("IDynamicNewView should be implements !");

        dynamicViewHost.applyDynamicViews(parent, skinAttrs);
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        // Returns the inflater of the attached context; getContext() is null while the fragment is
        // detached.
        return LayoutInflater.from(getContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (dynamicViewHost != null)
            dynamicViewHost = null;
    }

}
