/*
 * Shows a full-window guide overlay for a fragment's activity and dismisses it on tap.
 * specialAttentionMask checks that the fragment is present and attached, inflates the guide
 * layout, and makes its three images visible. It adds the layout, inside a new FrameLayout, to the
 * activity's decor view; clearSpecialAttentionGuide removes it and drops every view reference.
 * mSpecialGuideStatus moves from -1 to 0 to 1 while showing, and the tap handler acts only at 1.
 */
package com.yy.huanju.guideutils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;

import com.yy.huanju.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class SpecialAttentionGuide {
    /**
     * Weak, so this helper does not keep the fragment reachable; getContext, getActivity and
     * isDetached all read through it.
     */
    private WeakReference<Fragment> mWeakFragment;

    // 新手引导页
    private static final int SHOW_SPECIAL_ATTENTION_UNKNOW = -1;

    private static final int SHOW_SPECIAL_ATTENTION_INIT = 0;

    private static final int SHOW_SPECIAL_ATTENTION_NEXT = 1;

    /**
     * Restricts annotated ints to the three status constants at compile time; SOURCE retention
     * means nothing remains at runtime.
     */
    @IntDef(value = {SHOW_SPECIAL_ATTENTION_UNKNOW, SHOW_SPECIAL_ATTENTION_INIT, SHOW_SPECIAL_ATTENTION_NEXT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SpecialAttentionStatus {
    }

    private FrameLayout mParent;
    private FrameLayout mHighLightFrameLayout;
    private View mHightLightView;
    private ImageView mIvSpecialAttentionGuide;
    private ImageView mIvSpecialAttentionGuideTip;
    private ImageView mIvSpecialAttentionGuideBtn;
    /**
     * Starts at UNKNOW (-1); only specialAttentionMask changes it, and clearing the guide leaves
     * it as it was.
     */
    private int mSpecialGuideStatus = SHOW_SPECIAL_ATTENTION_UNKNOW;

    public SpecialAttentionGuide(Fragment fragment) {
        mWeakFragment = new WeakReference<>(fragment);
    }

    public void specialAttentionMask() {
        // A null context or activity, or a detached or collected fragment, returns before any
        // state or view is touched.
        if (getContext() == null || getActivity() == null || isDetached()) {
            return;
        }

        // INIT marks that building has begun; it is replaced by NEXT once the three images are
        // visible.
        mSpecialGuideStatus = SHOW_SPECIAL_ATTENTION_INIT;
        if (getActivity().getWindow() != null) {
            mParent = (FrameLayout) getActivity().getWindow().getDecorView();
        }
        mHighLightFrameLayout = new FrameLayout(getContext());
        mHightLightView = LayoutInflater.from(getContext()).inflate(R.layout.layout_special_attention_guide, null);
        mIvSpecialAttentionGuide = mHightLightView.findViewById(R.id.iv_special_attention);
        mIvSpecialAttentionGuideTip = mHightLightView.findViewById(R.id.iv_special_attention_guide_tip);
        mIvSpecialAttentionGuideBtn = mHightLightView.findViewById(R.id.iv_special_attention_guide_button);
        mIvSpecialAttentionGuide.setVisibility(View.VISIBLE);
        mIvSpecialAttentionGuideTip.setVisibility(View.VISIBLE);
        mIvSpecialAttentionGuideBtn.setVisibility(View.VISIBLE);
        mSpecialGuideStatus = SHOW_SPECIAL_ATTENTION_NEXT;
        mHightLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a show the status stays NEXT, so every tap on a shown guide passes this
                // check.
                if (mSpecialGuideStatus == SHOW_SPECIAL_ATTENTION_NEXT) {
                    // The images are hidden before clearing because clearing nulls these fields.
                    mIvSpecialAttentionGuide.setVisibility(View.GONE);
                    mIvSpecialAttentionGuideTip.setVisibility(View.GONE);
                    mIvSpecialAttentionGuideBtn.setVisibility(View.GONE);
                    clearSpecialAttentionGuide();
                }
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        mHighLightFrameLayout.addView(mHightLightView, params);
        mParent.addView(mHighLightFrameLayout);
    }

    public void clearSpecialAttentionGuide() {
        if (mParent != null && mHighLightFrameLayout != null) {
            mParent.removeView(mHighLightFrameLayout);
        }
        if (mHightLightView != null) {
            mHightLightView.setOnClickListener(null);
        }
        mParent = null;
        mHighLightFrameLayout = null;
        mHightLightView = null;
        // Dropping the image references too lets the inflated views be collected along with the
        // overlay.
        mIvSpecialAttentionGuide = null;
        mIvSpecialAttentionGuideTip = null;
        mIvSpecialAttentionGuideBtn = null;
    }

    private Context getContext() {
        if (mWeakFragment != null && mWeakFragment.get() != null) {
            return mWeakFragment.get().getContext();
        }

        return null;
    }

    private Activity getActivity() {
        if(mWeakFragment != null && mWeakFragment.get() != null) {
            return mWeakFragment.get().getActivity();
        }

        return null;
    }

    /**
     * Returns true when the fragment is gone, so a collected fragment counts as detached and
     * blocks showing.
     */
    private boolean isDetached() {
        if(mWeakFragment != null && mWeakFragment.get() != null) {
            return mWeakFragment.get().isDetached();
        }

        return true;
    }

}
