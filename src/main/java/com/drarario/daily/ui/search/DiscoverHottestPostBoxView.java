/*
 * Shows one post box as a title over a fixed-height grid of its posts. initView inflates the
 * layout into this view, attaches the adapter to the grid and hides the more control.
 * setHotPostBox then sets the title and replaces the adapter's posts. After releaseView drops the
 * adapter, setHotPostBox returns without doing anything.
 */
package com.drarario.daily.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.daily.api.model.HotPostBox;
import com.drarario.widget.FixHeightGridView;
import com.drarario.xiaozu.R;

public class DiscoverHottestPostBoxView extends LinearLayout {

    private static final String TAG = DiscoverHottestPostBoxView.class.getSimpleName();

    private TextView mPostBoxTitle; // 话题名字

    private HottestPostBoxAdapter mPostAdapter = null;
    private OnHeaderTopViewClickListener onHeaderTopViewClickListener;

    public DiscoverHottestPostBoxView(Context context) {
        this(context, null);
    }

    public DiscoverHottestPostBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        // With attachToRoot set, the layout's views are added directly as children of this
        // LinearLayout.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_discover_hottest_postbox, this, true);

        // The grid id comes from a different R class than the other ids, so the layout must define
        // that id.
        final FixHeightGridView postGridView = (FixHeightGridView) rootView.findViewById(com.yy.huanju.R.id.gridview);
        mPostAdapter = new HottestPostBoxAdapter(getContext());
        postGridView.setAdapter(mPostAdapter);

        mPostBoxTitle = (TextView) rootView.findViewById(R.id.post_box_name);

        rootView.findViewById(R.id.topic_more).setVisibility(GONE);
    }

    public void setHotPostBox(HotPostBox hotPostBox) {
        if (null == mPostAdapter) {
            return;
        }

        if (null == hotPostBox) {
            return;
        }

        mPostBoxTitle.setText(hotPostBox.title);

        // If the adapter holds no posts list, only the title changes and the grid is left as it
        // was.
        if (null != mPostAdapter.posts) {
            mPostAdapter.clear();
            if (null != hotPostBox) {
                mPostAdapter.addPosts(hotPostBox.posts);
                mPostAdapter.notifyDataSetChanged();
            }
        }
    }

    public void releaseView() {
        // Removing the children and dropping the references leaves this view unable to take new
        // data.
        this.removeAllViews();

        if (null != mPostAdapter) {
            mPostAdapter = null;
        }

        if (null != mPostBoxTitle) {
            mPostBoxTitle = null;
        }
    }

    public void setHeaderTopViewClickListener(OnHeaderTopViewClickListener listener) {
        this.onHeaderTopViewClickListener = listener;
    }

    public static interface OnHeaderTopViewClickListener {
        void onClick();
    }

}
