/*
 * Shows a native ad from the ad SDK's NativeADDataRef, taken from a Transform's insert payload, as
 * a list item with a title, a description, an app-score rating and a fixed 16:9 image box.
 * initView inflates the layout and caches the child views, and applyItemTransformTo uses those
 * views directly. initUILayoutParams stores the image size. setData calls applyItemTransformTo,
 * which fills the views, requests the image and reports exposure on the item container.
 * onAttachedToWindow requests the image again from the stored ad, unless one of its early-return
 * checks stops it.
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
import com.drarario.daily.api.model.InsertTransform;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.logic.ad.AdManager;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.xiaozu.R;
import com.qq.e.ads.nativ.NativeADDataRef;

public class TransformItemDetailInsertGDTNativeAdView extends TransformItemView {

    private static final String TAG = TransformItemDetailInsertGDTNativeAdView.class.getSimpleName();

    private SimpleDraweeView mTopicImg;
    private TextView titleTextView;
    private boolean mInit = false;

    private RatingBar mAdRatingBar;
    private ViewGroup mImageBox;
    private TextView mExcerptTextView;
    /**
     * Set only by applyItemTransformTo and read again in onAttachedToWindow. It stays null until a
     * GDT ad transform has been applied.
     */
    private NativeADDataRef mInsertAdItem;

    public TransformItemDetailInsertGDTNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformItemDetailInsertGDTNativeAdView(Context context) {
        super(context);
    }

    public TransformItemDetailInsertGDTNativeAdView(Context context, AttributeSet attrs, int defStyle) {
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

        // Requests the image again with the stored size. Any exception is caught and only logged,
        // including the NullPointerException thrown when no ad has been applied yet.
        try {
            displayItemImage(mInsertAdItem.getImgUrl(), mTopicImg, imageWidth, imageHeight);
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
        // Payloads that are missing or not GDT ads leave all views unchanged. The cast below
        // relies on isAdGDT implying an InsertAd.
        if (insertTransform != null && insertTransform.isAdGDT()) {
            InsertAd insertAd = (InsertAd) insertTransform;
            mInsertAdItem = insertAd.advertisementNativeAd;

            // This ad-type label is put in front of both the title text and the description text.
            String adTitle = AdManager.getGdtAdType();

            // A score of 0 or less shows an empty rating.
            if (mInsertAdItem.getAPPScore() > 0) {
                mAdRatingBar.setRating(mInsertAdItem.getAPPScore());
            } else {
                mAdRatingBar.setRating(0);
            }

            titleTextView.setText(adTitle + mInsertAdItem.getTitle());
            // The title is hidden only when it is null or empty, so a title of only spaces stays
            // visible. The description below is hidden when StringUtils.isBlank reports it blank.
            titleTextView.setVisibility(!TextUtils.isEmpty(mInsertAdItem.getTitle()) ? View.VISIBLE
                    : View.GONE);

            String excerpt = mInsertAdItem.getDesc();
            mExcerptTextView.setText(adTitle + excerpt);
            mExcerptTextView.setVisibility(StringUtils.isBlank(excerpt) ? View.GONE : View.VISIBLE);

            String imageUrl = mInsertAdItem.getImgUrl();
            // imageWidth and imageHeight are 0 until initUILayoutParams has run. For a null or
            // empty URL the load is still requested, but the box is hidden.
            displayItemImage(mInsertAdItem.getImgUrl(), mTopicImg, imageWidth, imageHeight);
            mImageBox.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);

            // register exposure
            mInsertAdItem.onExposured(mItemViewContainer);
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
                R.layout.view_item_transform_insert_ad_detail_gdt_nativead_above_header, null);
        return headerView;
    }

    @Override
    protected View initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so the layout params on the root element are not applied to the
        // returned view.
        View view = layoutInflater.inflate(R.layout.view_item_transform_insert_ad_detail_gdt_nativead,
                null, false);

        titleTextView = (TextView) view.findViewById(R.id.post_list_title);
        // The image view's id comes from the library's R class, while the other ids come from the
        // app's R class.
        mTopicImg = (SimpleDraweeView) view.findViewById(com.yy.huanjulib.R.id.image);
        mAdRatingBar = (RatingBar) view.findViewById(R.id.ad_index_rating_bar);
        mImageBox = (ViewGroup) view.findViewById(R.id.image_box);
        mExcerptTextView = (TextView) view.findViewById(R.id.excerpt);

        applyItemDivider(view.findViewById(R.id.item_view_divider), true);

        return view;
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
        // For an available width of 720 px, the height is (int)(720 * 0.5625) = 405. A width of
        // 1080 px gives (int)607.5 = 607, with the fraction truncated.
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
