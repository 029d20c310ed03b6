/*
 * Renders an inserted advertisement article in the feed: a title, a star rating and a cover image
 * that is hidden when the ad has no image. applyItemTransformTo acts only when the transform
 * carries an ad-article insert. It keeps that advertisement so onAttachedToWindow can redisplay
 * the cover. setData binds the data and turns the item's bottom line off.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.InsertAd;
import com.drarario.daily.api.model.InsertAdvertisement;
import com.drarario.daily.api.model.InsertTransform;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class TransformItemInsertAdArticleView extends TransformItemView {
    private static final String TAG = TransformItemInsertAdArticleView.class.getSimpleName();

    private SimpleDraweeView coverImageView;
    private TextView titleTextView;

    private RatingBar mAdRatingBar;

    /**
     * Set only by applyItemTransformTo for ad articles; it stays null until one is bound.
     */
    private InsertAdvertisement mInsertAdvertisement;

    public TransformItemInsertAdArticleView(Context context) {
        super(context);
    }

    public TransformItemInsertAdArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformItemInsertAdArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips when bound by an item binder or inside a list view. Otherwise it redisplays the
        // cover with zero width and height; an exception, such as no advertisement yet, is logged
        // and swallowed.
        if (mItemViewBinder) {
            Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
            return;
        }
        if (isItemViewInnerListView()) {
            return;
        }
        try {
            displayItemImage(mInsertAdvertisement.image, coverImageView, 0, 0);
            Logger.info(this.getClass().getSimpleName(), "onAttachedToWindow set image completed.");
        } catch (Exception e) {
            Logger.info(this.getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(Transform transform) {
        super.setData(transform);
        this.applyItemTransformTo(transform);
        this.applyItemViewBottomLine(false);
    }

    @Override
    public void applyItemTransformTo(Transform transform) {
        InsertTransform insertTransform = transform == null ? null : transform.insertTransform;
        // Transforms that are not ad articles leave the views and mInsertAdvertisement unchanged.
        // An ad article is cast to InsertAd to reach its advertisement.
        if (insertTransform != null && insertTransform.isAdArticle()) {
            mInsertAdvertisement = ((InsertAd) insertTransform).advertisement;

            // A debug label is prefixed to the title only when AppConfig.DEBUG is set.
            String title = (AppConfig.DEBUG ? "[资讯广告] " : "") + mInsertAdvertisement.title;
            titleTextView.setText(title);
            mAdRatingBar.setRating(mInsertAdvertisement.starIndex);
            displayItemImage(mInsertAdvertisement.image, coverImageView, 0, 0);
            // The image is displayed before its visibility is decided; an empty URL then hides the
            // cover.
            coverImageView.setVisibility(TextUtils.isEmpty(mInsertAdvertisement.image) ? GONE : View.VISIBLE);
        }

    }

    @Override
    public void setBeenRead(boolean beenRead) {
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_insert_ad_article, null, false);

        titleTextView = (TextView) view.findViewById(R.id.post_list_title);
        coverImageView = (SimpleDraweeView) view.findViewById(R.id.post_list_cover);
        mAdRatingBar = (RatingBar) view.findViewById(R.id.ad_index_rating_bar);

        // The item divider is applied once, right after inflation.
        applyItemDivider(view.findViewById(R.id.item_view_divider), true);
        return view;
    }

    @Override
    protected void destroyView() {

    }

}
