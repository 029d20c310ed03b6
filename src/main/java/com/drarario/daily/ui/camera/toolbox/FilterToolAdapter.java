/*
 * Supplies the rows of a filter picker: each row shows a filter item's icon, loaded from a
 * drawable resource id, and its name, and the row at the selected index has its border view marked
 * selected. setSelectedIndex stores the index and then refreshes the list, and getView applies the
 * border state as each row is bound. getGpuFilter turns the item at a position into a
 * GPUImageFilter by passing the item's filterType to GPUImageFilterTools. Rows are recycled
 * through a holder kept as the view's tag, so child lookups and sizing happen only once per
 * inflated view.
 */
package com.drarario.daily.ui.camera.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.logic.camera.filter.FilterItem;
import com.drarario.daily.logic.camera.util.GPUImageFilterTools;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.Logger;
import com.yy.huanju.R;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public final class FilterToolAdapter extends BaseAdapter {

    private static final String logTag = "FilterToolAdapter";

    /**
     * Starts at 0, so the first item is highlighted until setSelectedIndex is called. No range
     * check is made: an index outside 0..count-1 matches no row in getView, so nothing is
     * highlighted.
     */
    int selectedIndex = 0;

    List<FilterItem> filters;
    Context context;
    /**
     * One options object serves every row. getView sets its view and url just before each display
     * call, so these two fields always hold whatever the last bound row set.
     */
    private ImageDisplayer2.DisplayOptions imageOptions;
    private Bitmap bitmap;

    public FilterToolAdapter(Context context, List<FilterItem> filters, Bitmap bitmap) {
        imageOptions = ImageDisplayer2.newOptions();
        imageOptions.source = logTag;
        imageOptions.placeholderRes = R.drawable.cover_default_120;
        imageOptions.errorRes = R.drawable.cover_default_120;
        this.filters = filters;
        this.context = context;
        this.bitmap = bitmap;
    }

    /**
     * notifyDataSetChanged makes the list bind its rows again, and getView is the only place the
     * border's selected state is applied. Without it the old highlight would stay on screen until
     * rows are rebound.
     */
    public final void setSelectedIndex(int i) {
        selectedIndex = i;
        notifyDataSetChanged();
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The index must be valid for filters, because getItem goes straight to List.get. A new filter
     * comes from the factory on each call.
     */
    public final GPUImageFilter getGpuFilter(int index) {
        FilterItem item = (FilterItem) getItem(index);
        return GPUImageFilterTools.createFilter(context, item.filterType);
    }

    public final int getCount() {
        return filters.size();
    }

    public final Object getItem(int i) {
        return filters.get(i);
    }

    public final View getView(int index, View view, ViewGroup viewgroup) {
        View tempView = null;
        FilterViewHolder viewHolder;
        // Inflation and sizing run only when no recycled view is passed in. The sizes set here
        // stay with the view on every later reuse, because the else branch only reads the holder
        // back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(com.drarario.xiaozu.R.layout.item_bottom_filter, null);
            viewHolder = new FilterViewHolder();
            viewHolder.coverView =(SimpleDraweeView) view.findViewById(com.drarario.xiaozu.R.id.material_pkg_cover);
            viewHolder.nameView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.material_pkg_name);
            viewHolder.itemBox = view.findViewById(com.drarario.xiaozu.R.id.item_box);
            viewHolder.itemBoxBorder = view.findViewById(com.drarario.xiaozu.R.id.item_box_border);

            ImageProcessor fmanager = ImageProcessor.getInstance();
            // The item box is made square, with each side equal to ImageProcessor's scaled extra
            // bottom height.
            int boxWidth = fmanager.getScaledExtraBottomHeight();
            int itemWidth = context.getResources().getDimensionPixelOffset(com.drarario.xiaozu.R.dimen.dimen_padding_tool_item_lr);
            int itemHeight = context.getResources().getDimensionPixelOffset(com.drarario.xiaozu.R.dimen.dimen_padding_tool_item_tb);
            // The left/right padding is doubled to cover both sides, so the name width is box
            // minus two paddings. For example, a 120 px box with 10 px padding gives a 100 px wide
            // name.
            itemWidth *= 2;
            ViewGroup.LayoutParams layoutParams = viewHolder.itemBox.getLayoutParams();
            layoutParams.width = layoutParams.height = boxWidth;
            viewHolder.nameView.setWidth(boxWidth - itemWidth);

            view.setTag(viewHolder);
        } else {
            viewHolder = (FilterViewHolder) view.getTag();
        }

        FilterItem filterItem = (FilterItem) getItem(index);
        ImageDisplayer2.DisplayOptions imageOptions = this.imageOptions;
        imageOptions.view = viewHolder.coverView;
        // The icon's resource id is turned into its decimal string, passed through setUrl, and
        // shown with displayRes.
        ImageDisplayer2.displayRes(imageOptions.setUrl(String.valueOf(filterItem.iconResId)));
        Logger.debug("image", "filter tool image is null -> " + (null == bitmap));
        viewHolder.nameView.setText(filterItem.name);

        // This runs on every bind, recycled rows included, so a reused view that carried a
        // selected border from another position is reset to unselected.
        if (index == selectedIndex) {
            tempView = viewHolder.itemBoxBorder;
            tempView.setSelected(true);
        } else {
            tempView = viewHolder.itemBoxBorder;
            tempView.setSelected(false);
        }

        return view;

    }

    public final long getItemId(int i) {
        return i;
    }

    static final class FilterViewHolder {
        SimpleDraweeView coverView;
        TextView nameView;
        View itemBox;
        View itemBoxBorder;
    }
}
