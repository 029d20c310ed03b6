/*
 * Hosts two inflated child headers, one showing the post's author and one showing its time, and
 * shows one of them for each bound post. onFinishInflate looks both children up by id. setData
 * then picks one child from the configured head type and the post, hides the other, and hands it
 * the transform along with the UI type and subscribe source. The setters only store values and
 * push nothing to the children, so callers must call them before setData for the values to reach
 * the chosen child. Click listeners are forwarded to both children.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.ui.home.optimize.TransformListener;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class TransformItemAboveHeader extends RelativeLayout {

    private static final String TAG = TransformItemAboveHeader.class.getSimpleName();

    /**
     * Head types accepted by setItemAboveHeadType: TYPE_TIME always selects the time header, and
     * TYPE_WRAP or any other value decides per post.
     */
    public static final int TYPE_WRAP = 0;
    public static final int TYPE_TIME = 2;

    private TransformItemAboveHeaderTimeView mItemHeaderTimeView;
    private TransformItemAboveHeaderUserView mItemHeaderUserView;

    protected int mItemAboveHeadType = TYPE_WRAP;
    protected boolean mItemViewBinder = false;
    protected String mSubsFrom;
    protected String mUIType;

    public TransformItemAboveHeader(Context context) {
        super(context);
    }

    public TransformItemAboveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformItemAboveHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both child references stay null until this runs, so anything that touches them must come
        // after inflation.
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setData(Transform transform) {
        applyItemTransformTo(transform);
    }

    /**
     * Does nothing when the transform or its post is null, so the previously shown child and its
     * data stay on screen.
     */
    public void applyItemTransformTo(Transform transform) {
        Post post = null == transform ? null : transform.post;
        if (null != post) {
            TransformItemAboveHeaderItemView itemView = null;
            switch (mItemAboveHeadType) {
                case TYPE_TIME:
                    itemView = applyItemAboveTimeHeader();
                    break;

                case TYPE_WRAP:
                default:
                    // With TYPE_WRAP, a post for which withUser() returns true gets the user
                    // header; every other post falls back to the time header.
                    if (post.withUser()) {
                        itemView = applyItemAboveUserHeader();
                    } else {
                        itemView = applyItemAboveTimeHeader();
                    }

                    break;
            }

            if (null != itemView) {
                // Visibility is switched before this call on purpose: both children skip binding
                // while they are GONE, so binding the hidden one first would leave it empty.
                itemView.setData(transform);
                itemView.setUIType(mUIType);
                itemView.setSubscribeFrom(mSubsFrom);
                Logger.debug(TAG, "ItemAboveHeadType: applyItemTo " + itemView.getClass().getSimpleName());
            }
        }
    }

    public void setItemAboveHeadType(int itemHeaderType) {
        mItemAboveHeadType = itemHeaderType;
    }

    public void setItemViewBinder(boolean itemViewBinder) {
        mItemViewBinder = itemViewBinder;
    }

    public void setUIType(String uiType) {
        mUIType = uiType;
    }

    public void setSubscribeFrom(String subsFrom) {
        mSubsFrom = subsFrom;
    }

    /**
     * Returns false before inflation, as well as when the user header is hidden or invisible.
     */
    public boolean aboveHeaderUserVisible() {
        return null != mItemHeaderUserView && mItemHeaderUserView.getVisibility() == View.VISIBLE;
    }

    public boolean aboveHeaderTimeVisible() {
        return null != mItemHeaderTimeView && mItemHeaderTimeView.getVisibility() == View.VISIBLE;
    }

    /**
     * Requires onFinishInflate to have found both children, because the visibility calls
     * dereference them without null checks.
     */
    private TransformItemAboveHeaderItemView applyItemAboveUserHeader() {
        mItemHeaderUserView.setVisibility(View.VISIBLE);
        mItemHeaderTimeView.setVisibility(View.GONE);
        return mItemHeaderUserView;
    }

    private TransformItemAboveHeaderItemView applyItemAboveTimeHeader() {
        mItemHeaderUserView.setVisibility(View.GONE);
        mItemHeaderTimeView.setVisibility(View.VISIBLE);
        return mItemHeaderTimeView;
    }

    public boolean attachUndleLine() {
        return false;
    }

    /**
     * Looks up the children by id in the already inflated hierarchy rather than inflating anything
     * itself.
     */
    protected View initView() {
        mItemHeaderUserView = (TransformItemAboveHeaderUserView) findViewById(R.id.item_above_header_user);
        mItemHeaderTimeView = (TransformItemAboveHeaderTimeView) findViewById(R.id.item_above_header_time);
        return this;
    }

    /**
     * A child that has not been found yet is skipped, so a listener set before inflation is not
     * applied to it.
     */
    public void setOnItemViewClickListener(TransformListener itemViewClick) {
        if (null != mItemHeaderUserView) {
            mItemHeaderUserView.setOnItemViewClickListener(itemViewClick);
        }
        if (null != mItemHeaderTimeView) {
            mItemHeaderTimeView.setOnItemViewClickListener(itemViewClick);
        }
    }

}
