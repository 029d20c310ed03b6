/*
 * A RecyclerView that drives pull-to-zoom through a PullToZoomBase helper whose container becomes
 * the adapter's header row. setAdapterAndLayoutManager wires the header into the adapter, applies
 * the stored footer visibility and gives header and footer a full row in grids. Touch events go to
 * the zoom helper first, and the list counts as at the top when it cannot scroll further up.
 */
package com.drarario.daily.view.pullzoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 头部可下拉放大的 RecyclerView。头部和尾部由 {@link PullZoomAdapter} 放在第一行和最后一行，
 * 网格布局时它们占满一整行。
 */
public class PullToZoomRecyclerViewEx extends RecyclerView {

    private static final String TAG = "PullToZoomRecyclerViewEx";

    private PullToZoomBase zoom;
    private PullZoomAdapter zoomAdapter;
    /**
     * Kept so that a visibility set before the adapter arrives is still applied in
     * setAdapterAndLayoutManager.
     */
    private boolean hideFooter;

    public PullToZoomRecyclerViewEx(Context context) {
        super(context);
        zoom = new PullToZoomBase(context);
    }

    public PullToZoomRecyclerViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoom = new PullToZoomBase(context);
    }

    public PullToZoomRecyclerViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        zoom = new PullToZoomBase(context);
    }

    public final void setZoomEnabled(boolean enabled) {
        zoom.setZoomEnabled(enabled);
    }

    public final void setZoomView(View view) {
        zoom.setZoomView(view);
    }

    public final void setHeaderView(View view) {
        zoom.setHeaderView(view);
    }

    /**
     * The header height passed here becomes the zoom base height; until it is set to a positive
     * pixel value, zooming stays off.
     */
    public final void setHeaderLayoutParams(AbsListView.LayoutParams params) {
        zoom.setHeaderLayoutParams(params);
    }

    public final void setOnPullZoomListener(PullToZoomBase.PullZoomListener listener) {
        zoom.setOnPullZoomListener(listener);
    }

    public final void setHideFooter(boolean hide) {
        hideFooter = hide;
        if (zoomAdapter != null) {
            zoomAdapter.setFooterVisible(!hide);
        }
    }

    /**
     * Call this instead of setAdapter so that the header container and footer visibility are
     * connected to the adapter.
     */
    public final void setAdapterAndLayoutManager(final PullZoomAdapter adapter, LayoutManager layoutManager) {
        zoomAdapter = adapter;
        adapter.setHeaderView(zoom.getHeaderContainer());
        adapter.setFooterVisible(!hideFooter);
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            // The lookup that was already on the grid is kept and used for data rows, which
            // receive the adapter position unchanged, header offset included.
            final GridLayoutManager.SpanSizeLookup itemLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.isHeaderOrFooter(position)) {
                        // For example, with a span count of 3 the header and footer each take 3
                        // spans, a full row.
                        return grid.getSpanCount();
                    }
                    return itemLookup.getSpanSize(position);
                }
            });
        }
        // The layout manager is set before the adapter, so the span lookup is in place for the
        // first layout.
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // canScrollVertically(-1) is false when the content cannot move further down, which means
        // the list is at the top.
        if (zoom.onTouchEvent(e, !canScrollVertically(-1))) {
            return true;
        }
        return super.onTouchEvent(e);
    }
}
