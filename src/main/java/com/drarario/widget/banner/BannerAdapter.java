/*
 * Shows a list of banners in a RecyclerView, one SlidingHeaderItemView per banner, all sharing one
 * size taken from the latest result. setData empties the list whenever it gets a non-null result,
 * then copies in the result's banners and size through appendData; it does not notify the
 * RecyclerView itself. onBindViewHolder passes the banner at a position, plus the shared size, to
 * the row view. It also fits the row with a debounced click listener that forwards to the
 * ItemClickListener held at click time.
 */
package com.drarario.widget.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.util.Logger;

import java.util.ArrayList;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Tag passed to Logger in every debug call of this adapter.
     */
    static final String TAG = BannerAdapter.class.getSimpleName();

    private Context context;
    private boolean attached = false;
    private Callback callback;
    // banner
    ArrayList<BannersResult.Banner> banners = new ArrayList<BannersResult.Banner>();
    // size
    BannersResult.Size size = null;

    public interface Callback {
        public void call();
    }

    /*
     * 构造函数
     */
    public BannerAdapter(Context context, boolean shouldShowActionBar) {
        Logger.debug(TAG, "TransformAdapter: " + getClass().getName());
        this.context = context;
        this.attached = true;

        banners.clear();
    }

    /**
     * 获取数据源长度
     */
    private int getBannerCount() {
        // Treats a null list as empty, so the count is 0 rather than an exception.
        return banners == null ? 0 : banners.size();
    }



    /**
     * 获取对应索引位置的banner信息
     *
     * @param pos 索引位置
     */
    private BannersResult.Banner getBanner(int pos) {
        Logger.debug(TAG, "getItem pos " + pos);
        // An empty or null list yields null, which bindItem passes on to the view; otherwise pos
        // must lie within 0 to size minus 1.
        if (banners == null || banners.size() == 0) {
            return null;
        } else {
            return banners.get(pos);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so there is one kind of row and the viewType given
        // to onCreateViewHolder is ignored.
        return 2;
    }

    private RecyclerView.ViewHolder createViewHolder(int viewType) {
        RecyclerView.ViewHolder holder = null;

        holder = new ItemViewHolder(createItemView());

        return holder;
    }

    /**
     * 绑定条目数据
     */
    private void bindItem(final RecyclerView.ViewHolder holder, final int position) {
        final int itemViewType = getItemViewType(position);

        final ItemViewHolder itemHolder = (ItemViewHolder)holder;

        // banner
        final BannersResult.Banner banner = getBanner(position);

        try {
            // A holder built from a null view has a null bannerView, and such rows are skipped
            // here.
            if (itemHolder != null && itemHolder.bannerView != null) {
                itemHolder.bannerView.setData(banner, size);

                // A new listener replaces the old one on each bind, so a recycled row always
                // reports the banner of its latest position.
                itemHolder.bannerView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // banner
                        if (banner != null) {
                            itemClickListener.onItemClick(v, banner); // 通知监听者
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Failures in setData or listener setup are printed and swallowed, so one bad banner
            // leaves its row as it was without stopping the bind.
            e.printStackTrace();
        }
    }

    /*
     * 条目点击事件
     */
    public static interface ItemClickListener {
        void onItemClick(View view, BannersResult.Banner banner);
    }

    /**
     * The click listeners read this field when a click happens, so setting it after rows are bound
     * still reaches them.
     */
    ItemClickListener itemClickListener = null;

    public final void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private View createDefaultView() {
        return createItemView();
    }

    private View createItemView() {
        return new SlidingHeaderItemView(context);
    }

    /**
     * 数据变更
     */
    public final void setData(BannersResult result) {
        Logger.debug(TAG, "addToBeforeFlush");
        // Any non-null result clears the list, even one with null data; for example, a result
        // whose data is null leaves zero banners while the old size stays.
        if (result != null) {
            banners.clear();
        }

        if (result != null && result.data != null
                && result.data.banners != null) {
            appendData(result);
        }
    }

    /**
     * 数据添加
     */
    private void appendData(BannersResult result) {
        Logger.debug(TAG, "addToTail");
        if (result != null && result.data != null) {
            // The size is replaced before the banners are copied and may be null if the result
            // carries none.
            size = result.data.size;

            // Locks the result's own list while its references are copied, so later changes to
            // that list do not reach this adapter.
            synchronized (result.data.banners) {
                if (result.data.banners != null) {
                    banners.addAll(result.data.banners);
                }
            }
        }
    }

    /**
     * 清理
     */
    private void clearData() {
        // Notifies only when something was removed; an already empty list causes no refresh.
        if (hasData()) {
            banners.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * 查询数据
     */
    private boolean hasData() {
        return banners != null && !banners.isEmpty();
    }

    /**
     * 重置数据
     */
    private void resetData() {
        // Works the same way as clearData: it clears and refreshes only when banners exist.
        if (hasData()) {
            banners.clear();
            this.notifyDataSetChanged();
        }
    }

    private void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The row view is cast to SlidingHeaderItemView, so any other non-null View type throws
     * ClassCastException here.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public SlidingHeaderItemView bannerView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                bannerView = (SlidingHeaderItemView)itemView;
            }
        }
    }

    @Override
    public int getItemCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow slots rather than banners once the list
        // changes.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Builds a fresh banner view from the adapter's context each time, with no parent or
        // layout parameters.
        holder = new ItemViewHolder(new SlidingHeaderItemView(context));

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final int itemViewType = getItemViewType(position);

        final ItemViewHolder itemHolder = (ItemViewHolder)holder;

        // banner
        Logger.debug(TAG, "getItem pos " + position);
        // Same lookup as getBanner: null for an empty list, otherwise the banner at this position.
        final BannersResult.Banner banner = banners == null || banners.size() == 0 ? null : banners.get(position);

        try {
            if (itemHolder != null && itemHolder.bannerView != null) {
                itemHolder.bannerView.setData(banner, size);

                itemHolder.bannerView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // banner
                        if (banner != null) {
                            itemClickListener.onItemClick(v, banner); // 通知监听者
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Errors while filling or wiring the row are printed and not rethrown.
            e.printStackTrace();
        }
    }
}
