/*
 * Splits the emotion list into pages of ten (2 rows × 5 columns) and builds one grid per page,
 * each with a new EmotionAdapter over that page's slice. Clicking an enabled cell sends the
 * emotion when it is valid and sendable, and sends the slot machine when its name matches. In both
 * cases the panels are reset and receiving is turned off. setReceiveEnable reaches only the
 * adapter of the page built most recently. setEmotions and setmSubItemHeight must come before
 * instantiateItem, since it reads both.
 */
package com.yy.huanju.chatroom;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.component.chatroomPanel.IChatRoomPanelComponent;
import com.yy.huanju.component.wrapper.IActivityServiceWrapper;
import com.yy.huanju.emotion.EmotionManager;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.widget.gridview.OptimizeGridView;
import com.yy.sdk.module.emotion.EmotionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Emotion pages, each laid out as 2 rows of 5 columns.
 */

public class EmotionPlugin implements PluginItem {
    /**
     * Together with PAGE_COLUMN this sets a page size of ten emotions, used both for the page
     * count and for each page's range.
     */
    private static final int PAGE_ROW = 2;
    private static final int PAGE_COLUMN = 5;

    private ChatroomActivity chatroomActivity;

    private List<EmotionInfo> mEmotions = new ArrayList<>();
    private EmotionAdapter adapter;

    private String mAlbumUrlString;

    private AdapterView.OnItemLongClickListener mAlbumItemLongClickListener;
    /**
     * Returning false leaves the long press unconsumed, so it has no effect of its own.
     */
    private AdapterView.OnItemLongClickListener mControllerLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return false;
        }
    };

    private AdapterView.OnItemClickListener mControllerItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
            // Reads the field, which holds the adapter of the most recently built page, not
            // necessarily the one clicked.
            if (adapter.disabled()) {
                return;
            }
            // EmotionAdapter.getItem returns null for out-of-range cells, and this instanceof
            // check filters those out.
            if (adapterView.getAdapter().getItem(i) instanceof EmotionInfo) {
                IChatRoomPanelComponent panelComponent = mWrapper.getComponent().get
                        (IChatRoomPanelComponent.class);
                EmotionInfo emotionInfo = (EmotionInfo) adapterView.getAdapter().getItem(i);
                if (emotionInfo.valid() && emotionInfo.isSendEnable()) {
                    EmotionManager.getInstance().sendEmotion(emotionInfo.id, ConfigLet.myUid());
                    if (panelComponent != null) {
                        panelComponent.initPanelsVisibility(null);
                        panelComponent.setReceiveEnable(false);
                    }
                }
                // Checked apart from the send above, so an entry that is valid, sendable and named
                // as the slot machine triggers both sends.
                if (emotionInfo.cnName.equals(MyApplication.getContext().getString(R.string
                        .slot_machine))) {
                    EmotionManager.getInstance().sendSlotMachine(ConfigLet.myUid());
                    if (panelComponent != null) {
                        panelComponent.initPanelsVisibility(null);
                        panelComponent.setReceiveEnable(false);
                    }
                }
            }
        }
    };

    /**
     * Passed to each new adapter as its icon size in pixels; 0 or less leaves the layout's own
     * size.
     */
    private int mSubItemHeight;

    private IActivityServiceWrapper mWrapper;

    public EmotionPlugin(IActivityServiceWrapper wrapper) {
        mWrapper = wrapper;
    }

    public void setmSubItemHeight(int mSubItemHeight) {
        this.mSubItemHeight = mSubItemHeight;
    }

    public void setEmotions(List<EmotionInfo> emotions) {
        mEmotions = emotions;
    }

    /**
     * Ceiling division by the page size: 23 emotions give 2 full pages plus a remainder of 3, so 3
     * pages; 0 emotions give 0.
     */
    public int getCount() {
        int size = mEmotions == null ? 0 : mEmotions.size();
        int reminder = size % (PAGE_ROW * PAGE_COLUMN);
        int count = size / (PAGE_ROW * PAGE_COLUMN);
        if (reminder == 0) {
            return count;
        } else {
            return count + 1;
        }
    }

    @Override
    public void setReceiveEnable(boolean receiveEnable) {
        // No adapter exists before the first instantiateItem, so the call is ignored until then.
        if (adapter == null) {
            return;
        }
        if (receiveEnable) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position, boolean receiveEnable) {
        // The container's context must be a ChatroomActivity, or this cast throws.
        chatroomActivity = (ChatroomActivity) container.getContext();
        OptimizeGridView gridView;

        // Inflated with no parent and then added to the container explicitly below.
        gridView = (OptimizeGridView) View.inflate(container.getContext(), R.layout
                .layout_controller_panel, null);
        // Each page gets a fresh adapter, and the field is overwritten with the latest one.
        adapter = new EmotionAdapter(container.getContext());
        gridView.setOnItemClickListener(mControllerItemClickListener);
        gridView.setOnItemLongClickListener(mControllerLongClickListener);
        gridView.setAdapter(adapter);

        container.addView(gridView);

        adapter.setImageSize(mSubItemHeight);
        // Runs after the adapter is assigned, so the state is always applied to this page.
        setReceiveEnable(receiveEnable);
        // Example with 23 emotions: page 2 starts at 20 and, as the last page, ends at the list
        // size, 23; page 0 ends at 10.
        int start = position * PAGE_ROW * PAGE_COLUMN;

        int end = position == getCount() - 1 ? mEmotions.size() : (position + 1) * PAGE_ROW *
                PAGE_COLUMN;


        // The adapter gets the same list reference, not a copy of the slice.
        adapter.setEmotions(mEmotions, start, end);

        return gridView;
    }

    /**
     * Sizes the icons of an EmotionAdapter grid from the grid's measured width, but only when no
     * size was set beforehand.
     */
    static class ViewItem {
        GridView mGridView;

        public ViewItem(GridView gridView) {
            mGridView = gridView;
            mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener stays registered and runs on every layout, but returns early
                    // once a size is set.
                    ListAdapter adapterI = mGridView.getAdapter();
                    if (EmotionAdapter.class.isInstance(adapterI)) {
                        EmotionAdapter e = ((EmotionAdapter) adapterI);
                        if (e.getImageSize() > 0) {
                            return;
                        }

                        int hspace = mGridView.getResources().getDimensionPixelSize(R.dimen
                                .mainpage_grid_item_space);

                        // Example: width 500, left and right padding of 10 each, and spacing 10
                        // give (500 − 20 − 40) / 5 = 88 pixels per column.
                        int item_width = (mGridView.getWidth() - mGridView.getPaddingLeft()
                                - mGridView.getPaddingRight() - hspace * (PAGE_COLUMN - 1)) /
                                PAGE_COLUMN;
                        e.setImageSize(item_width);
                        // The size is set after the first binding, so cells are rebound to pick it
                        // up.
                        e.notifyDataSetChanged();
                    }
                }
            });
        }

        private void release() {

        }
    }

}
