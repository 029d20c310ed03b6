/*
 * Plays a looping frame animation on a background image, then reveals three digit images one after
 * another, and later hides everything and notifies a listener. startAnimation stores the three
 * digit indices, starts the loop unless it is already running, and schedules
 * setFinalResultRunnable after the given duration. That runnable calls setFinalResult, which posts
 * the three reveals and then the hide-and-notify step. Every delayed step goes through the one
 * shared Handler, so removeSlotMachine() or a new startAnimation call cancels whatever is still
 * pending. A listener must be set through sendCallBack before the hide step runs.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yy.huanju.R;

/**
 * 老虎机的帧动画效果
 */
public class LSlotMachineView extends FrameLayout {
    private static final String TAG = "LSlotMachineView";

    private Context mcontext;
    private AnimationDrawable mFrameAnim;
    private ImageView mBackground;
    private ImageView number1;
    private ImageView number2;
    private ImageView number3;

    /**
     * Created on the thread that builds the view. Every delayed step is posted here, so a single
     * removeCallbacksAndMessages(null) cancels all of them.
     */
    private Handler mHandler;

    private callbackSmallSlotMachine mCallBack;

    /**
     * Maps a result index from 0 to 26 to a digit drawable. It is refilled on every startAnimation
     * call, so num1, num2 and num3 must lie in that range.
     */
    private int[] result = new int[27];
    /**
     * Indices into result for the three digits. Each startAnimation call replaces them.
     */
    private int mNum1 = 1;
    private int mNum2 = 1;
    private int mNum3 = 1;

    public LSlotMachineView(Context context) {
        super(context);
        init(context);
    }

    public LSlotMachineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LSlotMachineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mcontext = context;
        View view = inflate(context, R.layout.layout_lslotmachineview, this);
        mBackground = (ImageView) view.findViewById(R.id.iv_frame_L);
        number1 = (ImageView) view.findViewById(R.id.iv_frame_result1_L);
        number2 = (ImageView) view.findViewById(R.id.iv_frame_result2_L);
        number3 = (ImageView) view.findViewById(R.id.iv_frame_result3_L);

        mHandler = new Handler();
    }

    /**
     * 初始化数字图片
     */
    private void initNumberArray() {
        result[0] = R.drawable.laohuji_9;
        result[1] = R.drawable.laohuji_10;
        result[2] = R.drawable.laohuji_11;
        result[3] = R.drawable.laohuji_12;
        result[4] = R.drawable.laohuji_13;
        result[5] = R.drawable.laohuji_14;
        result[6] = R.drawable.laohuji_15;
        result[7] = R.drawable.laohuji_16;
        result[8] = R.drawable.laohuji_17;
        result[9] = R.drawable.laohuji_18;
        result[10] = R.drawable.laohuji_19;
        result[11] = R.drawable.laohuji_20;
        result[12] = R.drawable.laohuji_21;
        result[13] = R.drawable.laohuji_22;
        result[14] = R.drawable.laohuji_23;
        result[15] = R.drawable.laohuji_24;
        result[16] = R.drawable.laohuji_25;
        result[17] = R.drawable.laohuji_26;
        result[18] = R.drawable.laohuji_27;
        result[19] = R.drawable.laohuji_28;
        result[20] = R.drawable.laohuji_29;
        result[21] = R.drawable.laohuji_30;
        result[22] = R.drawable.laohuji_31;
        result[23] = R.drawable.laohuji_32;
        result[24] = R.drawable.laohuji_33;
        result[25] = R.drawable.laohuji_34;
        result[26] = R.drawable.laohuji_35;
    }

    /**
     * 初始化老虎机帧动画
     */
    public void initAnimation(Context context) {
        // The frames are built only once; later calls reuse the same drawable and just attach it
        // again. Eight frames at 50 ms each make one 400 ms cycle, which repeats because one-shot
        // is turned off.
        if (mFrameAnim == null) {
            // 老虎机帧动画
            mFrameAnim = new AnimationDrawable();
            mFrameAnim.addFrame(context.getResources().getDrawable(R.drawable.laohuji_1), 50);
            mFrameAnim.addFrame(context.getResources().getDrawable(R.drawable.laohuji_2), 50);
            mFrameAnim.addFrame(context.getResources().getDrawable(R.drawable.laohuji_3), 50);
            mFrameAnim.addFrame(context.getResources().getDrawable(R.drawable.laohuji_4), 50);
            mFrameAnim.addFrame(context.getResources().getDrawable(R.drawable.laohuji_5), 50);
            mFrameAnim.addFrame(context.getResources().getDrawable(R.drawable.laohuji_6), 50);
            mFrameAnim.addFrame(context.getResources().getDrawable(R.drawable.laohuji_7), 50);
            mFrameAnim.addFrame(context.getResources().getDrawable(R.drawable.laohuji_8), 50);
        }
        mFrameAnim.setOneShot(false);
        mBackground.setBackgroundDrawable(mFrameAnim);
    }

    /**
     * 开启老虎机动画和 设计好的数字结果动画
     *
     * @param duration 显示结果前的延时
     * @param num1     动画第一个结果
     * @param num2     动画第二个结果
     * @param num3     动画第三个结果
     */
    public void startAnimation(int duration, int num1, int num2, int num3) {
        // Runs before the indices are stored, so result is filled by the time any reveal reads it.
        initNumberArray();
        initAnimation(mcontext);
        mNum1 = num1;
        mNum2 = num2;
        mNum3 = num3;
        mBackground.setVisibility(VISIBLE);
        // If already spinning, digits stay as they are, but the pending result reveal is replaced
        // below.
        if (mFrameAnim != null && !mFrameAnim.isRunning()) {
            number1.setVisibility(GONE);
            number2.setVisibility(GONE);
            number3.setVisibility(GONE);
            mFrameAnim.start();
        }

        if (mHandler != null) {
            // Drops the earlier reveal, digit and hide posts, so a second call restarts the
            // countdown from the new duration instead of showing two results.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(setFinalResultRunnable, duration);
        }
    }

    /**
     * Fires duration ms after startAnimation.
     */
    Runnable setFinalResultRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFrameAnim != null) {
                setFinalResult();
            }
        }
    };

    /**
     * Hides the digits and background, then tells the listener. mCallBack must already be set
     * through sendCallBack.
     */
    Runnable removeSlotMachine = new Runnable() {
        @Override
        public void run() {
            hideFinalResult();
            mCallBack.notifySmallSlotMachine();
        }
    };

    /**
     * 设置 停止时 的结果
     */
    public void setFinalResult() {
        if (mHandler != null) {
            // Delays count from when setFinalResult runs. With a duration of 3000, the digits
            // appear at 3200, 3600 and 4000 ms after startAnimation, and the hide runs at 10000
            // ms.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    number1.setVisibility(VISIBLE);
                    number1.setImageResource(result[mNum1]);
                }
            }, 200);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    number2.setVisibility(VISIBLE);
                    number2.setImageResource(result[mNum2]);
                }
            }, 600);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    number3.setVisibility(VISIBLE);
                    number3.setImageResource(result[mNum3]);
                }
            }, 1000);

            mHandler.postDelayed(removeSlotMachine, 7000);

        }
    }

    /**
     * Drops every runnable pending on mHandler, including the result reveal, the digit posts and
     * the hide step. Views and the frame animation are left as they are.
     */
    public void removeSlotMachine() {
        mHandler.removeCallbacks(setFinalResultRunnable);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 隐藏结果数字和老虎机背景
     */
    public void hideFinalResult() {
        number1.setVisibility(GONE);
        number2.setVisibility(GONE);
        number3.setVisibility(GONE);
        mBackground.setVisibility(GONE);
    }

    /**
     * The host implements this to learn that the result was shown and the view has been hidden.
     */
    public interface callbackSmallSlotMachine {
        void notifySmallSlotMachine();
    }

    /**
     * A null argument is ignored, so any earlier listener stays in place.
     */
    public void sendCallBack(callbackSmallSlotMachine callBack) {
        if (callBack != null) {
            this.mCallBack = callBack;
        }
    }

}
