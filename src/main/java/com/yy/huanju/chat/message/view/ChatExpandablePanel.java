/*
 * Shows a grid of chat tools, each an icon with a label, inside an inflated panel layout. The
 * inner adapter is built once at construction, and callers receive taps through
 * setOnItemClickListener, which hands the listener straight to the grid.
 */
package com.yy.huanju.chat.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.huanju.R;

public final class ChatExpandablePanel extends RelativeLayout {

    private Context mContext;
    private GridView mGridView;
    private BaseAdapter mGridAdapter;

    public ChatExpandablePanel(Context context) {
        this(context, null);
    }

    public ChatExpandablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be assigned before initViews runs, because the adapter reads its label strings from
        // mContext when it is constructed.
        this.mContext = context;
        initViews();
    }

    /**
     * The listener gets the tapped position. Position 0 is the picture entry and 1 is the camera
     * entry, matching the order of the adapter's arrays.
     */
    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mGridView.setOnItemClickListener(listener);
    }

    private void initViews() {
        View v = inflate(getContext(), R.layout.layout_chat_expandable_panel, this);
        mGridView = (GridView) v.findViewById(R.id.gv_chat_tools);
        mGridAdapter = new GridAdapter();
        mGridView.setAdapter(mGridAdapter);
    }

    /**
     * mResIds and mResStr are parallel arrays: index i supplies both the icon and the label of
     * cell i, so they must keep the same length and order.
     */
    class GridAdapter extends BaseAdapter{
        private int[] mResIds = {
                R.drawable.chat_tools_picture,
                R.drawable.chat_tools_camera,
        };

        private String[] mResStr = {
                mContext.getString(R.string.chat_timeline_expand_panel_pic),
                mContext.getString(R.string.chat_timeline_expand_panel_camera),
        };

        @Override
        public int getCount() {
            return mResIds.length;
        }

        @Override
        public Object getItem(int i) {
            // Items carry no data object, so click handlers must work from the position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup viewGroup) {
            // A recycled cell is reused, and only its icon and text are reset.
            if (v == null) {
                v = View.inflate(getContext(), R.layout.chat_expand_single_item, null);
            }
            ImageView expandIv = (ImageView) v.findViewById(R.id.expand_iv);
            TextView expendTv = (TextView) v.findViewById(R.id.expand_tv);
            if (expandIv != null) {
                expandIv.setImageResource(mResIds[i]);
            }
            expendTv.setText(mResStr[i]);
            return v;
        }
    }
}
