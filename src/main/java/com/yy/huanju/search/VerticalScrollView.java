/*
 * Shows strings one at a time in a text view with an in and an out animation. startAnimation
 * clears the text and posts mInAnimationTask, which shows the next string and posts
 * mOutAnimationTask after mStayDuration ms; the out animation's end listener starts the next
 * round. stopAnimation, also run on detach, ends the loop.
 */
package com.yy.huanju.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.yy.huanju.R;
import com.yy.huanju.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VerticalScrollView extends AppCompatTextView {

    private static final String TAG = "VerticalScrollView";
    private List<String> mScrollTextList = new ArrayList<>();
    /**
     * It is advanced before each display, so with several strings the first one shown is index 1.
     */
    private int mScrollIndex;//当前滚动到第几个了
    private Animation mInAnimation;
    private Animation mOutAnimation;
    private int mStayDuration = 5000;
    private boolean mStopped;

    public VerticalScrollView(Context context) {
        this(context, null);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        mInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_vertical_scroll_text_in);
        mOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_vertical_scroll_text_out);
        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This resolves to the no-argument startAnimation of this class, which clears the
                // text and posts the next in-task, closing the loop, unless stopAnimation ran since.
                if (!mStopped) startAnimation();//结束动画就开始下一次
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Resets mStopped so that the out-animation listener keeps the cycle going.
     */
    public void startAnimation() {
        mStopped = false;
        setText("");
        post(mInAnimationTask);
    }

    /**
     * 设置滚动间隔时间
     *
     * @param stayDuration 每条文本停留的毫秒数
     */
    public void setStayDuration(int stayDuration) {
        mStayDuration = stayDuration;
    }

    public void setScrollTextList(List<String> scrollTextList) {
        // 清空原有数据
        try{
            mScrollTextList.clear();
            if (scrollTextList != null && !scrollTextList.isEmpty()) {
                //顺序随机
                Random random = new Random();
                // Shuffles by removing a random element from the caller's list, once per element,
                // so that list ends up empty; empty strings are dropped, and a list that cannot be
                // changed throws, which is logged.
                for (int i = scrollTextList.size(), index = 0; i > 0; i--) {
                    index = random.nextInt(scrollTextList.size());
                    String item = scrollTextList.remove(index);
                    if (!TextUtils.isEmpty(item)) {
                        mScrollTextList.add(item);
                    }
                }
            }
        } catch (Exception e){
            Log.e(TAG,"setScrollTextList exception", e);
        }
    }

    /**
     * Setting mStopped matters even after the callbacks are removed: an out animation that is
     * already running would otherwise start the cycle again when it ends.
     */
    public void stopAnimation() {
        mStopped = true;
        setText("");
        removeCallbacks(mOutAnimationTask);
        removeCallbacks(mInAnimationTask);
    }


    private Runnable mInAnimationTask = new Runnable() {

        @Override
        public void run() {
            //显示下一个
           try{
               if(mScrollTextList.isEmpty()) return;
               // Pre-increment, then modulo: with 3 strings the order is 1, 2, 0, 1. An empty list
               // returns without posting anything, which ends the loop until startAnimation is
               // called again.
               mScrollIndex = ++mScrollIndex % mScrollTextList.size();
               String txt = mScrollTextList.get(mScrollIndex);
               if(txt==null) return;
               setText(txt);
               startAnimation(mInAnimation);
               postDelayed(mOutAnimationTask, mStayDuration);
           } catch (Exception e){
               Log.e(TAG, " mInAnimationTask exception", e);
           }
        }
    };

    private Runnable mOutAnimationTask = new Runnable() {
        @Override
        public void run() {
            startAnimation(mOutAnimation);

        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
