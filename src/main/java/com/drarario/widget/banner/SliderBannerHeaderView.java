/*
 * Shows a full-width image carousel (a SliderBanner) above a "topic" entrance, filled from a
 * BannersResult. play() copies the payload's banners into mDataList, sizes the carousel to the
 * payload's aspect ratio and starts playback. The inner adapter reads the same mDataList: it
 * reports a huge page count and maps each page position back into the list by modulo, so the pager
 * can keep moving forward. If the inflating context is a LifecycleOwner, pause, resume and destroy
 * events pause, resume or stop the carousel, and destroy also drops it. Item taps reach the
 * registered OnItemClickListener.
 */
package com.drarario.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

public class SliderBannerHeaderView extends LinearLayout implements LifecycleObserver {
    private static final String TAG = "SliderBannerHeaderView";

    private SliderBanner mSliderBanner;
    private HeaderBannerAdapter mBannerAdapter = new HeaderBannerAdapter();
    private ArrayList<BannersResult.Banner> mDataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    private RelativeLayout topicCategoryEntranceView;

    public String mUIType = "DISCOVERY";

    public SliderBannerHeaderView(Context context) {
        super(context);
        initView();
    }

    public SliderBannerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SliderBannerHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    protected void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_slider_banner, this, true);

        topicCategoryEntranceView = (RelativeLayout) view.findViewById(R.id.topic_more_view);
        // Tapping the entrance opens the topic category screen; the call needs an Activity.
        topicCategoryEntranceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                Context context = ViewUtils.getActivity(v.getContext());
                if (context instanceof Activity) {
                    // 5000 is the request code for the topic category screen
                    UIHelper.openTopicCategory((Activity)context, 5000);
                } else {
                    // No Activity could be found for the view's context, so the tap is only
                    // logged.
                    Logger.debug(TAG, "onMultiClick:" + context);
                }
            }
        });

        mSliderBanner = (SliderBanner) view.findViewById(R.id.slider_banner);

        // Initial size is screen width by half of it, e.g. 1080 by 540; play() later replaces the
        // height with the payload's aspect ratio.
        int width = ScreenUtil.getScreenWidth();
        int height = width/2;

        ViewGroup.LayoutParams bannerLayoutParams = mSliderBanner.getLayoutParams();
        bannerLayoutParams.width = width;
        bannerLayoutParams.height = height;
        mSliderBanner.setLayoutParams(bannerLayoutParams);

        mSliderBanner.setAdapter(mBannerAdapter);

        // Registration happens only when the context passed to the constructor is itself a
        // LifecycleOwner; otherwise nothing calls pause(), resume() or release() automatically and
        // the host has to.
        if (getContext() instanceof LifecycleOwner) {
            // 根据所在的 lifecycle 来监听生命周期变化
            LifecycleOwner owner = (LifecycleOwner) getContext();
            owner.getLifecycle().addObserver(this);
        }
    }

    /**
     * Drops the carousel and adapter references and removes every child view; after this,
     * resume(), pause() and release() do nothing because they check mSliderBanner for null.
     */
    public void releaseView() {
        if (mSliderBanner != null) {
            mSliderBanner = null;
        }
        if (mBannerAdapter != null) {
            mBannerAdapter = null;
        }
        try {
            removeAllViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // sizes the banner from the result and starts the carousel
    public void play(BannersResult result) {
        // A null result or payload leaves the current banners and playback untouched.
        if (result == null || result.data == null) {
            return;
        }

        // Any exception in the update, such as a missing size, is caught and printed, so a bad
        // payload can stop the update partway without crashing the screen.
        try {
            BannersResult.BannerPayload data = result.data;
            int bannerWidth = ScreenUtil.getScreenWidth();
            // Height keeps the payload's aspect ratio at screen width, e.g. size 750x300 on a 1080
            // px screen gives 1080 * 0.4 = 432.
            int bannerHeight = (int) (bannerWidth * ((float) data.size.height / data.size.width));

            ViewGroup.LayoutParams bannerLayoutParams = mSliderBanner.getLayoutParams();
            if (bannerLayoutParams != null) {
                bannerLayoutParams.width = bannerWidth;
                bannerLayoutParams.height = bannerHeight;
                mSliderBanner.setLayoutParams(bannerLayoutParams);
            }
            if (mDataList != null) {
                // The list is cleared first so repeated play() calls replace the banners rather
                // than append them.
                mDataList.clear();
                if (result.data.banners != null) {
                    mDataList.addAll(result.data.banners);
                }

                // The adapter needs the size before the refresh, because getView passes it to the
                // image loader for each page.
                mBannerAdapter.setSize(bannerWidth, bannerHeight);
                mBannerAdapter.notifyDataSetChanged();

                mSliderBanner.setDotNum(mDataList.size());
            }
            // Each play() call returns to the first page before playback starts.
            mSliderBanner.setSelected(0);
            mSliderBanner.beginPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops playback before dropping the reference, then frees the child views.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        // 轮播停止
        if (mSliderBanner != null) {
            mSliderBanner.beginStop();
            mSliderBanner = null;
        }
        // 释放内存
        releaseView();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        if (mSliderBanner != null) {
            mSliderBanner.resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        if (mSliderBanner != null) {
            mSliderBanner.pause();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view, BannersResult.Banner banner);
    }

    /**
     * Reads the outer view's mDataList and listener directly, so its pages always reflect the
     * latest play() call.
     */
    final class HeaderBannerAdapter extends BannerPagerAdapter {
        int bannerWidth;
        int bannerHeight;

        public final void setSize(int width, int height) {
            bannerWidth = width;
            bannerHeight = height;
        }

        private BannersResult.Banner getBanner(int position) {
            if (mDataList == null) {
                return null;
            }
            // The raw pager position is reduced into the list first, e.g. page 7 with 3 banners
            // reads banner 1.
            return mDataList.get(getPositionForIndicator(position));
        }

        @Override
        public int getPositionForIndicator(int position) {
            // An empty or missing list maps every position to 0, which keeps the modulo below from
            // dividing by zero.
            if (mDataList == null || (mDataList.size() == 0)) {
                return 0;
            }
            return position % mDataList.size();
        }

        @Override
        public View getView(LayoutInflater inflater, final int position) {
            View view = inflater.inflate(R.layout.view_slider_banner_item, null);
            // The page's banner is chosen by the same modulo mapping, so pages repeat the list in
            // order.
            final BannersResult.Banner banner = mDataList == null ? null : mDataList.get(getPositionForIndicator(position));

            SimpleDraweeView bannerImageView = (SimpleDraweeView) view.findViewById(R.id.slider_banner_item_image);
            ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
            options.source = TAG;
            options.view = bannerImageView;
            ImageDisplayer2.DisplayOptions options2 = options.setUrl(banner.image);
            options2.width = bannerWidth;
            options2.height = bannerHeight;

            ImageDisplayer2.display(options2);

            TextView bannerTitleTextView = (TextView) view.findViewById(R.id.slider_banner_item_title);
            bannerTitleTextView.setText(banner.title);
            // The title text is filled but hidden, so only the image shows.
            bannerTitleTextView.setVisibility(GONE);

            // The banner is kept as the view's tag for code that later gets the page view back.
            view.setTag(banner);
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The listener gets the index from getRealPosition while the carousel is
                        // still held, and the raw page position after it has been released.
                        int index = mSliderBanner != null ? mSliderBanner.getRealPosition(position) : position;

                        mOnItemClickListener.onItemClick(index, v, banner);
                    }
                }
            });

            return view;
        }

        @Override
        public int getCount() {
            // With no banners the pager shows no pages at all.
            if (mDataList == null || mDataList.isEmpty()) {
                return 0;
            }
            // The count is effectively unbounded whenever the list holds at least one banner.
            return Integer.MAX_VALUE;
        }
    }
}
