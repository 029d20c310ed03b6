/*
 * Shows a horizontal strip of tags in a RecyclerView backed by a TagAdapter, plus an open-all
 * icon, and reports taps to one UnderViewTagListener. The constructors inflate the layout and
 * create the adapter through initView. setTags then refills the adapter, and
 * smoothScrollToNavigationPosition moves the selection and scrolls to it. A tag tap,
 * invokeOnFirstSubTagClicked and the open-all icon all do nothing until
 * setHomeNavigationTagClickedListener has supplied a listener; release drops the listener, the
 * icon's click handler and the adapter reference.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Tags;
import com.drarario.xiaozu.R;

public class HomeNavigationUnderView extends RelativeLayout {
    private static final String TAG = "HomeNavigationView";

    private RecyclerView recyclerView;
    private TagAdapter underAdapter;

    /**
     * onTagSelected fires after a tag is selected by a tap or by invokeOnFirstSubTagClicked.
     * onTagsOpened fires when the open-all icon is tapped.
     */
    public interface UnderViewTagListener {
        void onTagSelected();

        void onTagsOpened();
    }

    private ImageView mOpenAllTagsView;
    private ViewGroup mSubTagsBox;

    private UnderViewTagListener mHomeNavigationTagClickedListener;

    private Context mContext;

    public HomeNavigationUnderView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public HomeNavigationUnderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public HomeNavigationUnderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * Replaces the adapter's tags in place: the old list is cleared, non-empty input is appended,
     * and the adapter is refreshed, so null or empty input leaves an empty strip. After release
     * the adapter reference is null and the call changes nothing.
     */
    public void setTags(Tags tags) {
        TagAdapter underAdapter1 = underAdapter;
        if (underAdapter1 != null) {
            if (underAdapter1.tags != null) {
                underAdapter1.tags.clear();
            }
            if (tags != null && !tags.isEmpty()) {
                underAdapter1.addTags(tags);
            }
            underAdapter1.notifyDataSetChanged();
        }
    }

    /**
     * The selection goes to the adapter first, then the list scrolls so the position is visible.
     * Each step is skipped if its object is null.
     */
    public void smoothScrollToNavigationPosition(int position) {
        if (underAdapter != null) {
            underAdapter.selectTag(position);
        }
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    protected void initView() {

        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.view_home_navigation_under, this, true);

        mSubTagsBox = (ViewGroup) view.findViewById(R.id.sub_tags_box);
        mOpenAllTagsView = (ImageView) view.findViewById(R.id.open_all);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // A horizontal LinearLayoutManager lays the tags out as one scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        underAdapter = new TagAdapter(getContext());
        recyclerView.setAdapter(underAdapter);
        underAdapter.clickListener = new TagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                // Tapping a tag moves the selection and tells the listener only after a listener
                // has been set. Without one, taps do nothing.
                if (mHomeNavigationTagClickedListener != null) {
                    smoothScrollToNavigationPosition(position);
                    mHomeNavigationTagClickedListener.onTagSelected();
                }
            }
        };
        mOpenAllTagsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHomeNavigationTagClickedListener != null && underAdapter != null) {
                    mHomeNavigationTagClickedListener.onTagsOpened();
                }
            }
        });
    }

    public void invokeOnFirstSubTagClicked() {
        if (mHomeNavigationTagClickedListener != null && underAdapter != null) {
            underAdapter.getTag(0);
            // Acts like a tap on position 0: it selects and scrolls to the first tag, then
            // notifies the listener, but only while both a listener and the adapter are present.
            smoothScrollToNavigationPosition(0);
            mHomeNavigationTagClickedListener.onTagSelected();
        }
    }

    /**
     * 释放
     */
    public void release() {
        // After release, invokeOnFirstSubTagClicked and the open-all icon do nothing and setTags
        // changes nothing, because the fields they test are null. smoothScrollToNavigationPosition
        // still scrolls the RecyclerView, which keeps its own adapter.
        if (isNotNull(mHomeNavigationTagClickedListener)) {
            mHomeNavigationTagClickedListener = null;
        }
        if (isNotNull(mOpenAllTagsView)) {
            mOpenAllTagsView.setOnClickListener(null);
            mOpenAllTagsView = null;
        }

        if (isNotNull(mSubTagsBox)) {
            mSubTagsBox = null;
        }

        if (underAdapter != null) {
            underAdapter = null;
        }
    }

    public void setHomeNavigationTagClickedListener(UnderViewTagListener l) {
        this.mHomeNavigationTagClickedListener = l;
    }

    /**
     * 判断变量非空
     */
    public boolean isNotNull(Object obj) {
        return null != obj;
    }
}
