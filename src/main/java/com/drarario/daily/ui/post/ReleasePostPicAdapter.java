/*
 * Backs a fixed-height grid of picture tiles for a post being composed, four tiles per screen row.
 * setImages copies the caller's list into the adapter's own list and refreshes the grid. getView
 * sizes each tile and binds one of two kinds of item. An item whose id is "add" shows an add icon
 * with no delete button. Any other item with a URL shows its picture and a delete button, which
 * reports the tapped position to the PicDeleteListener. A media-store picture is loaded as a
 * thumbnail on a background task and applied only if the tile still shows that item; other URLs go
 * through ImageDisplayer2.
 */
package com.drarario.daily.ui.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.widget.FixHeightGridView;
import com.drarario.xiaozu.R;
import com.yy.huanju.commonModel.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import sg.bigo.common.AppContext;
import sg.bigo.common.callback.ResultCallback;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;

public final class ReleasePostPicAdapter extends BaseAdapter {
    private static final String TAG = "ReleasePostPicAdapter";

    public interface PicDeleteListener {
        public void onItemDelete(int position);
    }

    /**
     * Receives delete taps; it can be assigned directly or through setListener, and taps are
     * ignored while it is null.
     */
    public PicDeleteListener listener;

    private Context context;

    private ArrayList<ImageURLModel> images = new ArrayList<ImageURLModel>();

    private LayoutInflater inflater;

    /**
     * Holds the item of the most recent getView call only, so the asynchronous callback compares
     * against a per-call local copy rather than this field.
     */
    private ImageURLModel currentItem;
    private int itemSize = 0;
    private int padding = 0;

    /**
     * A single options object shared by all tiles; each non-media-store bind overwrites its view
     * and URL just before calling display.
     */
    protected ImageDisplayer2.DisplayOptions imageOptions;

    public ReleasePostPicAdapter(Context context) {
        super();
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.tag = TAG;
        options.placeholderRes = R.drawable.cover_default_170;
        options.errorRes = R.drawable.cover_default_170;
        imageOptions = options;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        // Worked example: a 1080 px screen with 30 px gallery padding gives (1080 - 60) / 4 = 255
        // px tiles, and 10 px inner padding leaves a 235 px picture.
        int galleryPadding = this.context.getResources()
                .getDimensionPixelSize(R.dimen.album_fragment_padding_LR);
        padding = this.context.getResources()
                .getDimensionPixelSize(R.dimen.album_content_gridview_padding_vertical);
        // four items per row across the screen width
        itemSize = (ScreenUtil.getScreenWidth(this.context) - galleryPadding * 2) / 4;
    }

    /**
     * The adapter's own list is kept and refilled rather than replaced, so later changes to the
     * caller's list do not reach the grid; a null or empty argument leaves the grid empty.
     */
    public void setImages(ArrayList<ImageURLModel> images) {
        if (this.images == null) {
            return;
        }
        this.images.clear();
        if (images != null && images.size() > 0) {
            this.images.addAll(images);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.images != null ? this.images.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.images != null ? this.images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PicViewHolder holder;
        // Sizes are applied only when a view is inflated; recycled views keep the sizes set here
        // and reuse their holder from the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_for_add_pic, null);
            holder = new PicViewHolder();
            holder.addImage = (SimpleDraweeView) convertView.findViewById(R.id.add_image);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.delete_image);
            holder.box = (View) convertView.findViewById(R.id.box);

            holder.box.getLayoutParams().width = itemSize;
            holder.box.getLayoutParams().height = itemSize;
            holder.addImage.getLayoutParams().width = itemSize - padding * 2;
            holder.addImage.getLayoutParams().height = itemSize - padding * 2;

            convertView.setTag(holder);
        } else {
            holder = (PicViewHolder) convertView.getTag();
        }

        // The cast requires the parent to be a FixHeightGridView and fails for any other
        // container.
        FixHeightGridView fhgView = (FixHeightGridView) parent;
        // During the grid's measure pass only the sized view matters, so no data is bound and no
        // image load is started.
        if (fhgView.isOnMeasure) {
            return convertView;
        }

        currentItem = (ImageURLModel) getItem(position);
        // Recording the item on the holder lets a late background result detect that the view was
        // recycled for another item.
        holder.boundItem = currentItem;

        if (currentItem != null) {
            // "add" is a sentinel id for the add-picture tile, which never offers deletion.
            if ("add".equals(currentItem.getImgId())) {
                holder.addImage.setImageResource(R.drawable.goods_add_image);
                holder.addImage.setVisibility(View.VISIBLE);
                holder.deleteImage.setVisibility(View.GONE);
            } else if (!"add".equals(currentItem.getImgId())
                    && currentItem.getImgUrl() != null) {
                holder.deleteImage.setVisibility(View.VISIBLE);

                final Uri uri = Uri.parse(currentItem.getImgUrl());
                // The item is captured per call because the shared currentItem field will have
                // moved on by the time the thumbnail arrives.
                final ImageURLModel requestedItem = currentItem;
                if (BitmapUtil.isMediaStoreAndTargetSdk10(currentItem.getImgUrl())) {
                    // media store content: load the thumbnail in the background
                    TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Callable<Bitmap>() {
                        @Override
                        public Bitmap call() throws Exception {
                            Bitmap bitmap = null;
                            try {
                                // loadThumbnail asks the content resolver for a bitmap scaled to
                                // the tile size; an IOException leaves the result null, and the
                                // callback then passes null to setImageBitmap.
                                bitmap = AppContext.getContext().getContentResolver()
                                        .loadThumbnail(uri, new Size(itemSize, itemSize), null);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return bitmap;
                        }
                    }, new ResultCallback() {
                        @Override
                        public void accept(Object result) {
                            Bitmap bitmap = (Bitmap) result;
                            // If the holder was rebound while loading, the result belongs to a
                            // different tile and is dropped.
                            if (holder.boundItem != requestedItem) {
                                return;
                            }
                            holder.addImage.setImageBitmap(bitmap);
                        }
                    });
                } else {
                    imageOptions.view = holder.addImage;
                    ImageDisplayer2.display(imageOptions.setUrl(currentItem.getImgUrl()));
                }
            }
        }

        // The listener is replaced on every bind so that it reports the position the view
        // currently shows, not the one it was created for.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDelete(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the tile's views and the item last bound to it, and is stored as the row view's tag.
     */
    private static final class PicViewHolder {
        public SimpleDraweeView addImage;
        public ImageView deleteImage;
        public View box;
        public ImageURLModel boundItem;
    }

    public void setListener(PicDeleteListener listener) {
        this.listener = listener;
    }
}
