/*
 * Shows a looping image banner inside a LinearLayout header. initView inflates the banner layout
 * and attaches a SlideBannerAdapter; when the context itself is a LifecycleOwner it registers the
 * view, so resume, pause and destroy of that owner resume, pause and stop the banner. play hands a
 * RoomBannerModels list to the adapter, which reports a huge count and folds positions back with
 * modulo so paging loops. A click passes the banner's real position and the item to the registered
 * listener. release and releaseView set the banner and adapter fields to null, and a later play
 * then fails inside its try block and is ignored.
 */
package com.yy.huanju.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.RoomBannerModels;
import com.drarario.daily.KeyValuePair;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.widget.banner.SliderBanner;
import com.drarario.widget.banner.BannerPagerAdapter;
import com.yy.huanju.R;

public class SliderBannerRoomHeaderView extends LinearLayout implements LifecycleObserver {
    private static final String TAG = "SliderBannerRoomHeaderView";
    /**
     * When null, banner clicks are ignored.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnItemScrollListener mOnItemScrollListener;
    /**
     * Created by the field initializer, which runs before the constructor body, so initView can
     * hand it to the banner.
     */
    private SlideBannerAdapter mBannerAdapter = new SlideBannerAdapter();
    private SliderBanner mSliderBanner;

    public interface OnItemClickListener {
        /**
         * The position given is the one the banner maps from the adapter position, with the
         * adapter position used when the banner has been released.
         */
        void onItemClicked(int i, KeyValuePair keyValuePair);
    }

    public interface OnItemScrollListener {
        void onScrollPause();

        void onScrollResume();
    }

    public SliderBannerRoomHeaderView(Context context) {
        super(context);
        initView();
    }

    public SliderBannerRoomHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public SliderBannerRoomHeaderView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }

    protected void initView() {
        // Inflating with attachToRoot true places the layout under this view, so findViewById
        // searches these new children.
        this.mSliderBanner = (SliderBanner) LayoutInflater.from(getContext()).inflate(R.layout.view_fs_slider_banner, this, true).findViewById(R.id.slider_banner);
        this.mSliderBanner.setAdapter(this.mBannerAdapter);
        // A context that is only wrapping a LifecycleOwner fails this test, and then resume, pause
        // and release have to be called by hand.
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
        }
    }

    /**
     * Drops the banner and adapter references and removes the children without stopping playback;
     * release stops the banner first. An exception from removeAllViews is printed and not
     * rethrown.
     */
    public void releaseView() {
        if (this.mSliderBanner != null) {
            this.mSliderBanner = null;
        }
        if (this.mBannerAdapter != null) {
            this.mBannerAdapter = null;
        }
        try {
            removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play(RoomBannerModels roomBannerModels) {
        // A null or empty list is ignored and the current banners keep playing.
        if (roomBannerModels != null && roomBannerModels.size() > 0) {
            try {
                this.mBannerAdapter.setData(roomBannerModels);
                this.mBannerAdapter.notifyDataSetChanged();
                // The dot count uses the real number of banners, not the adapter's looping count.
                this.mSliderBanner.setDotNum(roomBannerModels.size());
                this.mSliderBanner.beginPlay();
            } catch (Exception e) {
            }
        }
    }

    class SlideBannerAdapter extends BannerPagerAdapter {
        private RoomBannerModels userMenus;

        private SlideBannerAdapter() {
        }

        // Effectively endless so the banner can loop.
        public int getCount() {
            // Once data is set the count is Integer.MAX_VALUE, which gives the pager room to
            // scroll in a loop.
            if (this.userMenus == null) {
                return 0;
            }
            return Integer.MAX_VALUE;
        }

        public void setData(RoomBannerModels roomBannerModels) {
            this.userMenus = roomBannerModels;
        }

        public KeyValuePair getItem(int i) {
            RoomBannerModels roomBannerModels = this.userMenus;
            if (roomBannerModels == null) {
                return null;
            }
            // Maps the looping position to a real index before reading the list.
            return roomBannerModels.get(getPositionForIndicator(i));
        }

        @Override
        public int getPositionForIndicator(int i) {
            RoomBannerModels roomBannerModels = this.userMenus;
            if (roomBannerModels == null || roomBannerModels.size() == 0) {
                return 0;
            }
            // With 3 banners, position 7 maps to index 1; a null or empty list maps every position
            // to 0.
            return i % this.userMenus.size();
        }

        @Override
        public View getView(LayoutInflater layoutInflater, final int i) {
            View inflate = layoutInflater.inflate(R.layout.view_fs_slider_banner_item, null);
            final KeyValuePair item = getItem(i);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) inflate.findViewById(R.id.slider_banner_item_image);
            ImageDisplayer2.DisplayOptions newOptions = ImageDisplayer2.newOptions();
            newOptions.source = SliderBannerRoomHeaderView.TAG;
            newOptions.view = simpleDraweeView;
            ImageDisplayer2.display(newOptions.setUrl(item.key));
            ((TextView) inflate.findViewById(R.id.slider_banner_item_title)).setVisibility(View.GONE);
            inflate.setTag(item);
            inflate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (SliderBannerRoomHeaderView.this.mOnItemClickListener != null) {
                        int realPosition = i;
                        if (SliderBannerRoomHeaderView.this.mSliderBanner != null) {
                            // The banner converts the pager position into its real position; after
                            // release the raw adapter position is passed instead.
                            realPosition = SliderBannerRoomHeaderView.this.mSliderBanner.getRealPosition(i);
                        }
                        SliderBannerRoomHeaderView.this.mOnItemClickListener.onItemClicked(realPosition, item);
                    }
                }
            });
            return inflate;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        // Stops playback before dropping the reference, then clears the rest through releaseView.
        SliderBanner sliderBanner = this.mSliderBanner;
        if (sliderBanner != null) {
            sliderBanner.beginStop();
            this.mSliderBanner = null;
        }
        releaseView();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        // After release the banner field is null, so this does nothing.
        SliderBanner sliderBanner = this.mSliderBanner;
        if (sliderBanner != null) {
            sliderBanner.resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        // Like resume, this does nothing once the banner has been released.
        SliderBanner sliderBanner = this.mSliderBanner;
        if (sliderBanner != null) {
            sliderBanner.pause();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemScrollListener(OnItemScrollListener onItemScrollListener) {
        this.mOnItemScrollListener = onItemScrollListener;
    }
}
