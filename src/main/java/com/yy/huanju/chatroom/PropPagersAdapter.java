/*
 * Pager of prop gifts with four per page, each page a single-row GridView backed by a
 * PropSinglePageAdapter over that page's slice. setPropList copies the given list and refreshes.
 * Selection is held once for all pages in mLastSelectedView and mSelectedGiftInfo, so a pick on
 * one page clears the border left on another. Tapping the selected item again deselects it. The
 * outer listener is called on every tap, and a tap that moves the selection calls it twice, first
 * with no gift selected and then with the new one.
 */
package com.yy.huanju.chatroom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.yy.huanju.chatroom.view.LinearLayoutWithBorder;
import com.yy.sdk.module.prop.YuanBaoGiftInfo;

import java.util.ArrayList;
import java.util.List;

public class PropPagersAdapter extends PagerAdapter {
    private static final String TAG = "PropPagersAdapter";

    public static final int PAGE_COLUMN = 4;
    /**
     * Marker value for mLastSelectedPage, which this adapter only stores and returns for its
     * callers.
     */
    public static final int NONE_SELECTED = -1;
    protected static final int PAGE_TOLTAL_COUNT = 4;
    private static final int PAGE_ROW = 1;

    private YuanBaoGiftInfo mSelectedGiftInfo;
    private int mLastSelectedPage = NONE_SELECTED;
    private List<YuanBaoGiftInfo> mContentItemList = new ArrayList<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;

    private LinearLayoutWithBorder mLastSelectedView;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Clears the border and the selection, so getSelectedGiftInfo returns null afterwards.
     */
    public void hideLastSelectedView() {
        if (mLastSelectedView != null) {
            mLastSelectedView.showBorder(false);
        }
        mLastSelectedView = null;
        mSelectedGiftInfo = null;
    }

    public void setLastSelectedPage(int position) {
        mLastSelectedPage = position;
    }

    public int getLastSelectedPage() {
        return mLastSelectedPage;
    }

    /**
     * Four or fewer items fit on one page.
     */
    public boolean isHidePageIndicator() {
        return mContentItemList.size() <= PAGE_TOLTAL_COUNT;
    }

    public PropPagersAdapter() {
    }

    public YuanBaoGiftInfo getSelectedGiftInfo() {
        return mSelectedGiftInfo;
    }

    public void setPropList(List<YuanBaoGiftInfo> propList) {
        this.mContentItemList.clear();
        this.mContentItemList.addAll(propList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ceiling of size / 4: 0 items give 0 pages and 5 give 2.
        float list = mContentItemList.size();
        return (int) Math.ceil(list * 1.0f / PAGE_TOLTAL_COUNT);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = new GridView(container.getContext());
        gridView.setNumColumns(PAGE_COLUMN);

        // For 6 items, page 1 starts at 4 and its end is cut from 8 to 6; the page adapter copies
        // this sublist.
        int start = position * PAGE_TOLTAL_COUNT;
        int end = start + PAGE_TOLTAL_COUNT;
        end = end >= mContentItemList.size() ? mContentItemList.size() : end;
        gridView.setAdapter(new PropSinglePageAdapter(mContentItemList.subList(start, end)));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A selection already exists, so it is cleared and the listener is told before the
                // new pick is handled.
                if (mLastSelectedView != null) {
                    mLastSelectedView.showBorder(false);
                    mSelectedGiftInfo = null;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(parent, view, position, id);
                    }
                    // Same view tapped again: the listener has already seen the cleared selection,
                    // so the item stays deselected.
                    if (mLastSelectedView == view) { // 消除选择礼物
                        mLastSelectedView = null;
                        return;
                    }
                    mLastSelectedView = null;
                }

                // The cast needs each item view's root to be a LinearLayoutWithBorder.
                mLastSelectedView = (LinearLayoutWithBorder) view;
                Adapter adapter = parent.getAdapter();
                // position is relative to this page's slice, so the gift is taken from the page's
                // own adapter and not from mContentItemList.
                mSelectedGiftInfo = (YuanBaoGiftInfo) adapter.getItem(position);

                mLastSelectedView.showBorder(true);

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeViewInLayout((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
