/*
 * Shows a guide overlay over an activity's whole window and removes it when tapped.
 * musicUploaderMask inflates the guide layout and sets its image's top margin by whether a banner
 * is shown. It wraps the layout in a new FrameLayout and adds that to the window's decor view,
 * keeping the views in fields so clearUploaderMask can detach them and drop the references. The
 * activity is held weakly, so showing does nothing once it is gone.
 */
package com.yy.huanju.guideutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.OsUtil;

import java.lang.ref.WeakReference;

public class MusicUploaderGuide {
    /**
     * Weak, so this helper does not keep the activity reachable; read only through getActivity,
     * which yields null once the activity is collected.
     */
    private WeakReference<Activity> mWeakContext;

    public MusicUploaderGuide(Activity context) {
        mWeakContext = new WeakReference<>(context);
    }

    /**
     * <p>
     * 新手引导页
     *
     * 是否显示banner
     *
     */
    private FrameLayout mParent;
    private FrameLayout mHighLightFrameLayout;
    private View mHightLightView;
    private ImageView mIvMusicUploader;
    public void musicUploaderMask(boolean isShowBanner) {
        if (getActivity() == null) {
            return;
        }

        if (getActivity().getWindow() != null) {
            mParent = (FrameLayout) getActivity().getWindow().getDecorView();
        }
        mHighLightFrameLayout = new FrameLayout(getActivity());
        mHightLightView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_music_uploader_guide, null);
        mIvMusicUploader = mHightLightView.findViewById(R.id.iv_music_uploader);
        // The cast requires the image's parent in the inflated layout to be a RelativeLayout, or
        // it throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvMusicUploader.getLayoutParams();
        // With a banner the image sits at top margin 204 instead of 178, 26 further down, with the
        // same left margin 64 in both cases.
        if (isShowBanner) {
            layoutParams.setMargins(OsUtil.dpToPx(64), OsUtil.dpToPx(204), OsUtil.dpToPx(0), OsUtil.dpToPx(0));
        } else {
            layoutParams.setMargins(OsUtil.dpToPx(64), OsUtil.dpToPx(178), OsUtil.dpToPx(0), OsUtil.dpToPx(0));
        }
        mIvMusicUploader.setLayoutParams(layoutParams);
        mHightLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the full-window guide dismisses it.
                clearUploaderMask();
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        mHighLightFrameLayout.addView(mHightLightView, params);
        // The fields hold only the most recent overlay, so clearUploaderMask detaches only that
        // one.
        mParent.addView(mHighLightFrameLayout);
    }

    public void clearUploaderMask() {
        if (mParent != null && mHighLightFrameLayout != null) {
            mParent.removeView(mHighLightFrameLayout);
        }
        if (mHightLightView != null) {
            mHightLightView.setOnClickListener(null);
        }
        // Nulling the fields releases the views and makes a second clear call do nothing.
        mParent = null;
        mHighLightFrameLayout = null;
        mHightLightView = null;
    }

    private Activity getActivity() {
        if(mWeakContext != null && mWeakContext.get() != null) {
            return mWeakContext.get();
        }

        return null;
    }
}
