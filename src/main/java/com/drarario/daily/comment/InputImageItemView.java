/*
 * Shows one image attached to a comment being written, as a square thumbnail with a delete button.
 * Every constructor runs initView, which inflates the layout into this view and reads the
 * thumbnail size. setData then loads the image asynchronously, and a tap on the delete button
 * hands the bound model to the registered ImageOperatorListener.
 */
package com.drarario.daily.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarario.daily.ui.post.ImageURLModel;
import com.drarario.daily.util.ImageUtils;
import com.drarario.xiaozu.R;

public class InputImageItemView extends RelativeLayout {

    private static final String TAG = InputImageItemView.class.getSimpleName();

    public ImageView imageView;
    public ImageView deleteView;

    /**
     * Pixel size from a dimension resource, used as both width and height when loading the bitmap.
     */
    private int width;

    private ImageURLModel mImageURLModel;

    private ImageOperatorListener mOnImageOperatorListener;

    public interface ImageOperatorListener {
        void onImageCleared();

        void onImageDelete(ImageURLModel model);
    }

    public InputImageItemView(Context context) {
        super(context);
        initView();
    }

    public InputImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InputImageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 设置数据
     *
     * @param photo
     */
    public void setData(final ImageURLModel photo) {
        mImageURLModel = photo;
        // A null model or null URL loads nothing, so any earlier bitmap stays on screen.
        if (mImageURLModel != null && mImageURLModel.getImgUrl() != null) {
            ImageUtils.loadImageAsync(Uri.parse(mImageURLModel.getImgUrl()), width, width,
                    new ImageUtils.OnBitmapLoadedListener() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            // The identity check drops a bitmap that arrives after a later setData
                            // has bound a different model.
                            if (bitmap != null && mImageURLModel == photo) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
        }

    }

    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated children are added directly to this
        // RelativeLayout.
        View v = inflater.inflate(R.layout.view_comment_item_input_image, InputImageItemView.this, true);
        imageView = (ImageView) v.findViewById(R.id.input_image);
        deleteView = (ImageView) v.findViewById(R.id.delete_image);
        width = getResources().getDimensionPixelOffset(R.dimen.height_100px);

        deleteView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnImageOperatorListener != null) {
                    // Passes the model bound at tap time, which is null if setData was never
                    // called or was given null.
                    mOnImageOperatorListener.onImageDelete(mImageURLModel);
                }
            }
        });
    }

    /**
     * @param mOnImageOperatorListener the mOnImageOperatorListener to set
     */
    public void setOnImageOperatorListener(ImageOperatorListener mOnImageOperatorListener) {
        this.mOnImageOperatorListener = mOnImageOperatorListener;
    }
}
