/*
 * Adapts a MaterialPackages collection into rows, each with a cover image, a title and a corner
 * badge. The badge is visible only when the package's isRecommendPackage flag is set. The cover
 * source is chosen from the package flags: a bundled drawable resource for offline drawable
 * packages, and the cover url for all others. The row size comes from ImageProcessor once, at
 * construction, and is fixed for the adapter's lifetime. Rows are recycled through a holder stored
 * as the view's tag.
 */
package com.drarario.daily.ui.camera.toolbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.MaterialPackages;
import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

public final class MaterialPackageToolAdapter extends BaseAdapter {
    private static final String logTag = "MaterialPackageToolAdapter";
    private Context context = null;

    private int selectedIndex = 0;
    /**
     * Read once in the constructor, so a later change to the scaled bottom height does not resize
     * this adapter's rows.
     */
    private int itemSize;

    private MaterialPackages packages;
    /**
     * A single shared options object. Each bind re-points its view and url right before the
     * display call.
     */
    private ImageDisplayer2.DisplayOptions imageOptions;

    public MaterialPackageToolAdapter(Context context, MaterialPackages Packages) {
        imageOptions = ImageDisplayer2.newOptions();
        imageOptions.source = logTag;
        imageOptions.placeholderRes = R.drawable.cover_default_120;
        imageOptions.errorRes = R.drawable.cover_default_120;
        this.packages = Packages;
        this.context = context;
        ImageProcessor iManager = ImageProcessor.getInstance();
        itemSize = iManager.getScaledExtraBottomHeight();
    }

    private void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    private int getSelectedIndex() {
        return selectedIndex;
    }

    public int getCount() {
        return packages.size();
    }

    private MaterialPackage getPackage(int index) {
        return packages.get(index);
    }

    public Object getItem(int i) {
        return getPackage(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int index, View view, ViewGroup viewgroup) {
        MaterialPackageViewHolder viewHolder = null;
        // Sizing happens only for freshly inflated views. Recycled views keep the sizes they were
        // given here.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(com.drarario.xiaozu.R.layout.item_bottom_material_packages, null);
            viewHolder = new MaterialPackageViewHolder();
            viewHolder.coverView =(SimpleDraweeView) view.findViewById(com.drarario.xiaozu.R.id.material_pkg_cover);
            viewHolder.cornerView = (ImageView) view.findViewById(com.drarario.xiaozu.R.id.material_pkg_corner);
            viewHolder.nameView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.material_pkg_name);
            viewHolder.itemBox = view.findViewById(com.drarario.xiaozu.R.id.item_box);

            // The box is 8 px narrower than it is tall. For example, an itemSize of 120 gives a
            // box and cover of 112×120, a corner view of 120×120, and a name width of 112.
            int boxWidth = itemSize - 8;

            ViewGroup.LayoutParams layoutParams = viewHolder.itemBox.getLayoutParams();
            layoutParams.width = boxWidth;
            layoutParams.height = itemSize;

            viewHolder.coverView.getLayoutParams().width = boxWidth;
            viewHolder.coverView.getLayoutParams().height = itemSize;

            viewHolder.cornerView.getLayoutParams().width = itemSize;
            viewHolder.cornerView.getLayoutParams().height = itemSize;

            viewHolder.nameView.setWidth(boxWidth);

            view.setTag(viewHolder);
        } else {
            viewHolder = (MaterialPackageViewHolder) view.getTag();
        }

        MaterialPackage pkg = getPackage(index);
        // Only packages that are both offline and drawable load their cover from a resource id,
        // given as a decimal string to displayRes. Offline non-drawable packages and online
        // packages both load pkg.cover through display.
        if (pkg.isOfflinePackage) {
            if (pkg.isDrawablePackage) {
                ImageDisplayer2.DisplayOptions imageOptions = this.imageOptions;
                imageOptions.view = viewHolder.coverView;
                ImageDisplayer2.displayRes(imageOptions.setUrl(String.valueOf(pkg.drawablePackageResId)));
            } else {
                ImageDisplayer2.DisplayOptions imageOptions = this.imageOptions;
                imageOptions.view = viewHolder.coverView;
                ImageDisplayer2.display(imageOptions.setUrl(pkg.cover));
            }
        } else {
            ImageDisplayer2.DisplayOptions imageOptions = this.imageOptions;
            imageOptions.view = viewHolder.coverView;
            ImageDisplayer2.display(imageOptions.setUrl(pkg.cover));
        }
        viewHolder.nameView.setText(pkg.title);
        // Set on every bind so that a recycled row does not keep the badge from a previous
        // package. ProcessorToolBox sets the flag on recommended packages that are not already
        // among the offline ones.
        viewHolder.cornerView.setVisibility(pkg.isRecommendPackage ? View.VISIBLE : View.GONE);

        return view;
    }

    static final class MaterialPackageViewHolder {
        SimpleDraweeView coverView;
        ImageView cornerView;
        TextView nameView;
        View itemBox;
    }
}
