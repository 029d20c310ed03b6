/*
 * Plays a car gift effect. showCarGif loads the image from a URL, without caching, into the
 * inflated SimpleDraweeView. The car then slides in from the right, holds for the given
 * milliseconds, slides out to the left, and the whole view is hidden. Both animations are created
 * on the first call and reused; the exit is started from the end of the entry, and its hold is
 * read from mAnimationTss at that moment. The view is set to GONE after the exit and is never made
 * visible here, so a caller must show it again before another car.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

/**
 * 跑车动效展示View
 */
public class CarShowGiftView extends RelativeLayout {
    private static final String TAG = "CarShowGiftView";
    private SimpleDraweeView mCarShow;//显示跑车的view
    private Animation out1 = null;//跑车平移的动画
    private Animation out2 = null;//跑车从右侧移入屏幕的动画
    /**
     * Milliseconds, applied as the exit animation's start offset.
     */
    private int mAnimationTss;//跑车移出前停留的时长

    public CarShowGiftView(Context context) {
        super(context);
        init(context);
    }

    public CarShowGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarShowGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CarShowGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context ctx) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.layout_car_show_gift, this);
        // The layout is inflated with this view as its parent, so rootView is this view itself.
        mCarShow = (SimpleDraweeView) rootView.findViewById(R.id.car_show);

    }


    /**
     * 显示跑车
     *
     * @param url           显示的跑车的url
     * @param animationTss  跑车移出前停留的时长
     */
    public void showCarGif(String url, int animationTss) {

        ImageDisplayer2.DisplayOptions optsBuilder = ImageDisplayer2.newOptions();
        optsBuilder.source = TAG;
        optsBuilder.view = mCarShow;
        optsBuilder.noCache = true;
        ImageDisplayer2.display(optsBuilder.setUrl(url));


        if (out1 == null) {
            out1 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_push_middle_to_left);
            // The duration set here overrides the one in the resource. Fill-after keeps the car at
            // its end position once the animation finishes.
            out1.setDuration(1000);
            out1.setInterpolator(new LinearInterpolator());
            out1.setFillAfter(true);
            out1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the whole container, not only the car image.
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if (out2 == null) {
            out2 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_push_right_to_middle);
            out2.setDuration(1000);
            out2.setInterpolator(new LinearInterpolator());
            out2.setFillAfter(true);
            out2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The offset is read each time the entry ends, so the latest animationTss
                    // applies. For example, 2000 keeps the car in the middle for two seconds
                    // before the one-second exit.
                    out1.setStartOffset(mAnimationTss);
                    mCarShow.startAnimation(out1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Stored before the start so that the entry's end listener sees the value from this call.
        mAnimationTss = animationTss;
        // Calling startAnimation replaces any animation still running on the car, so a repeat call
        // restarts from the entry.
        mCarShow.startAnimation(out2);
    }

}
