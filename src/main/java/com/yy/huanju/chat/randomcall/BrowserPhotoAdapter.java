/*
 * Pages through items in a ViewPager, where each item is either a user profile card or a photo
 * loaded from a URL. Items come from a SparseArray keyed by page position. instantiateItem
 * inflates the matching layout, records a ViewItem for that position and, for photos, starts the
 * image load at once. destroyItem removes both the view and its ViewItem, so mViewItems holds only
 * live pages, and setPhotoItems resets that map.
 */
package com.yy.huanju.chat.randomcall;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.TimeUtil;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.widget.viewpager.FlipperViewPager;

import java.util.HashMap;

public class BrowserPhotoAdapter extends PagerAdapter implements FlipperViewPager.IFlipperViewPagerAdapter {
    private static final String TAG = "BrowserPhotoAdapter";
    private Context mContext;
    
    /**
     * Maps each live page's position to its ViewItem; entries are added in instantiateItem and
     * removed in destroyItem.
     */
    private HashMap<Integer, ViewItem> mViewItems;
    /**
     * getCount uses the array size and instantiateItem looks items up by position, so keys are
     * expected to run from 0 to size minus 1 with no gaps.
     */
    private SparseArray<PhotoItem> mUrlList;

    public BrowserPhotoAdapter(Context context, SparseArray<PhotoItem> urlList) {
        mContext = context;
        setPhotoItems(urlList);
    }
    
    public static class PhotoItem {
        public int mType;
        public Object mData;
    }

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of failing. The view map is
     * recreated, which drops the entries for pages built from the old list.
     */
    public void setPhotoItems(SparseArray<PhotoItem> urlList) {
        mUrlList = urlList;
        if (mUrlList == null) {
            mUrlList = new SparseArray<PhotoItem>();
        }
        mViewItems = new HashMap<Integer, BrowserPhotoAdapter.ViewItem>(mUrlList.size());
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoItem photoItem = mUrlList.get(position);
        View view = null;
        // type 1 is a user profile page, any other type is a photo
        if (photoItem.mType == 1) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_gen_userprofile, null, false);
            initUserProfileView(view, photoItem);
            container.addView(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_browser_photo, null, false);
            container.addView(view);
        }
        ViewItem viewItem = new ViewItem(view, photoItem);
        mViewItems.put(position, viewItem);
        // Profile pages were already filled by initUserProfileView, while photos still need the
        // asynchronous load in ViewItem.update.
        if (photoItem.mType != 1) {
            viewItem.update();
        }
        return view;
    }

    private void initUserProfileView(View view, PhotoItem photoItem) {
        TextView textConstellation = (TextView) view.findViewById(R.id.gen_view_cache_constellation);
        TextView textHeight = (TextView) view.findViewById(R.id.gen_view_cache_height);
        TextView textInterest = (TextView) view.findViewById(R.id.gen_view_cache_interest);
        TextView textMood = (TextView) view.findViewById(R.id.gen_view_cache_mood);
        
        // For type 1 items mData must be a ContactInfoStruct; for any other type it must be the
        // image URL String read in ViewItem.update.
        ContactInfoStruct contactInfo = (ContactInfoStruct) photoItem.mData;
        String constellation = null;
        String height = null;
        String interest = null;
        String mood = null;

        // Each line of the card is shown only when its value is present: a positive birthday, a
        // positive height, or a non-empty hobby or intro. Otherwise the view is set to GONE and
        // the card closes up around it.
        if (contactInfo.birthday > 0) {
            constellation = TimeUtil.getAstro(mContext, TimeUtil.getMonthFromInt(contactInfo.birthday), TimeUtil.getDateFromInt(contactInfo.birthday));
            textConstellation.setText(constellation);
        }
        textConstellation.setVisibility(TextUtils.isEmpty(constellation) ? View.GONE : View.VISIBLE);

        if (contactInfo.height > 0) {
            // The height is formatted into a resource string, so a height of 170 fills the
            // format's placeholder with 170.
            height = String.format(mContext.getString(R.string.browser_photo_sature), Integer.valueOf(contactInfo.height));
            textHeight.setText(height);
        }
        textHeight.setVisibility(TextUtils.isEmpty(height) ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(contactInfo.hobby)) {
            interest = String.format(mContext.getString(R.string.browser_photo_hobby), contactInfo.hobby);
            textInterest.setText(interest);
        }
        textInterest.setVisibility(TextUtils.isEmpty(interest) ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(contactInfo.myIntro)) {
            mood = contactInfo.myIntro;
            textMood.setText(mood);
        }
        textMood.setVisibility(TextUtils.isEmpty(mood) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCount() {
        return (mUrlList != null) ? mUrlList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so items replaced through setPhotoItems show up on the existing
        // pages.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViewItems.remove(position);
    }

    public Object getItem(int position) {
        return (mUrlList != null) ? mUrlList.get(position) : null;
    }
    
    class ViewItem {
        View mView;
        private SimpleDraweeView mTouchImageView;
        private View mErrorTipsParentView;
        private TextView mErrorTipsView;
        PhotoItem mPhotoItem;
        
        public ViewItem(View view, PhotoItem photoItem) {
            mView = view;
            mPhotoItem = photoItem;
        }

        /**
         * Looks up the page's views, adds a progress bar to the drawee, then loads the URL. The
         * error panel is hidden when the final image arrives and shown with a network error
         * message when the load fails.
         */
        public void update() {
            mTouchImageView = (SimpleDraweeView) mView.findViewById(R.id.browser_photo_image);
            mTouchImageView.getHierarchy().setProgressBarImage(new ProgressBarDrawable());
            mErrorTipsParentView = mView.findViewById(R.id.browser_photo_error_tips_parent);
            mErrorTipsView = (TextView) mView.findViewById(R.id.browser_photo_error_tips);
            ImageDisplayer2.DisplayOptions displayOptions = ImageDisplayer2.newOptions();
            displayOptions.source = TAG;
            displayOptions.view = mTouchImageView;
            ImageDisplayer2.display(displayOptions.setUrl((String) mPhotoItem.mData),
                                    new BaseControllerListener<ImageInfo>() {
                                        @Override
                                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                            super.onFinalImageSet(id, imageInfo, anim);
                                            mErrorTipsParentView.setVisibility(View.GONE);
                                        }
    
                                        @Override
                                        public void onFailure(String id, Throwable throwable) {
                                            super.onFailure(id, throwable);
                                            mErrorTipsParentView.setVisibility(View.VISIBLE);
                                            mErrorTipsView.setText(R.string.network_error);
                                        }
                                    });
        }
    }

    @Override
    public boolean canFlip(int pos) {
        return true;
    }
}
