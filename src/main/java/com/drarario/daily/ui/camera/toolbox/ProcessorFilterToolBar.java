/*
 * Shows a horizontal strip of image filters and reports each pick to a FilterToolListener as a
 * ready-made GPUImageFilter. setFilters must run first: it stores the list, builds the adapter and
 * preselects the index saved in ImageProcessor's config. A tap updates the adapter's selection,
 * builds a filter from the tapped item's filterType through GPUImageFilterTools and hands the
 * index and filter to the listener. requestGPUImageFilter re-sends the saved index's filter
 * without a tap. The scroll callbacks fire onScrollStopped once per scroll, and open/close let the
 * tool box show or hide the bar.
 */
package com.drarario.daily.ui.camera.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.logic.camera.filter.FilterItem;
import com.drarario.daily.logic.camera.util.GPUImageFilterTools;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ProcessorFilterToolBar extends RelativeLayout implements ProcessorToolBox.ToolVisibilityListener {

    private static final String TAG = "ProcessorFilterToolBar";

    private Context mContext;

    private HListView bottomToolBar;
    private FilterToolAdapter mFilterAdapter;
    private List<FilterItem> mFilters;

    private FilterToolListener mToolItemClickListener;

    /**
     * Set by scroll callback b() and cleared in a(), so a() only reports a stop when a scroll was
     * actually seen since the last report.
     */
    private boolean isScrolling = false;

    public ProcessorFilterToolBar(Context context) {
        super(context);
        mContext = context;
        this.initViews();
    }

    public ProcessorFilterToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.initViews();
    }

    public ProcessorFilterToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        this.initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.view_custom_camera_filter_tool_bar, this, true);

        bottomToolBar = (HListView) rootView.findViewById(R.id.list_tools);
        bottomToolBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void a(int position) {
                // Reads both fields into locals so the null checks and the uses below work on the
                // same references for the whole call.
                List<FilterItem> tempFilters = mFilters;
                FilterToolAdapter tempFilterAdapter = mFilterAdapter;
                // Does nothing before setFilters has run, and also when the tapped row is already
                // selected. For example, with selectedIndex 2 a tap on position 2 returns here, so
                // the listener is not sent the same filter again.
                if (tempFilterAdapter == null || tempFilters == null
                        || tempFilterAdapter.selectedIndex == position) {
                    return;
                }

                tempFilterAdapter.setSelectedIndex(position);
                // The result is passed on even when null; the log line below records whether a
                // filter or null came back.
                GPUImageFilter filter = GPUImageFilterTools.createFilter(mContext, tempFilters.get(position).filterType);
                Logger.debug(TAG, filter == null ? "Filter null" : filter.getClass().getName());

                if (mToolItemClickListener != null) {
                    mToolItemClickListener.onFilterSelected(position, filter);
                }
            }
        });
        // b() marks the list as scrolling; a() notifies the listener once that scroll has ended.
        bottomToolBar.setOnScrollListener(new AbsHListView.OnScrollListener() {
            @Override
            public void a() {
                if (isScrolling) {
                    if (mToolItemClickListener != null) {
                        mToolItemClickListener.onScrollStopped();
                    }
                    isScrolling = false;
                }
            }

            @Override
            public void b() {
                isScrolling = true;
            }
        });
    }

    /**
     * Each call replaces both the list and the adapter. A null bm falls back to the
     * ic_filter_normal drawable, so the adapter always receives a bitmap.
     */
    public void setFilters(List<FilterItem> filters, Bitmap bm) {
        mFilters = filters;
        if (bm == null) {
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_filter_normal);
        }
        mFilterAdapter = new FilterToolAdapter(mContext, filters, bm);

        // The selection comes from the shared ImageProcessor config rather than from this view, so
        // a new adapter opens on the filter index stored there.
        int filterIndex = ImageProcessor.getInstance().config.filterIndex;
        mFilterAdapter.setSelectedIndex(filterIndex);

        bottomToolBar.setAdapter(mFilterAdapter);
    }

    /**
     * Sends the listener a new filter for the config's filterIndex without changing the list's
     * selection. It reads mFilterAdapter, so setFilters must have been called first; without a
     * listener it does nothing.
     */
    public void requestGPUImageFilter() {
        if (mToolItemClickListener != null) {
            int filterIndex = ImageProcessor.getInstance().config.filterIndex;
            FilterItem item = (FilterItem) mFilterAdapter.getItem(filterIndex);
            mToolItemClickListener.onFilterSelected(filterIndex,
                    GPUImageFilterTools.createFilter(mFilterAdapter.context, item.filterType));
        }
    }

    public void refresh() {
        // Redraws the rows from the current adapter's data; it depends on setFilters having
        // created the adapter.
        mFilterAdapter.notifyDataSetChanged();
    }

    @Override
    public void open() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void close() {
        // INVISIBLE hides the bar but keeps its space in the layout, so neighbouring views do not
        // move.
        setVisibility(View.INVISIBLE);
    }

    public List<FilterItem> getFilters() {
        return mFilters;
    }

    public FilterToolAdapter getFilterAdapter() {
        return mFilterAdapter;
    }

    public interface FilterToolListener {
        void onFilterSelected(int index, GPUImageFilter filter);

        void onScrollStopped();
    }

    public void setOnToolItemClickListener(FilterToolListener listener) {
        mToolItemClickListener = listener;
    }

}
