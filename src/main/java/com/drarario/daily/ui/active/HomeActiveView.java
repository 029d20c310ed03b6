/*
 * Shows an entrance as an animated icon strip beside a countdown label. setData stores the
 * entrance, parses its countdown in seconds and splits iconDisplayTime evenly into a per-frame
 * duration, then downloadImage subscribes to a bitmap observable for each icon. Each delivered
 * bitmap becomes a frame of the current AnimationDrawable. The first frame sizes the ImageView,
 * starts the looping animation and starts the countdown, whose end swaps the label to the
 * entrance's action text. Taps forward the entrance link to the listener, and release stops the
 * animation, recycles its bitmap frames and cancels the timer.
 */
package com.drarario.daily.ui.active;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.daily.api.model.LeftTopEntrance;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.TimeFormatUtil;
import com.drarario.xiaozu.R;

import rx.Observable;

public class HomeActiveView extends LinearLayout {
    
    private static final String TAG = HomeActiveView.class.getSimpleName();
    
    /**
     * Starts as an empty entrance, but setData may replace it with null, so every reader checks
     * for null.
     */
    private LeftTopEntrance leftTopEntrance = new LeftTopEntrance();
    
    private View rootView;
    
    private ImageView activeImage;
    
    private TextView activeTime;
    
    /**
     * The drawable currently on screen; downloadImage swaps in a new one, and bitmap callbacks
     * from an earlier call compare against it to drop their frames.
     */
    private AnimationDrawable animationDrawable = new AnimationDrawable();
    
    private CountDownTimer mTimer;
    
    private int position = 0;
    
    /**
     * Countdown length in seconds, parsed from the entrance; 0 when the entrance has none.
     */
    private int totalTime = 0;
    
    /**
     * Duration of each frame in milliseconds, e.g. iconDisplayTime 3 with 4 icons gives 3 * 1000 /
     * 4 = 750.
     */
    private int animTime = 0;
    
    private int height = 0;
    
    /**
     * Width-to-height ratio of the first delivered bitmap, used to size the image at a fixed
     * height.
     */
    private float scale = 0;
    
    private OnActiveClickListener onActiveClickListener;
    
    public HomeActiveView(Context context) {
        super(context);
        initView();
    }
    
    public HomeActiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public HomeActiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    
    private void initView() {
        
        height = getContext().getResources().getDimensionPixelOffset(R.dimen.height_60px);
        
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_active, this, true);
        rootView = view.findViewById(com.yy.huanju.R.id.root_view);
        activeImage = (ImageView)view.findViewById(R.id.active_image);
        activeTime = (TextView)view.findViewById(R.id.active_time);
        
        rootView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Nothing is forwarded until a non-empty link and a listener are both present.
                if (leftTopEntrance != null && !TextUtils.isEmpty(leftTopEntrance.link)
                        && null != onActiveClickListener) {
                    onActiveClickListener.onLinkClick(leftTopEntrance.link);
                }
            }
        });
    }
    
    public void setData(LeftTopEntrance leftTopEntrance) {
        this.leftTopEntrance = leftTopEntrance;
        if (this.leftTopEntrance == null) { return; }
        // A missing countdown falls back to "0", so the timer finishes at once and shows the
        // action text.
        String countDown = "0";
        if (!TextUtils.isEmpty(this.leftTopEntrance.countdown)) {
            countDown = this.leftTopEntrance.countdown;
        }
        totalTime = Integer.parseInt(countDown);
        // Without icons or a positive display time, animTime keeps its previous value (0 on first
        // use).
        if (this.leftTopEntrance.icons != null && this.leftTopEntrance.icons.size() > 0 && leftTopEntrance.iconDisplayTime > 0) {
            animTime = this.leftTopEntrance.iconDisplayTime * 1000 / this.leftTopEntrance.icons.size();
        }
        downloadImage();
    }
    
    private void downloadImage() {
        try {
            if (leftTopEntrance.icons != null && leftTopEntrance.icons.size() > 0) {
                // A fresh drawable per call; publishing it in the field first makes callbacks
                // still pending from an older call fail the frames == animationDrawable check.
                final AnimationDrawable frames = new AnimationDrawable();
                animationDrawable = frames;
                for (int i = 0; i < leftTopEntrance.icons.size(); i++) {
                    position = i;
                    Observable<Bitmap> observable = ImageDisplayer2.observeBitmap(leftTopEntrance.icons.get(position));
                    if (null != observable) {
                        // Frames are appended in the order bitmaps are delivered.
                        observable.subscribe(new rx.functions.Action1<Bitmap>() {
                            
                            @Override
                            public void call(Bitmap t) {
                                addFrame(t);
                            }
                            
                            private void addFrame(Bitmap bitmap) {
                                if (bitmap != null && frames == animationDrawable) {
                                    frames.addFrame(new BitmapDrawable(bitmap), animTime);
                                    // Only the first frame sizes the view and starts playback;
                                    // later frames extend the already running animation.
                                    if (frames.getNumberOfFrames() == 1) {
                                        // A 120x60 bitmap gives scale 2.0, so setDrawable makes
                                        // the image twice as wide as the fixed height.
                                        scale = (float)bitmap.getWidth() / bitmap.getHeight();
                                        setDrawable();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void setDrawable() {
        ViewGroup.LayoutParams params = activeImage.getLayoutParams();
        // Width follows the first frame's aspect ratio; height is the fixed dimension read in
        // initView.
        params.width = (int)(height * scale);
        params.height = height;
        activeImage.setLayoutParams(params);
        animationDrawable.setOneShot(false);
        activeImage.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();
        // The countdown therefore starts only once the first icon has arrived.
        startTimeMonitor();
    }
    
    public void startTimeMonitor() {
        // Cancelling any earlier timer keeps a single timer writing to the label.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        // totalTime 90 gives 90000 ms, ticking once per second with the remaining time formatted
        // as h:m:s.
        mTimer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                activeTime.setText(TimeFormatUtil.formatHms(millisUntilFinished));
            }
            
            @Override
            public void onFinish() {
                if (leftTopEntrance != null) {
                    activeTime.setText(leftTopEntrance.actiontext);
                }
            }
        };
        mTimer.start();
    }
    
    /**
     * Drops the image view, tears down the animation frames and cancels the countdown.
     */
    public void release() {
        if (activeImage != null) {
            activeImage = null;
        }
        if (animationDrawable != null) {
            tryRecycleAnimationDrawable(animationDrawable);
            animationDrawable = null;
        }
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    
    private void tryRecycleAnimationDrawable(AnimationDrawable animationDrawable) {
        if (animationDrawable != null) {
            // Playback stops first, then each bitmap frame is recycled and every frame's callback
            // detached so the drawables no longer refer back to the view.
            animationDrawable.stop();
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                Drawable frame = animationDrawable.getFrame(i);
                if (frame instanceof BitmapDrawable) {
                    ((BitmapDrawable)frame).getBitmap().recycle();
                }
                frame.setCallback(null);
            }
            animationDrawable.setCallback(null);
        }
    }
    
    public void setOnActiveClickListener(OnActiveClickListener onActiveClickListener) {
        this.onActiveClickListener = onActiveClickListener;
    }
    
    /**
     * Receives the entrance link when the view is tapped.
     */
    public interface OnActiveClickListener {
        public void onLinkClick(String link);
    }
    
}
