package com.yy.huanju.chatroom.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * 一个 FrameLayout ，用于操控路径轨迹的动画效果
 */
public class PathAnimatorContainer extends FrameLayout implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * Only one path animation runs at a time. This is null when none is running.
     */
    private ValueAnimator mPathAnimator;

    /**
     * All overloads share this, but only the callback overload sets it. A callback set earlier
     * stays for later animations started without one.
     */
    public PathAnimatorCallback mPathAnimatorCallback;

    public PathAnimatorContainer(Context context) {
        this(context, null);
    }

    public PathAnimatorContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathAnimatorContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stops a running animation so layout() is no longer called on a child of a detached
     * container.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPathAnimator != null && mPathAnimator.isRunning()) {
            mPathAnimator.cancel();
        }
        mPathAnimator = null;
    }

    /**
     * 移动 View 的画图位置,若动画正在执行中，将先取消正在执行的动画
     *
     * @param view 子容器的 View
     * @param startPoint 动画开始点
     * @param controlPoint1 动画的控制点
     * @param controlPoint2 动画的控制点
     * @param EndPoint 动画的结束点
     * @param delayTime 动画的时间
     * @param interpolator 动画的 Interpolator
     * @return 当点为空或 view 不在容器中时 返回 false；若否返回 true
     */
    public boolean startPathAnomate(View view, PointF startPoint, PointF controlPoint1, PointF controlPoint2,
                                    PointF EndPoint, int delayTime, Interpolator interpolator) {
        // Builds a cubic Bezier curve from the start point, through two control points, to the end
        // point.
        if (startPoint == null || controlPoint1 == null || controlPoint2 == null || EndPoint == null) {
            return false;
        }
        Path path = new Path();
        path.moveTo(startPoint.x, startPoint.y);
        path.cubicTo(controlPoint1.x, controlPoint1.y,
                controlPoint2.x, controlPoint2.y,
                EndPoint.x, EndPoint.y);
        return startPathAnomate(view, path, delayTime, interpolator);
    }

    /**
     * 移动 View 的画图位置,若动画正在执行中，将先取消正在执行的动画
     *
     * @param view 子容器的 View
     * @param startPoint 动画开始点
     * @param controlPoint 动画的控制点
     * @param EndPoint 动画的结束点
     * @param delayTime 动画的时间
     * @param interpolator 动画的 Interpolator
     * @return 当点为空或 view 不在容器中时 返回 false；若否返回 true
     */
    public boolean startPathAnomate(View view, PointF startPoint, PointF controlPoint,
                                    PointF EndPoint, int delayTime, Interpolator interpolator) {
        // Builds a quadratic Bezier curve from the start point, through one control point, to the
        // end point.
        if (startPoint == null || controlPoint == null || EndPoint == null) {
            return false;
        }
        Path path = new Path();
        path.moveTo(startPoint.x, startPoint.y);
        path.quadTo(controlPoint.x, controlPoint.y, EndPoint.x, EndPoint.y);
        return startPathAnomate(view, path, delayTime, interpolator);
    }

    /**
     * 移动 View 的画图位置，若动画正在执行中，将先取消正在执行的动画
     *
     * @param view 子容器的 View
     * @param startPoint 动画开始点
     * @param controlPoint 动画的控制点
     * @param EndPoint 动画的结束点
     * @param delayTime 动画的时间
     * @param interpolator 动画的 Interpolator
     * @param callback 动画结束时的回调
     * @return 当点为空或 view 不在容器中时 返回 false；若否返回 true
     */
    public boolean startPathAnomate(View view, PointF startPoint, PointF controlPoint,
                                    PointF EndPoint, int delayTime, Interpolator interpolator, PathAnimatorCallback callback) {
        if (startPoint == null || controlPoint == null || EndPoint == null) {
            return false;
        }
        Path path = new Path();
        path.moveTo(startPoint.x, startPoint.y);
        path.quadTo(controlPoint.x, controlPoint.y, EndPoint.x, EndPoint.y);
        mPathAnimatorCallback = callback;
        return startPathAnomate(view, path, delayTime, interpolator);
    }

    /**
     * 移动 View 的画图位置，若动画正在执行中，将先取消正在执行的动画
     *
     * @param view 子容器的 View
     * @param path 动画的路径
     * @param delayTime 动画的时间
     * @param interpolator 动画的 Interpolator
     * @return 当 view 为空或不在容器中时 返回 false；若否返回 true
     */
    public boolean startPathAnomate(View view, Path path, int delayTime, Interpolator interpolator) {
        // The view must already be a child here, since its position is set by calling layout() on
        // it directly.
        if (view != null) {
            if (indexOfChild(view) == -1) {
                return false;
            }
            // The old animator's listener is removed before cancel(), so onAnimationEnd does not
            // hide the container or fire the callback for it.
            if (mPathAnimator != null && mPathAnimator.isRunning()) {
                mPathAnimator.removeListener(this);
                mPathAnimator.cancel();
            }
            TypeEvaluator<ViewPointF> pathEvaluator = new PathEvaluator(view, path);
            // The start and end values are placeholders. PathEvaluator ignores them and reads the
            // position from the path using the animated fraction.
            mPathAnimator = ValueAnimator.ofObject(pathEvaluator, new ViewPointF(null, null), new ViewPointF(null, null));
            // delayTime is the duration in milliseconds.
            mPathAnimator.setDuration(delayTime);
            if (interpolator != null) {
                mPathAnimator.setInterpolator(interpolator);
            }
            mPathAnimator.addUpdateListener(this);
            mPathAnimator.addListener(this);
            mPathAnimator.start();
            return true;
        }
        return false;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The path point becomes the child's left and top, truncated to int (12.7 becomes 12), and
        // its size is kept. A later layout pass of this FrameLayout puts the child back where its
        // layout params say.
        ViewPointF viewPointF = (ViewPointF) valueAnimator.getAnimatedValue();
        viewPointF.view.layout((int) viewPointF.point.x,
                (int) viewPointF.point.y,
                (int) viewPointF.point.x + viewPointF.view.getWidth(),
                (int) viewPointF.point.y + viewPointF.view.getHeight());
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The whole container is hidden after every run that ends. Nothing here makes it visible
        // again, so callers do that before the next run.
        setVisibility(View.GONE);
        if (mPathAnimatorCallback != null) {
            mPathAnimatorCallback.pathAnimatorComplete();
        }
        mPathAnimator = null;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        mPathAnimator = null;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * 'Path' 移动的 ViewPointF
     */
    final static class ViewPointF {
        /**
         * 子容器的 View
         */
        public View view;
        /**
         * 点的坐标
         */
        public PointF point;

        public ViewPointF(View view, PointF point) {
            this.view = view;
            this.point = point;
        }
    }

    /**
     * Maps the animated fraction to a point by distance along the path.
     */
    static class PathEvaluator implements TypeEvaluator<ViewPointF> {
        PathMeasure pm;
        private Path path;
        private View view;

        public PathEvaluator(View view, Path path) {
            this.view = view;
            this.path = path;
            pm = new PathMeasure(path, false);
        }

        public ViewPointF evaluate(float v, ViewPointF viewPointF0, ViewPointF viewPointF1) {
            float[] point = new float[2];
            // The distance is the fraction times the path length. For a 300px path, 0.5 gives the
            // point 150px along. PathMeasure pins distances outside 0..length to the ends, so an
            // overshooting interpolator stops at the end points.
            pm.getPosTan(pm.getLength() * v, point, null);
            return new ViewPointF(view, new PointF(point[0], point[1]));
        }
    }

    public interface PathAnimatorCallback {
        void pathAnimatorComplete();
    }
}
