/*
 * Binds one page of emotion cells, each an icon with a name, from a shared list limited to the
 * index range start (inclusive) to end (exclusive). setEmotions sets the list and range and
 * refreshes the grid, and getItem turns a cell position into a list index by adding start. getView
 * picks an icon source by entry kind: a bundled drawable for the slot machine, the preview URL for
 * SVGA entries, or a local frame file loaded through Fresco. disable and enable switch every cell
 * between gray and normal display.
 */
package com.yy.huanju.chatroom;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.yy.huanju.R;
import com.yy.huanju.emotion.EmotionManager;
import com.yy.huanju.emotion.EmotionToAnimationDrawable;
import com.yy.huanju.util.Log;
import com.yy.sdk.module.emotion.EmotionInfo;

import java.util.ArrayList;
import java.util.List;

public class EmotionAdapter extends BaseAdapter {
    private Context mContext;

    private List<EmotionInfo> mEmotions = new ArrayList<>();

    /**
     * -1 means no size is set; getView changes the icon's layout params only when this is
     * positive, so otherwise the inflated layout size is kept.
     */
    private int mImageSize = -1;
    /**
     * mStart and mEnd give the visible range; getCount is their difference, so mEnd must not be
     * below mStart.
     */
    private int mStart;
    private int mEnd;
    private boolean disabled = false;

    private ColorMatrixColorFilter mColorMatrixColorFilter;

    public EmotionAdapter(Context mContext) {
        this.mContext = mContext;
        // Saturation 0 makes a grayscale filter, built once here and reused for every disabled
        // cell.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        mColorMatrixColorFilter = new ColorMatrixColorFilter(cm);
    }

    private static final String TAG = EmotionAdapter.class.getSimpleName();

    /**
     * mStart and mEnd stay 0 here, so getCount returns 0 until setEmotions gives a range.
     */
    public EmotionAdapter(Context context, List<EmotionInfo> emotions) {
        this(context);
        mEmotions = emotions;
    }

    /**
     * For example, start 10 and end 17 show seven cells, holding list entries 10 to 16.
     */
    public void setEmotions(List<EmotionInfo> emotions, int start, int end) {
        mEmotions = emotions;
        mStart = start;
        mEnd = end;
        notifyDataSetChanged();
    }

    public int getImageSize() {
        return mImageSize;
    }

    public void setImageSize(int imageSize) {
        mImageSize = imageSize;
    }

    @Override
    public int getCount() {
        // Not clamped to the list size; cells past the list's end reach getItem's null path and
        // skip binding.
        return mEnd - mStart;
    }

    @Override
    public Object getItem(int position) {
        // Example: cell 3 on a page starting at 10 reads list index 13.
        position = position + mStart;
        if (position < 0 || position >= mEmotions.size()) {
            return null;
        }

        return mEmotions.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Ids are absolute list indices, not page-relative positions.
        return i + mStart;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A recycled view already carries its holder in its tag, so inflation and lookups happen
        // only for new cells.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_controller, viewGroup,
                    false);

            vh = new ViewHolder();
            vh.image = (SimpleDraweeView) view.findViewById(R.id.controller_img);
            vh.name = (TextView) view.findViewById(R.id.tv_emotion);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // The icon must sit inside a RelativeLayout for this cast to hold; the params are changed
        // in place.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.image.getLayoutParams();
        if (mImageSize > 0) {
            lp.width = mImageSize;
            lp.height = mImageSize;
        }

        final EmotionInfo item = (EmotionInfo) getItem(i);
        // Out-of-range positions return the view without rebinding its icon or name.
        if (item == null) {
            return view;
        }

        // load the emotion icon
        if (item.cnName.equals(mContext.getResources().getString(R.string.slot_machine))) {
            // The slot machine is recognized by its display name matching the localized string,
            // and shows a drawable bundled with the app.
            vh.image.setImageURI(Uri.parse("res:///" + R.drawable.laohujiicon));
        } else if (item.mTypeId == EmotionInfo.TYPE.SVGA.ordinal()) {
            // SVGA entries show only their preview image from the URL.
            vh.image.setImageURI(item.mPreviewImageUrl);
        } else {
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            // A failed load of the local frame file logs the entry and asks
                            // EmotionManager to fetch all emotions again.
                            Log.e(TAG, String.format("load emotion fail.[emotion:%s]",
                                    item.toString()));
                            // refetch the emotion list
                            EmotionManager.getInstance().fetchAllEmotions();
                        }
                    });
            // Other entries load the frame at iconImageIndex from the local file path that
            // EmotionToAnimationDrawable builds for the entry.
            builder.setUri(Uri.parse("file:///" + EmotionToAnimationDrawable
                    .getImageBitmapPath(item, item.iconImageIndex)));
            AbstractDraweeController controller = builder.build();
            vh.image.setController(controller);
        }
        // Both branches run on every bind, because recycled views would otherwise keep the gray
        // filter or color from their last use.
        if (disabled) {
            vh.name.setTextColor(mContext.getResources().getColor(R.color.gray));
            vh.image.setColorFilter(mColorMatrixColorFilter);
        } else {
            vh.name.setTextColor(mContext.getResources().getColor(R.color.white));
            vh.image.setColorFilter(null);
        }
        vh.name.setVisibility(View.VISIBLE);
        // show the emotion name
        vh.name.setText(item.cnName);

        return view;
    }

    /**
     * disable and enable call notifyDataSetChanged so visible cells rebind with the new colors.
     */
    public void disable() {
        disabled = true;
        notifyDataSetChanged();
    }

    public void enable() {
        disabled = false;
        notifyDataSetChanged();
    }

    public boolean disabled() {
        return disabled;
    }

    static class ViewHolder {
        SimpleDraweeView image;
        TextView         name;
    }
}
