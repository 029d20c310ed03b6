/*
 * Pager for the room's bottom function panel, splitting ChatRoomBottomItem entries into pages of
 * 10 (2 rows of 5), each an OptimizeGridView inflated from a layout. Each page gets a new
 * single-page adapter from getSinglePageAdapter, which subclasses can override, filled with that
 * page's items. When every item fits in one row, the first page built shrinks the container to
 * 80dp and clears the flag, so that happens once.
 */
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

public class RoomBottomPagesAdapter extends PagerAdapter {
    private static final String TAG = "RoomBottomPagesAdapter";

    private static final int PAGE_ROW = 2;
    private static final int PAGE_COLUMN = 5;
    protected static final int PAGE_TOLTAL_COUNT = PAGE_ROW * PAGE_COLUMN;

    protected List<MoreFuncSinglePageAdapter.ChatRoomBottomItem> mContentItemList = new ArrayList<>();

    private boolean mShouldHeightShrink;

    private AdapterView.OnItemClickListener mOnItemClickListener;


    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Returns the shrink flag, which is true only for five or fewer items and only until the first
     * page is built.
     */
    public boolean isHidePageIndicator(){
        return mShouldHeightShrink;
    }

    public RoomBottomPagesAdapter(List<MoreFuncSinglePageAdapter.ChatRoomBottomItem> contentList) {
        mContentItemList.addAll(contentList);
        // Five or fewer items fit in the first row, so a single shorter page is enough.
        if (mContentItemList.size() <= PAGE_COLUMN) {
            mShouldHeightShrink = true;
        }
    }

    @Override
    public int getCount() {
        // Ceiling of size / 10: 0 items give 0 pages and 11 give 2.
        float list = mContentItemList.size();
        return (int) Math.ceil(list * 1.0f / PAGE_TOLTAL_COUNT);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OptimizeGridView gridView = (OptimizeGridView) View.inflate(container.getContext(), R.layout.layout_controller_panel, null);
        if (mShouldHeightShrink) {
            ViewGroup.LayoutParams param = container.getLayoutParams();
            param.height = OsUtil.dpToPx(80);
            container.setLayoutParams(param);
            mShouldHeightShrink = false;
        }
        // The listener is attached only when a page is built, so setting it later reaches only
        // pages built after that.
        if (mOnItemClickListener != null) {
            gridView.setOnItemClickListener(mOnItemClickListener);
        }
        MoreFuncSinglePageAdapter singlePageAdapter = getSinglePageAdapter(container.getContext());
        List<MoreFuncSinglePageAdapter.ChatRoomBottomItem> list = new ArrayList<>();
        int size = mContentItemList.size();
        // For 13 items, page 1 takes indices 10 to 12.
        for (int i = position * PAGE_TOLTAL_COUNT; i < size && i < (position + 1) * PAGE_TOLTAL_COUNT; i++) {
            list.add(mContentItemList.get(i));
        }
        singlePageAdapter.setContentItems(list);
        gridView.setAdapter(singlePageAdapter);
        container.addView(gridView);

        return gridView;
    }

    protected MoreFuncSinglePageAdapter getSinglePageAdapter(Context context) {
        return new MoreFuncSinglePageAdapter(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeViewInLayout((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
