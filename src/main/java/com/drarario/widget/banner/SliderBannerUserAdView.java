/*
 * Shows the same slider layout as a user-menu carousel, with the topic entrance hidden. play()
 * hands a non-empty UserMenus to the inner adapter, sets one dot per menu and starts playback;
 * unlike the banner header it does not resize the carousel or pass a size to the image loader. The
 * adapter keeps the UserMenus reference itself, reports a huge page count once menus are set and
 * maps pages back into the menus by modulo. When the context is a LifecycleOwner, lifecycle events
 * pause, resume or stop the carousel as in the header view, and item taps go to the
 * UserAdItemClickListener.
 */
package com.drarario.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.UserMenu;
import com.drarario.daily.api.model.UserMenus;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.xiaozu.R;

public class SliderBannerUserAdView extends LinearLayout implements LifecycleObserver {
    private static final String TAG = "SliderBannerUserAdView";

    private SliderBanner mSliderBanner;
    private UserAdBannerAdapter mBannerAdapter = new UserAdBannerAdapter();
    private UserAdItemClickListener mOnItemClickListener;
    private OnItemScrollListener mOnItemScrollListener;
    private RelativeLayout topicMoreView;

    public SliderBannerUserAdView(Context context) {
        super(context);
        initView();
    }

    public SliderBannerUserAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SliderBannerUserAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    protected void initView() {
        // Inflates the banner header's layout; the topic entrance it contains is hidden just
        // below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_slider_banner, this, true);

        topicMoreView = (RelativeLayout) view.findViewById(R.id.topic_more_view);
        // 更多话题
        topicMoreView.setVisibility(GONE);
        mSliderBanner = (SliderBanner) view.findViewById(R.id.slider_banner);
        mSliderBanner.setAdapter(mBannerAdapter);

        // Only a context that is itself a LifecycleOwner gets automatic pause, resume and release
        // calls; any other host must call them.
        if (getContext() instanceof LifecycleOwner) {
            // 根据所在的 lifecycle 来监听生命周期变化
            LifecycleOwner owner = (LifecycleOwner) getContext();
            owner.getLifecycle().addObserver(this);
        }
    }

    /**
     * Clears the carousel and adapter references and removes all children; later lifecycle
     * callbacks find mSliderBanner null and do nothing.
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

    // fills the adapter with the menus and starts the carousel
    public void play(UserMenus menus) {
        // Null or empty menus are ignored, so the carousel keeps whatever it last showed.
        if (menus != null && menus.size() > 0) {
            mBannerAdapter.setMenus(menus);
            mBannerAdapter.notifyDataSetChanged();

            mSliderBanner.setDotNum(menus.size());
            mSliderBanner.beginPlay();
        }
    }

    /**
     * Playback is stopped before the reference is cleared, then the views are released.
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

    public void setOnItemClickListener(UserAdItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemScrollListener(OnItemScrollListener listener) {
        mOnItemScrollListener = listener;
    }

    public static interface UserAdItemClickListener {

        public void onItemClick(int position, UserMenu obj);
    }

    public static interface OnItemScrollListener {

        public void onScrollStart();

        public void onScrollEnd();
    }

    final class UserAdBannerAdapter extends BannerPagerAdapter {
        /**
         * Set only by play(), and only with a non-empty list, so once present it holds at least
         * one menu.
         */
        UserMenus menus;

        public final void setMenus(UserMenus menus) {
            this.menus = menus;
        }

        private UserMenu getMenu(int position) {
            if (menus == null) {
                return null;
            }
            return menus.get(getPositionForIndicator(position));
        }

        @Override
        public int getPositionForIndicator(int position) {
            if (menus == null || (menus.size() == 0)) {
                return 0;
            }
            // Pages wrap around the menus, e.g. page 5 with 2 menus reads menu 1.
            return position % menus.size();
        }

        @Override
        public View getView(LayoutInflater inflater, final int position) {
            View view = inflater.inflate(R.layout.view_slider_banner_item, null);
            final UserMenu menu = menus == null ? null : menus.get(getPositionForIndicator(position));

            SimpleDraweeView bannerImageView = (SimpleDraweeView) view.findViewById(R.id.slider_banner_item_image);

            ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
            options.source = TAG;
            options.view = bannerImageView;

            // No width or height is set here, so the loader gets only the URL, source and target
            // view.
            ImageDisplayer2.display(options.setUrl(menu.img));

            TextView bannerTitleTextView = (TextView) view.findViewById(R.id.slider_banner_item_title);
            bannerTitleTextView.setVisibility(GONE);

            view.setTag(menu);
            // A plain click listener, so taps are not run through the debounced listener used by
            // the banner header.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Reports the position from getRealPosition while the carousel is held,
                        // otherwise the raw page position.
                        int index = mSliderBanner != null ? mSliderBanner.getRealPosition(position) : position;

                        mOnItemClickListener.onItemClick(index, menu);
                    }
                }
            });

            return view;
        }

        @Override
        public int getCount() {
            if (menus == null) {
                return 0;
            }
            // Any set list yields an effectively endless page count, which the modulo above folds
            // back into the menus.
            return Integer.MAX_VALUE;
        }
    }
}
