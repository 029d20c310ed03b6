/*
 * Shows a bottom-anchored picker of animated emoticons that is built entirely in code. Calling
 * show() starts loadCategories, which refills mCategories, rebuilds the tab row and selects the
 * first unlocked category. selectCategory resets the paging state and asks loadNextPage for page
 * 1. After that, the grid's scroll listener requests each further page whenever the last cell is
 * visible. The fields mCategoryId, mPage, mLoading and mHasMore are shared by every callback. Each
 * response checks the category id it was started for, so a late answer for an old tab is dropped.
 */
package com.yy.huanju.chat.message;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.drarario.daily.ItemActionListener;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Emoticon;
import com.drarario.daily.api.model.EmoticonCategory;
import com.drarario.daily.api.model.EmoticonCategoryResult;
import com.drarario.daily.api.model.EmoticonResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.im.ImStatus;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.huanju.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区表情（GIF）选择框：上方是表情组（上锁的组不列出），下方是所选组的表情，滑到底加载下一页。
 * 点中一个表情后把它的地址放在 ImStatus.detail 里交给 listener.onItemClick，然后关闭。
 */
public class GifPickerDialog extends Dialog {

    private static final String TAG = "GifPickerDialog";
    /**
     * Passed unchanged as the first argument of both DailyApi calls.
     */
    private static final String API_FLAG = "hello";
    private static final int COLUMNS = 4;
    /** 每页条数，与 DailyApi.getEmoticons 请求的 limit 相同 */
    private static final int PAGE_SIZE = 20;

    /**
     * May be null; the click handler checks it before calling and closes the dialog either way.
     */
    private final ItemActionListener mListener;
    private final LinearLayout mTabs;
    private final GridView mGrid;
    private final TextView mEmptyView;
    /**
     * Holds only the current category's emoticons, in page order, and is emptied on every category
     * switch.
     */
    private final EmoticonAdapter mAdapter = new EmoticonAdapter();
    /**
     * Unlocked categories from the latest successful category response, in server order; showTabs
     * builds one tab per entry.
     */
    private final List<EmoticonCategory> mCategories = new ArrayList<>();

    /**
     * -1 means nothing is selected, and loadNextPage refuses to run while the value is negative.
     * selectCategory ignores an id equal to this value.
     */
    private int mCategoryId = -1;
    /**
     * The last page that arrived with items; the next request asks for mPage + 1, so a fresh
     * category starts at page 1.
     */
    private int mPage = 0;
    /**
     * True while a page request is in flight, so the many onScroll calls made while the end is
     * visible send only one request.
     */
    private boolean mLoading = false;
    /**
     * Cleared when a page comes back empty or failed, or shorter than PAGE_SIZE; it stays true
     * after a network error so a later scroll retries.
     */
    private boolean mHasMore = true;

    public GifPickerDialog(Context context, ItemActionListener listener) {
        super(context);
        mListener = listener;
        // requestWindowFeature has to run before setContentView, which is called at the end of
        // this constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 8dp is reused for the root padding, the empty-text padding and both grid spacings.
        int padding = dp(8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabScroll.setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        tabScroll.addView(mTabs);
        root.addView(tabScroll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setPadding(padding, padding, padding, padding);
        mEmptyView.setVisibility(View.GONE);
        root.addView(mEmptyView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mGrid = new GridView(context);
        mGrid.setNumColumns(COLUMNS);
        mGrid.setVerticalSpacing(padding);
        mGrid.setHorizontalSpacing(padding);
        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // getItem returns null for an out-of-range position, so a click that races with
                // clear() does nothing.
                Emoticon emoticon = mAdapter.getItem(position);
                if (emoticon == null) {
                    return;
                }
                // The id goes into code and the image URL into detail; this object is all the
                // listener receives.
                ImStatus status = new ImStatus();
                status.code = emoticon.id;
                status.detail = emoticon.url;
                if (mListener != null) {
                    mListener.onItemClick(status);
                }
                dismiss();
            }
        });
        mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll also fires on layout, not only on finger movement. Example: with 20
                // items, first visible 12 and 8 visible, 12 + 8 >= 20 triggers a load. The
                // totalItemCount > 0 check stops an empty grid from firing, since page 1 is
                // started by selectCategory.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        root.addView(mGrid, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(320)));

        setContentView(root);
        // A touch outside the window cancels the dialog, and no item is delivered.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // Stretches the window across the screen width and pins it to the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        // Runs on every show. If the first category's id equals mCategoryId from an earlier show,
        // selectCategory returns early and the items already loaded stay.
        loadCategories();
    }

    private void loadCategories() {
        DailyApi.getEmoticonCategories(API_FLAG, new ApiListener<EmoticonCategoryResult>() {
            @Override
            public void onResponse(EmoticonCategoryResult response) {
                // Cleared before filtering, so a failed or empty response leaves no tabs and shows
                // the empty view.
                mCategories.clear();
                if (response != null && response.result() && response.data != null) {
                    for (EmoticonCategory category : response.data) {
                        if (category != null && !category.islockStatus()) {
                            mCategories.add(category);
                        }
                    }
                }
                showTabs();
                if (mCategories.isEmpty()) {
                    // The server message is shown only when the response enables it; otherwise the
                    // empty view shows an empty string.
                    showEmpty(response != null && response.messageEnable() ? response.message : "");
                } else {
                    selectCategory(mCategories.get(0).id);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the success path, this leaves mCategories and the existing tabs
                // untouched.
                Log.w(TAG, "load emoticon categories failed: " + error);
                showEmpty("");
            }
        });
    }

    private void showTabs() {
        // Tabs are rebuilt from scratch, and new TextViews get the default text color until
        // selectCategory recolors them.
        mTabs.removeAllViews();
        for (final EmoticonCategory category : mCategories) {
            TextView tab = new TextView(getContext());
            tab.setText(category.name);
            tab.setPadding(dp(10), dp(6), dp(10), dp(6));
            // The boxed Integer id is what selectCategory compares against with
            // Integer.valueOf(id).equals(tag).
            tab.setTag(category.id);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCategory(category.id);
                }
            });
            mTabs.addView(tab);
        }
    }

    private void selectCategory(int categoryId) {
        // Tapping the current tab does not reload it.
        if (categoryId == mCategoryId) {
            return;
        }
        mCategoryId = categoryId;
        // Colors the matching tab black and the others gray. The cast holds because showTabs adds
        // only TextViews.
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            View tab = mTabs.getChildAt(i);
            ((TextView) tab).setTextColor(Integer.valueOf(categoryId).equals(tab.getTag())
                    ? Color.BLACK : Color.GRAY);
        }
        mAdapter.clear();
        mPage = 0;
        mHasMore = true;
        // Clearing mLoading lets the new category request at once even if an old request is still
        // running; its answer is discarded by the categoryId check.
        mLoading = false;
        loadNextPage();
    }

    private void loadNextPage() {
        // Skips the request while one is in flight, after the last page, or before any category is
        // chosen.
        if (mLoading || !mHasMore || mCategoryId < 0) {
            return;
        }
        mLoading = true;
        // Captured so the callbacks can tell whether the user switched tabs meanwhile.
        final int categoryId = mCategoryId;
        final int page = mPage + 1;
        DailyApi.getEmoticons(API_FLAG, categoryId, page, PAGE_SIZE, new ApiListener<EmoticonResult>() {
            @Override
            public void onResponse(EmoticonResult response) {
                // mLoading is left alone here because selectCategory already reset it for the new
                // category.
                if (categoryId != mCategoryId) {
                    return; // 已切到别的组
                }
                mLoading = false;
                List<Emoticon> list = (response != null && response.result()) ? response.data : null;
                if (list == null || list.isEmpty()) {
                    // mPage is not advanced, and no further requests are made for this category.
                    mHasMore = false;
                } else {
                    mPage = page;
                    // A full page means there may be more. Example: 20 items keeps paging on,
                    // while 13 items marks the end. The count includes null entries that addAll
                    // later skips.
                    mHasMore = list.size() >= PAGE_SIZE;
                    mAdapter.addAll(list);
                }
                // The empty view appears only when the category has nothing at all; once any item
                // exists, a later empty page just hides it.
                if (mAdapter.getCount() == 0) {
                    showEmpty(response != null && response.messageEnable() ? response.message : "");
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (categoryId != mCategoryId) {
                    return;
                }
                mLoading = false;
                Log.w(TAG, "load emoticons failed: " + error);
                // Items already loaded stay visible, and no message replaces them.
                if (mAdapter.getCount() == 0) {
                    showEmpty("");
                }
            }
        });
    }

    private void showEmpty(String message) {
        mEmptyView.setText(message);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. Example: 8dp at density 2.75 gives 22.0 + 0.5 = 22.5, which
        // truncates to 22.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private final class EmoticonAdapter extends BaseAdapter {
        private final List<Emoticon> mItems = new ArrayList<>();

        void clear() {
            mItems.clear();
            notifyDataSetChanged();
        }

        /**
         * Null entries are dropped, so getCount can grow by less than the page size.
         */
        void addAll(List<Emoticon> items) {
            for (Emoticon item : items) {
                if (item != null) {
                    mItems.add(item);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Emoticon getItem(int position) {
            return (position >= 0 && position < mItems.size()) ? mItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across clear().
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SimpleDraweeView view;
            // Recycled cells are reused, and only the controller is replaced.
            if (convertView instanceof SimpleDraweeView) {
                view = (SimpleDraweeView) convertView;
            } else {
                view = new SimpleDraweeView(parent.getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(72)));
            }
            // setOldController lets Fresco reuse the cell's previous controller instead of
            // creating a new one for each bind.
            Emoticon emoticon = mItems.get(position);
            // GIF 表情自动播放
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(emoticon.url)
                    .setAutoPlayAnimations(true)
                    .setOldController(view.getController())
                    .build());
            return view;
        }
    }
}
