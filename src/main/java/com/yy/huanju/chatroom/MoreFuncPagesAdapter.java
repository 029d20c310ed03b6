package com.yy.huanju.chatroom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.viewpager.widget.PagerAdapter;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.widget.gridview.OptimizeGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over bottom-bar items with PAGE_TOLTAL_COUNT (10) cells per page. Red-star marks are kept
 * here as decimal strings and forwarded to the page adapter built last.
 */
public class MoreFuncPagesAdapter extends PagerAdapter {

    private static final String TAG = "MoreFuncPagesAdapter";
    private static final int PAGE_COLUMN = 5;
    private static final int PAGE_ROW = 2;
    //一页展示10个item
    protected static final int PAGE_TOLTAL_COUNT = PAGE_COLUMN * PAGE_ROW;

    protected List<MoreFuncSinglePageAdapter.ChatRoomBottomItem> mContentItemList = new ArrayList<>();
    private MoreFuncSinglePageAdapter singleAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private boolean mShouldHeightShrink;
    // The container's height before it was shrunk, 0 while it is not shrunk.
    private int mUnshrunkHeight;
    private List<String> mShowRedStarItemList = new ArrayList<>();

    /**
     * The list is copied. Five items or fewer fit in one row, so the flag asks the next built page
     * to shrink the container; a longer list clears it, and the next built page gives the
     * container its height back. The flag is also cleared once that page is built, so
     * isHidePageIndicator reports true only until then.
     */
    public void setContentItemList(List<MoreFuncSinglePageAdapter.ChatRoomBottomItem> contentItemList) {
        mContentItemList.clear();
        mContentItemList.addAll(contentItemList);
        mShouldHeightShrink = mContentItemList.size() <= PAGE_COLUMN;
        notifyDataSetChanged();
    }

    /**
     * A duplicate id is ignored. The page adapter matches ids against each item's bitmapRes.
     */
    public void addRedStarItem(int itemId) {
        if (!mShowRedStarItemList.contains(""+itemId)) {
            mShowRedStarItemList.add(""+itemId);
            if (singleAdapter != null) {
                singleAdapter.addRedStarItem(itemId);
            }
            notifyDataSetChanged();
        }
    }

    public void removeRedStarItem(int itemId) {
        if (mShowRedStarItemList.contains(""+itemId)) {
            mShowRedStarItemList.remove(""+itemId);
            if (singleAdapter != null) {
                singleAdapter.removeRedStarItem(itemId);
            }
            notifyDataSetChanged();
        }
    }

    public void clearRedStartItem() {
        mShowRedStarItemList.clear();
        if (singleAdapter != null) {
            singleAdapter.clearRedStartItem();
        }
        notifyDataSetChanged();
    }

    public void notifyRoomFlagChange() {
        if (singleAdapter != null) {
            singleAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public boolean isHidePageIndicator() {
        return mShouldHeightShrink;
    }

    @Override
    public int getCount() {
        // Page count is the item count divided by 10, rounded up: 0 items give 0 pages, 10 give 1
        // and 11 give 2.
        return (int) Math.ceil(mContentItemList.size() * 1.0f / PAGE_TOLTAL_COUNT);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OptimizeGridView panel = (OptimizeGridView) View.inflate(container.getContext(),
                R.layout.layout_controller_panel, null);

        // This runs once: the first page built after the flag is set fixes the container at 80 dp,
        // and later pages keep that height until a list of more than five items is built.
        if (mShouldHeightShrink) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            if (mUnshrunkHeight == 0) {
                mUnshrunkHeight = layoutParams.height;
            }
            layoutParams.height = OsUtil.dpToPx(80);
            container.setLayoutParams(layoutParams);
            mShouldHeightShrink = false;
        } else if (mUnshrunkHeight != 0 && mContentItemList.size() > PAGE_COLUMN) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.height = mUnshrunkHeight;
            container.setLayoutParams(layoutParams);
            mUnshrunkHeight = 0;
        }

        if (mOnItemClickListener != null) {
            panel.setOnItemClickListener(mOnItemClickListener);
        }

        // Each page gets a fresh adapter and the field keeps only the last one. Other pages pick
        // up changes when notifyDataSetChanged rebuilds them.
        singleAdapter = getSinglePageAdapter(container.getContext());
        singleAdapter.addRedStarItems(mShowRedStarItemList);

        List<MoreFuncSinglePageAdapter.ChatRoomBottomItem> items = new ArrayList<>();
        // Copies at most 10 items starting at position * 10. For example, with 23 items, page 2
        // gets items 20 to 22.
        for (int start = position * PAGE_TOLTAL_COUNT, end = start + PAGE_TOLTAL_COUNT; start < end; start++) {
            if (start >= mContentItemList.size()) {
                break;
            }
            items.add(mContentItemList.get(start));
        }
        singleAdapter.setContentItems(items);
        panel.setAdapter(singleAdapter);
        container.addView(panel);
        return panel;
    }

    protected MoreFuncSinglePageAdapter getSinglePageAdapter(Context context) {
        return new MoreFuncSinglePageAdapter(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The view is removed without requesting a new layout pass.
        container.removeViewInLayout(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, which
        // refreshes their items and red stars.
        return POSITION_NONE;
    }
}
