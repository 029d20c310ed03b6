/*
 * Shows an image advertisement, taken from a Transform's insert payload, as a list item with a
 * title, an excerpt, a star rating and a fixed 16:9 image box. initView inflates the layout and
 * caches the child views, and applyItemTransformTo uses those views directly. initUILayoutParams
 * sizes the image box from the available width and stores that size. setData calls
 * applyItemTransformTo, which fills the views from the InsertAdvertisement and requests the image
 * at the stored size. onAttachedToWindow requests the same image again from the stored
 * advertisement, unless one of its early-return checks stops it.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.InsertAd;
import com.drarario.daily.api.model.InsertAdvertisement;
import com.drarario.daily.api.model.InsertTransform;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.logic.ad.AdManager;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.image.ImageDisplayer2.DisplayOptions;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.yy.huanjulib.R;

public class TransformItemDetailInsertAdImagesView extends TransformItemView {

    private static final String TAG = TransformItemDetailInsertAdImagesView.class.getSimpleName();

    private SimpleDraweeView mTopicImg;
    private TextView titleTextView;
    private boolean mInit = false;

    private RatingBar mAdRatingBar;
    private ViewGroup mImageBox;
    private TextView mExcerptTextView;
    /**
     * Set only by applyItemTransformTo and read again in onAttachedToWindow. It stays null until
     * an image-ad transform has been applied.
     */
    private InsertAdvertisement mInsertAdvertisement;

    public TransformItemDetailInsertAdImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformItemDetailInsertAdImagesView(Context context) {
        super(context);
    }

    public TransformItemDetailInsertAdImagesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // When the inherited mItemViewBinder flag is true, attaching does no image work, so the
        // image is requested only from applyItemTransformTo.
        if (mItemViewBinder) {
            Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
            return;
        }

        // ListView中的ItemView被特殊处理
        if (isItemViewInnerListView()) {
            return;
        }

        // Requests the image again with the size from initUILayoutParams. Any exception is caught
        // and only logged, including the NullPointerException thrown when no advertisement has
        // been applied yet.
        try {
            displayItemImage(mInsertAdvertisement.image, mTopicImg, imageWidth, imageHeight);
            Logger.info(getClass().getSimpleName(), "onAttachedToWindow set image completed.");
        } catch (Exception e) {
            Logger.info(getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(Transform transform) {
        super.setData(transform);
        applyItemTransformTo(transform);
        applyItemViewBottomLine(false);
    }

    @Override
    public void applyItemTransformTo(Transform transform) {
        InsertTransform insertTransform = (transform == null) ? null : transform.insertTransform;
        // A transform with no insert payload, or one that is not an image ad, leaves every view as
        // the previous data set it. The cast below relies on isAdImages implying an InsertAd;
        // otherwise it throws ClassCastException.
        if (insertTransform != null && insertTransform.isAdImages()) {
            InsertAd insertAd = (InsertAd) insertTransform;
            mInsertAdvertisement = insertAd.advertisement;

            // This ad-type label is put in front of both the title text and the excerpt text.
            String adTitle = AdManager.getTieziAdType();

            mAdRatingBar.setRating(mInsertAdvertisement.starIndex);

            // A null or empty title becomes an empty string, so the text shows only the label. The
            // view is still hidden, because the blank check runs on the title without the label.
            String title = !TextUtils.isEmpty(mInsertAdvertisement.title) ? mInsertAdvertisement.title : "";
            titleTextView.setText(adTitle + title);
            titleTextView.setVisibility(StringUtils.isBlank(title) ? View.GONE : View.VISIBLE);

            String excerpt = mInsertAdvertisement.excerpt;
            mExcerptTextView.setText(adTitle + excerpt);
            mExcerptTextView.setVisibility(StringUtils.isBlank(excerpt) ? View.GONE : View.VISIBLE);

            String imageUrl = mInsertAdvertisement.image;
            // imageWidth and imageHeight are 0 until initUILayoutParams has run. For a null or
            // empty URL the load is still requested, but the box is hidden.
            displayItemImage(mInsertAdvertisement.image, mTopicImg, imageWidth, imageHeight);
            mImageBox.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setBeenRead(boolean been_read) {
        // Only the title shows read state, through its selected flag.
        titleTextView.setSelected(been_read);
    }

    @Override
    protected void destroyView() {
    }

    @Override
    protected View onCreateItemHeaderView() {
        LayoutInflater layoutInflater = LayoutInflater.from(this.mContext);
        View headerView = layoutInflater.inflate(
                com.drarario.xiaozu.R.layout.view_item_transform_insert_ad_detail_images_above_header, null);
        return headerView;
    }

    @Override
    protected View initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so the layout params on the root element are not applied to the
        // returned view.
        View view = layoutInflater.inflate(com.drarario.xiaozu.R.layout.view_item_transform_insert_ad_detail_images,
                null, false);

        titleTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.post_list_title);
        mTopicImg = (SimpleDraweeView) view.findViewById(R.id.image);
        mAdRatingBar = (RatingBar) view.findViewById(com.drarario.xiaozu.R.id.ad_index_rating_bar);
        mImageBox = (ViewGroup) view.findViewById(com.drarario.xiaozu.R.id.image_box);
        mExcerptTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.excerpt);

        applyItemDivider(view.findViewById(com.drarario.xiaozu.R.id.item_view_divider), true);

        return view;
    }

    /**
     * Built in an instance initializer, so each view instance gets its own options object.
     */
    private DisplayOptions mAvatarConfig = ImageDisplayer2.newOptions();
    {
        mAvatarConfig.source = TAG;
        mAvatarConfig.placeholderRes = R.drawable.transparent;
        mAvatarConfig.errorRes = com.drarario.xiaozu.R.drawable.avatar_default_76;
    }

    /** START scale project image to match global style **/
    private float mScale = -1; // scale = h / w
    private int imageWidth = 0;
    private int imageHeight = 0;

    @Override
    public void initUILayoutParams() {
        super.initUILayoutParams();

        ViewGroup.LayoutParams params = null;

        /***** handle topic imgage_box image *****/
        // scale = h / w = 720 / 1280
        mScale = 0.5625F;
        // 通过缩放
        imageWidth = getUIAvailableMaxWidth();
        // For an available width of 1080 px, the height is (int)(1080 * 0.5625) = (int)607.5 =
        // 607. The fraction is truncated, not rounded.
        imageHeight = (int) (imageWidth * mScale);
        Logger.info("scale", "params item: h*w = " + 720 + "*1280");

        // Writes the computed size onto the image box's existing layout params and sets them
        // again, so the box keeps a fixed 16:9 size whatever image loads into it.
        params = mImageBox.getLayoutParams();
        params.width = (int) imageWidth;
        params.height = (int) imageHeight;
        mImageBox.setLayoutParams(params);
    }
    /** END scale project image to match global style **/

}
