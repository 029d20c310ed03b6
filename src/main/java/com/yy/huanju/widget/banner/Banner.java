/*
 * Builds one ImageView per page up front and shows them in a ViewPager. With more than one image
 * the page list is [last, 0, 1, ..., last, 0]: pages 1 to mCount are the real images, and the two
 * extras let the pager wrap around. A page listener tracks mCurrentItem and, when a scroll settles
 * on an extra page, jumps without animation to its real twin. Auto-play is a main-thread Runnable
 * reposted every mDelayTime ms; touches pause it. Set up with the setters, call start, and use
 * releaseBanner to clear everything.
 */
package com.yy.huanju.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yy.huanju.widget.banner.listener.OnBannerListener;
import com.yy.huanju.widget.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：多张图时首尾各多放一页实现循环，按 delayTime 自动翻页；触摸时暂停自动翻页。
 */
public class Banner extends FrameLayout {

    private static final int DEFAULT_DELAY_TIME = 2000;

    private final ViewPager mViewPager;
    private final List<Object> mImageUrls = new ArrayList<>();
    /**
     * The index equals the pager position; the adapter serves these views directly, so its page
     * count is this list's size.
     */
    private final List<ImageView> mImageViews = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private boolean mIsAutoPlay = true;
    private int mDelayTime = DEFAULT_DELAY_TIME;
    /**
     * Number of real images; with more than one, there are mCount + 2 pages.
     */
    private int mCount;
    /**
     * Pager position, updated by onPageSelected and by the auto-play task.
     */
    private int mCurrentItem;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mCount > 1 && mIsAutoPlay) {
                // Advances the pager position. With mCount 3 the sequence from 1 is 2, 3, 4, and
                // then 4 % 4 + 1 = 1.
                mCurrentItem = mCurrentItem % (mCount + 1) + 1;
                // Reaching 1 here means a wrap, for example from 4 when mCount is 3, and page 4
                // shows the same image as page 1. So the move is made without animation, and the
                // task reposts at once to animate on to 2.
                if (mCurrentItem == 1) {
                    mViewPager.setCurrentItem(mCurrentItem, false);
                    mHandler.post(mAutoPlayTask);
                } else {
                    mViewPager.setCurrentItem(mCurrentItem);
                    mHandler.postDelayed(mAutoPlayTask, mDelayTime);
                }
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A generated id lets the framework save and restore the pager's state, which needs a view
        // id.
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrentItem in step with swipes, so auto-play continues from the page the
                // user chose.
                mCurrentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // With zero or one image there are no extra pages to correct.
                if (mCount <= 1) {
                    return;
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // 滑到首尾多出的那页时跳回对应的真实页
                    if (mCurrentItem == 0) {
                        // With 3 images, position 0 (showing the last image) maps to 3, and
                        // position 4 (showing image 0) maps to 1; skipping the animation hides the
                        // switch.
                        mViewPager.setCurrentItem(mCount, false);
                    } else if (mCurrentItem == mCount + 1) {
                        mViewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public Banner setImages(List<?> imageUrls) {
        mImageUrls.clear();
        if (imageUrls != null) {
            // The items are copied into the banner's own list, so later changes to the caller's
            // list do not affect it.
            mImageUrls.addAll(imageUrls);
        }
        // Only the data is stored here; pages are built by start.
        mCount = mImageUrls.size();
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        mIsAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    /**
     * 按已设置的图片生成页面并开始播放。
     */
    public Banner start() {
        mImageViews.clear();
        // Without images or a loader, an empty adapter is set so that any earlier pages disappear,
        // and auto-play does not start.
        if (mCount == 0 || mImageLoader == null) {
            mViewPager.setAdapter(new BannerPagerAdapter());
            return this;
        }
        // 多张图时首尾各多一页：[last, 0, 1, ..., last, 0]
        int pages = mCount > 1 ? mCount + 2 : 1;
        for (int i = 0; i < pages; i++) {
            // Maps each pager position to an image index: with 3 images, positions 0 to 4 give 2,
            // 0, 1, 2, 0.
            int real = toRealPosition(i);
            ImageView imageView = mImageLoader.createImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Every page loads its image up front, including the two extra pages, so the first and
            // last images are each requested twice.
            mImageLoader.displayImage(getContext(), mImageUrls.get(real), imageView);
            mImageViews.add(imageView);
        }
        mViewPager.setAdapter(new BannerPagerAdapter());
        // Starts on position 1, the first real image, when the extra pages exist.
        mCurrentItem = mCount > 1 ? 1 : 0;
        mViewPager.setCurrentItem(mCurrentItem, false);
        if (mIsAutoPlay) {
            startAutoPlay();
        }
        return this;
    }

    private int toRealPosition(int position) {
        if (mCount <= 1) {
            return 0;
        }
        // Java's % keeps the sign of the dividend, so position 0 gives -1, which is shifted to
        // mCount - 1.
        int real = (position - 1) % mCount;
        return real < 0 ? real + mCount : real;
    }

    public void startAutoPlay() {
        // Any pending run is removed first, so repeated calls never stack two timers.
        mHandler.removeCallbacks(mAutoPlayTask);
        if (mIsAutoPlay && mCount > 1) {
            mHandler.postDelayed(mAutoPlayTask, mDelayTime);
        }
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    /**
     * 停止播放并清空页面。
     */
    public void releaseBanner() {
        // Clearing all callbacks also drops the auto-play task; the new empty adapter makes the
        // pager drop its pages.
        mHandler.removeCallbacksAndMessages(null);
        mImageUrls.clear();
        mImageViews.clear();
        mCount = 0;
        mViewPager.setAdapter(new BannerPagerAdapter());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only while auto-play is enabled: a touch down pauses it, and lifting or cancelling
        // restarts the full delay.
        if (mIsAutoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
            } else if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            }
        }
        // The event always continues to the pager, so swipes and clicks still work.
        return super.dispatchTouchEvent(ev);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = mImageViews.get(position);
            // A view can have only one parent, so one still attached from an earlier instantiation
            // is detached before being added.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Reports the real image index, not the pager position; clicking the
                        // trailing copy of image 0 reports 0.
                        mListener.OnBannerClick(toRealPosition(position));
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are only removed from the container; mImageViews keeps them, so they are
            // reused when the page comes back.
            container.removeView((View) object);
        }
    }
}
