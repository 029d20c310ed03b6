/*
 * Drives a timed rain of tappable items over a supplied container. start() resets any previous
 * run, derives a drop interval and slows the global animator frame rate. show() then takes the
 * head of the entity list, loads its image and animates a view falling from above the screen to
 * below it, rescheduling itself on the handler after each interval until the list is empty.
 * Touching a falling view runs showBoom, which records its position under the entity id, plays a
 * burst, ends the fall and notifies the SnatchListener; showResult later uses that recorded
 * position to float up the outcome.
 */
package com.yy.huanju.daoju;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.image.ImageHelper;
import com.yy.huanju.util.Log;
import com.yy.sdk.module.prop.SnatchInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 下雨效果实现
 */
public class RainHelper {
    private static final String TAG = "huanju-yuanbao-gift";

    /**
     * 原始的帧间隔
     */
    private static final long ORIGINAL_FRAME_DELAY = ObjectAnimator.getFrameDelay();

    /**
     * 帧间隔40ms
     */
    private static final long MAX_FRAME_DELAY = 40;

    /**
     * 最小平均间隔120ms
     */
    private static final long MIN_AVERAGE_TSS = 120;

    private Context mContext;

    /**
     * 所有的动画view存放的父View
     */
    private ViewGroup mAnimateContentView;

    /**
     * 屏幕宽高
     */
    private float mScreenWidth, mScreenHeight;

    /**
     * Tap positions keyed by view id, which equals the entity id; showResult looks them up by
     * candy_idx, and ensureStop clears them.
     */
    private Map<Integer, PointF> mPointFMap = new HashMap<>();

    /**
     * Created without a Looper, so it posts to the looper of the thread that builds the helper;
     * show() and the views it creates run there.
     */
    private Handler mUpdateHandler;

    /**
     * Gap between drops; start only ever raises it above 120, so a smaller computed gap leaves the
     * previous value in place.
     */
    private long mAverageTss = 120L;

    private List<PointInfoEntity> mPointInfoEntities;

    private float mDensity = 1;

    private SnatchListener mSnatchListener;

    /**
     * Stored as the falling view's tag so a tap can end that view's animation and report its
     * entity.
     */
    static class PointInfo {
        AnimatorSet animatorSet;
        PointInfoEntity entity;

        private PointInfo() {
        }
    }

    public RainHelper(Context context, ViewGroup animateContentView) {
        mContext = context;
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mDensity = metrics.density;
        mUpdateHandler = new Handler();
        mAnimateContentView = animateContentView;
        // The check runs after the fields are assigned, so a null container still fails
        // construction.
        if (mAnimateContentView == null) {
            throw new IllegalArgumentException("mAnimateContentView can not be null");
        }
    }

    /**
     * 开始下雨效果
     *
     * @param list           降落的对象[PointInfoEntity]集合
     * @param durationMillis 总时长
     * @param snatchListener 抢到元宝的回调
     */
    public void start(List<PointInfoEntity> list, long durationMillis, SnatchListener snatchListener) {
        // Must come before the list is replaced, because it clears the previous run's list and
        // drops its pending show() posts.
        ensureStop();
        mPointInfoEntities = list;
        int size = mPointInfoEntities == null ? 0 : mPointInfoEntities.size();
        if (size != 0) {
            // For example, 6000 ms over 20 items gives 300 ms, so a new item drops every 300 ms
            // and each fall lasts 1800 ms; 100 items gives 60 ms, and the earlier value is kept
            // instead.
            long averageTss = durationMillis / size;
            //平均间隔不大于120ms时保持原值
            if (averageTss > MIN_AVERAGE_TSS) {
                mAverageTss = averageTss;
            }
        }

        mSnatchListener = snatchListener;

        //帧间隔40ms
        ObjectAnimator.setFrameDelay(MAX_FRAME_DELAY);

        // Starts the chain; each startAnimation posts the next show() after mAverageTss.
        show();
    }

    private void ensureStop() {
        // Cancels the pending next-drop Runnable; animations already running keep going and remove
        // their own views when they end.
        mUpdateHandler.removeCallbacksAndMessages(null);
        mPointFMap.clear();
        if (mPointInfoEntities != null) {
            // This clears the list object the caller passed to start, not a copy.
            mPointInfoEntities.clear();
        }
        // setFrameDelay is static for all ObjectAnimators in the process, so the original value is
        // put back here.
        ObjectAnimator.setFrameDelay(ORIGINAL_FRAME_DELAY);
    }

    public void stop() {
        ensureStop();
    }

    /**
     * 显示
     */
    private void show() {
        PointInfoEntity pointInfoEntity = getPointInfoEntity();
        if (pointInfoEntity != null) {
            startAnimation(pointInfoEntity);
        }
    }

    private View createPointView(int width, int height, final PointInfoEntity entity) {
        final SimpleDraweeView pointView = new SimpleDraweeView(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        pointView.setLayoutParams(layoutParams);

        // The entity id becomes the view id, which showBoom uses as the key into mPointFMap.
        pointView.setId(entity.getId());

        String url = entity.getUrl();

        if (!TextUtils.isEmpty(url)) {
            pointView.setImageURI(Uri.parse(url));
        }

        // On the first touch the listener removes itself, so each view triggers showBoom only
        // once; returning false does not consume the event.
        pointView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //防止多次点击
                pointView.setOnTouchListener(null);
                showBoom(view);
                return false;
            }
        });

        return pointView;
    }

    /**
     * 获取当前要释放元宝的对象
     *
     * @return 对象
     */
    private PointInfoEntity getPointInfoEntity() {
        if (mPointInfoEntities == null || mPointInfoEntities.size() == 0) {
            return null;
        } else {
            // Removes from the head, so items drop in the shuffled list order and the list shrinks
            // to empty, which ends the chain.
            return mPointInfoEntities.remove(0);
        }
    }

    /**
     * 开始下降的动画
     *
     * @param entity 下降的对象
     */
    private void startAnimation(final PointInfoEntity entity) {
        // Loads asynchronously, so the view is built only when the bitmap arrives; a failed load
        // leaves that entity with no view, while the next drop is still scheduled below.
        ImageHelper.fetchImage(mContext, entity.getUrl(),
                new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(final Bitmap bitmap) {
                        //bitmap 可能已被回收，这里需要作判断
                        if (bitmap != null && !bitmap.isRecycled()) {
                            Log.i(TAG, "density: " + mDensity);
                            //按屏幕密度缩放
                            float scale = mDensity / 2;
                            final int width = (int) (bitmap.getWidth() * scale);
                            final int height = (int) (bitmap.getHeight() * scale);
                            final View pointView = createPointView(width, height, entity);
                            pointView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            pointView.setPivotX(width / 2);
                            pointView.setPivotY(height / 2);
                            // Rotation runs from a random start angle to ten degrees further
                            // during the fall.
                            float[] angle = createStartAndEndAngle();
                            ObjectAnimator oaTranslation = ObjectAnimator.ofFloat(pointView, "rotation",
                                    new float[]{angle[0], angle[1]});
                            PointF[] pointF = createStartAndEndPointF(width, height);
                            // x stays fixed for the whole fall; only translationY is animated,
                            // from the start y to the end y.
                            pointView.setX(pointF[0].x);
                            pointView.setY(pointF[0].y);
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                                    pointView, "translationY", new float[]{pointF[0].y, pointF[1].y});
                            //先加速后减速
                            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                            final ViewGroup contentView = getAnimateContent();
                            contentView.addView(pointView, width, height);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(objectAnimator, oaTranslation);
                            // Each fall spans six drop intervals, so about six items are on screen
                            // at once.
                            animatorSet.setDuration(6 * mAverageTss);
                            // Removing the view on end also covers taps, since showBoom calls
                            // end() on this set.
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    pointView.setLayerType(View.LAYER_TYPE_NONE, null);
                                    contentView.removeView(pointView);
                                }
                            });
                            PointInfo pointInfo = new PointInfo();
                            pointInfo.animatorSet = animatorSet;
                            pointInfo.entity = entity;
                            pointView.setTag(pointInfo);
                            animatorSet.start();
                        }
                    }

                    @Override
                    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                    }
                });

        //通过Post延时显示下一个，实现元宝连续下降
        mUpdateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted whether or not the image loads, so drops continue at the fixed interval
                // until getPointInfoEntity returns null.
                show();
            }
        }, mAverageTss);
    }

    /**
     * 设置元宝下降的角度
     *
     * @return 开始角度，结束角度
     */
    private float[] createStartAndEndAngle() {
        float[] angle = new float[2];
        // The start angle lies in [0, 90) and the end angle is ten degrees more.
        angle[0] = (float) (Math.random() * 90);
        angle[1] = angle[0] + 10;
        return angle;
    }

    /**
     * 设置元宝下降的开始和结束坐标。
     *
     * @param width  view的宽
     * @param height view的高
     * @return PointF数组，第0个点 元素{@link PointF#x} 在屏幕范围内，第0个点的y取值[-2h, -h];
     * 第1个点的y取值[屏幕高 + h, 屏幕高 + 2h]
     */
    private PointF[] createStartAndEndPointF(float width, float height) {
        PointF[] pointFs = new PointF[2];
        pointFs[0] = new PointF();
        // x lies in [0, screenWidth − width), so the view stays horizontally on screen.
        pointFs[0].x = (float) ((mScreenWidth - width) * Math.random());
        // For a height of 60, the start y lies in [−120, −60] and the end y in [screenHeight + 60,
        // screenHeight + 120], so the item starts and ends fully out of view.
        pointFs[0].y = (randInt((int) height, (int) height * 2) * -1);

        pointFs[1] = new PointF();
        pointFs[1].x = pointFs[0].x;
        pointFs[1].y = mScreenHeight + randInt((int) height, (int) height * 2);
        return pointFs;
    }

    private int randInt(int min, int max) {
        Random rand = new Random();
        // Inclusive on both ends; when min equals max it returns min.
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * 显示元宝特效
     *
     * @param view 元宝对应的view
     */
    public void showBoom(View view) {
        if (view == null) {
            return;
        }

        final View boomView = View.inflate(mContext, R.layout.boom_effect_layout, null);
        boomView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        float x = view.getX();
        float y = view.getY();
        boomView.setX(x);
        boomView.setY(y);

        PointF pointF = new PointF();
        pointF.x = x;
        pointF.y = y;
        // Records the tap position under the entity id so a later showResult for that id can place
        // its text there.
        mPointFMap.put(view.getId(), pointF);

        int width = OsUtil.dpToPx(100);
        int height = OsUtil.dpToPx(55);

        boomView.setPivotX(width / 2);
        boomView.setPivotY(height / 2);

        final ViewGroup contentView = getAnimateContent();
        contentView.addView(boomView, width, height);

        ObjectAnimator bombXAnim = ObjectAnimator.ofFloat(boomView, "scaleX", new float[]{0, 1.8f});
        ObjectAnimator bombYAnim = ObjectAnimator.ofFloat(boomView, "scaleY", new float[]{0, 1.8f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bombXAnim, bombYAnim);
        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                boomView.setLayerType(View.LAYER_TYPE_NONE, null);
                contentView.removeView(boomView);
            }
        });
        animatorSet.start();

        // The tag was set in startAnimation; ending the set fires its end listener, which removes
        // the falling view at once.
        PointInfo pointInfo = (PointInfo) view.getTag();
        if (pointInfo != null) {
            if (pointInfo.animatorSet != null) {
                pointInfo.animatorSet.end();
            }
            if (mSnatchListener != null && pointInfo.entity != null) {
                mSnatchListener.onSnatch(pointInfo.entity);
            }
        }
    }

    public void showResult(SnatchInfo snatchInfo) {
        if (snatchInfo == null) {
            return;
        }
        Log.i(TAG, "mPointMap: " + mPointFMap);
        // candy_idx must match an entity id recorded by a tap; an unknown id, or a result arriving
        // after stop() cleared the map, shows nothing.
        PointF pointF = mPointFMap.get((int) snatchInfo.candy_idx);
        Log.i(TAG, "pointf: " + pointF);
        if (pointF == null) {
            return;
        }

        final View boomResultView = View.inflate(mContext, R.layout.boom_result_effect_layout, null);
        boomResultView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Shifts text near the right edge 150 px to the left, e.g. any x at or past 810 on a 1080
        // px wide screen; this also changes the stored point.
        if (pointF.x >= (mScreenWidth * 0.75)) {
            pointF.x -= 150;
        }

        boomResultView.setX(pointF.x);
        boomResultView.setY(pointF.y);

        ImageView typeView = (ImageView) boomResultView.findViewById(R.id.iv_type);
        TextView countView = (TextView) boomResultView.findViewById(R.id.tv_count);

        // Type values other than 1, 2 or 3 leave the icon unset.
        if (snatchInfo.vm_typeid == 1) {
            typeView.setImageResource(R.drawable.boom_coin);
        } else if (snatchInfo.vm_typeid == 2) {
            typeView.setImageResource(R.drawable.boom_zuanshi);
        } else if (snatchInfo.vm_typeid == 3) {
            typeView.setImageResource(R.drawable.boom_yuanbao);
        }
        String countStr;
        // Act type 1 shows a plus sign, 2 a minus, and any other value no sign; the count is
        // truncated to an int.
        if (snatchInfo.vm_acttype == 1) {
            countStr = "+";
        } else if (snatchInfo.vm_acttype == 2) {
            countStr = "-";
        } else {
            countStr = "";
        }
        countView.setText(countStr + (int) snatchInfo.vm_count);

        int width = OsUtil.dpToPx(95);
        int height = OsUtil.dpToPx(35);

        final ViewGroup contentView = getAnimateContent();
        contentView.addView(boomResultView, width, height);

        // Fades in while rising 200 px over one second, then the end listener removes the view.
        ObjectAnimator objectAnimatorA = ObjectAnimator.ofFloat(boomResultView, "alpha", new float[]{0f, 1f});
        ObjectAnimator objectAnimatorP = ObjectAnimator.ofFloat(
                boomResultView, "translationY", new float[]{pointF.y, pointF.y - 200});

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorA, objectAnimatorP);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                boomResultView.setLayerType(View.LAYER_TYPE_NONE, null);
                contentView.removeView(boomResultView);
            }
        });
        animatorSet.start();
    }

    /**
     * 获取可添加动画的View
     *
     * @return ViewGroup
     */
    private ViewGroup getAnimateContent() {

        return mAnimateContentView;
    }

    /**
     * Called once per tapped item with its entity; showResult expects that entity's id back as
     * candy_idx.
     */
    public interface SnatchListener {
        void onSnatch(PointInfoEntity entity);
    }
}
