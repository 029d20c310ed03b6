/*
 * Adapts a list of IntOption items into image-only cells. Each option's value is used as a
 * drawable resource id, passed as its decimal string to displayRes. The name view is hidden on
 * every bind, so no text is shown. The cell size comes from ImageProcessor once, at construction,
 * and rows are recycled through a holder stored as the view's tag.
 */
package com.drarario.daily.ui.camera.toolbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.logic.camera.model.IntOption;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

import java.util.List;

public final class TextToolAdapter extends BaseAdapter {
    private static final String logTag = "TextToolAdapter";
    private Context context = null;

    private List<IntOption> textItems;
    private int itemSize;
    private ImageDisplayer2.DisplayOptions imageOptions;

    public TextToolAdapter(Context context, List<IntOption> textItems) {
        imageOptions = ImageDisplayer2.newOptions();
        imageOptions.source = logTag;
        imageOptions.placeholderRes = R.drawable.cover_default_120;
        imageOptions.errorRes = R.drawable.cover_default_120;
        this.textItems = textItems;
        this.context = context;
        ImageProcessor iManager = ImageProcessor.getInstance();
        itemSize = iManager.getScaledExtraBottomHeight();
    }

    public int getCount() {
        return textItems.size();
    }

    public long getItemId(int i) {
        return i;
    }

    public Object getItem(int i) {
        return textItems.get(i);
    }

    public View getView(int index, View view, ViewGroup viewgroup) {
        TextViewHolder vholder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(com.drarario.xiaozu.R.layout.item_bottom_tool, null);
            vholder = new TextViewHolder();
            vholder.coverView = (SimpleDraweeView) view.findViewById(com.drarario.xiaozu.R.id.material_pkg_cover);
            vholder.nameView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.material_pkg_name);
            vholder.itemBox = view.findViewById(com.drarario.xiaozu.R.id.item_box);
            // The box is 10 px narrower than it is tall. For example, an itemSize of 120 gives a
            // 110×120 box and cover and a name width of 110.
            int boxWidth = itemSize - 10;

            ViewGroup.LayoutParams layoutParams = vholder.itemBox.getLayoutParams();
            // The square size set here is immediately overwritten for width by the next lines, so
            // the item box ends up boxWidth by itemSize.
            layoutParams.height = layoutParams.width = itemSize;
            vholder.itemBox.getLayoutParams().width = boxWidth;
            vholder.itemBox.getLayoutParams().height = itemSize;

            vholder.coverView.getLayoutParams().width = boxWidth;
            vholder.coverView.getLayoutParams().height = itemSize;


            // The width is set even though bindView hides the name view on every bind.
            vholder.nameView.setWidth(boxWidth);
            view.setTag(vholder);
        } else {
            vholder = (TextViewHolder) view.getTag();
        }
        IntOption item = (IntOption) getItem(index);
        bindView(view, vholder, item);

        return view;
    }

    /**
     * Returns the view it was given. getView ignores the return value and returns its own
     * reference to the same view.
     */
    private View bindView(View view, TextViewHolder vholder, IntOption item) {
        // Hidden on each bind, so recycled cells never show a name.
        vholder.nameView.setVisibility(View.GONE);
        ImageDisplayer2.DisplayOptions imageOptions = this.imageOptions;
        imageOptions.view = vholder.coverView;
        // The shared options object is re-pointed at this cell's cover just before the call, so
        // the image goes to the cell being bound.
        ImageDisplayer2.displayRes(imageOptions.setUrl(String.valueOf(item.value)));
        return view;
    }

    static final class TextViewHolder {
        SimpleDraweeView coverView;
        TextView nameView;
        View itemBox;
    }
}
