/*
 * Base for comment rows that holds the post, the item click listener and the image options used
 * for the avatar. setData stores the post, then calls applyItemTransformTo. That hook does nothing
 * here, and subclasses override it to bind their views. displayItemImage loads an image through
 * ImageDisplayer2 with placeholder and error drawables taken from overridable methods.
 */
package com.drarario.daily.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

public abstract class TransformExItemView extends RelativeLayout {

    public interface ItemClickListener {
        void onItemClick(View view);
        void onImageClick(ImageView view);
    }

    public ItemClickListener onItemClickListener;

    protected Post mPost;
    /**
     * One options object per view, reused and rewritten by every displayItemImage call.
     */
    protected ImageDisplayer2.DisplayOptions mDisplayConfig;

    public TransformExItemView(Context context) {
        super(context);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        // The source tag is the runtime subclass name, e.g. "CommentItemView" for that subclass,
        // not this base class.
        options.source = this.getClass().getSimpleName();
        mDisplayConfig = options;
    }

    public TransformExItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = this.getClass().getSimpleName();
        mDisplayConfig = options;
    }

    public TransformExItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = this.getClass().getSimpleName();
        mDisplayConfig = options;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    protected int placeHolderImage() {
        return R.drawable.ic_loading_post;
    }

    protected int errorImage() {
        return R.drawable.cover_default_120;
    }

    /**
     * The post is stored before the hook runs, so an override can read mPost.
     */
    public void setData(Post post, Comment comment) {
        this.mPost = post;
        applyItemTransformTo(comment);
    }

    public void applyItemTransformTo(Comment comment) {
    }

    protected void displayItemImage(String url, SimpleDraweeView imageView, int width, int height) {
        // A null target view returns before any options are touched or any load starts.
        if (null == imageView) {
            return;
        }
        // Sets the view, placeholder, error image and preload flag on the shared options on each
        // call. Then setUrl yields the options whose size is set before display.
        ImageDisplayer2.DisplayOptions config = mDisplayConfig;
        config.view = imageView;
        config.placeholderRes = placeHolderImage();
        config.preload = true;
        config.errorRes = errorImage();
        ImageDisplayer2.DisplayOptions options = config.setUrl(url);
        options.width = width;
        options.height = height;
        ImageDisplayer2.display(options);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
