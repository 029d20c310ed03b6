/*
 * Displays a pinned post in a feed list as a stick-top mark plus a single title line. initView
 * inflates the layout and keeps the two text views, and applyItemTransformTo fills them from the
 * post inside a Transform, so it relies on initView having already assigned both fields. setData
 * first runs the inherited binding, then this view's own binding, then adjusts bottom spacing and
 * the bottom line.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class TransformItemZhiDingView extends TransformItemView {

    private static final String TAG = TransformItemZhiDingView.class.getSimpleName();
	
	private TextView mMarkStickTop;
    private TextView titleTextView;

    public TransformItemZhiDingView(Context context) {
        super(context);
    }

    public TransformItemZhiDingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformItemZhiDingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Returns before the rest of the attach handling when mItemViewBinder is set or the item
        // sits inside an inner list view.
        if (mItemViewBinder) {
            Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
            return;
        }
        if (isItemViewInnerListView()) {
            return;
        }
        try {
            Logger.debug(getClass().getSimpleName(), "onAttachedToWindow set image completed.");
        } catch (Exception e) {
            Logger.debug(getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(Transform post) {
        super.setData(post);
        applyItemTransformTo(post);
        // Bottom spacing is always off while mLoadRecommendTopicDataEnable is true; otherwise it
        // follows mItemTransform.itemViewSpaceBottomEnable.
        applyItemViewBottomSpace(mLoadRecommendTopicDataEnable ? false : mItemTransform.itemViewSpaceBottomEnable);
        wrapItemViewBottomLineMatchParent();
    }

    @Override
    public void applyItemTransformTo(Transform post_) {
        // A null Transform or a Transform with no post returns early, so both views keep whatever
        // they last showed.
        Post post = (post_ == null ? null : post_.post);
        if (post == null) {
            return;
        }

        mMarkStickTop.setVisibility(post.isStickTop() ? View.VISIBLE : View.GONE);
        Logger.debug(TAG, "tootp " + post.isStickTop());

        // Falls back to the excerpt when the title is null or "", so a post without a title still
        // shows text.
        String text = post.title;
        if (TextUtils.isEmpty(text)) {
            text = post.excerpt;
        }
        titleTextView.setText(text);
    }

    @Override
    public void updateOperateItemBar(Post post) {
        super.updateOperateItemBar(post);
    }

    @Override
    protected View initView() {
        // Inflated with no parent and not attached; the root is only returned to the caller.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_transform_zhiding, null, false);

        mMarkStickTop = (TextView) rootView.findViewById(R.id.post_mark_stick_top);
        titleTextView = (TextView) rootView.findViewById(R.id.post_list_title);
        return rootView;
    }

    @Override
    protected void destroyView() {
    }

    @Override
    public void setBeenRead(boolean isBeenRead) {

    }
}
