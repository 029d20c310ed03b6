/*
 * A TextSwitcher that slides text vertically between two single-line TextViews it creates itself.
 * init makes the switcher its own view factory and prebuilds two in/out pairs of 500 ms
 * accelerating animations. next() and on() only choose which pair the following setText will
 * animate with. Each animation moves its view along y by the switcher's height scaled by the
 * interpolated time, and the two pairs move in opposite directions.
 */
package com.drarario.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 上下滚动
 */
public class AutoVerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

  public AutoVerticalTextView(Context context) {
    this(context, null);
  }

  public AutoVerticalTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * The factory has to be set before any text is shown, because the TextSwitcher asks makeView for
   * its two children.
   */
  private void init() {
    setFactory(this);
    mBottomInUp = createBottomAnim(true, true);
    mBottomOutUp = createBottomAnim(false, true);

    mTopInUp = createTopAnim(true, true);
    mTopOutUp = createTopAnim(false, true);
  }

  /** 底部逐渐显示到顶部 */
  private BottomSlideAnimation mBottomInUp;
  /** 顶部逐渐消失 */
  private BottomSlideAnimation mBottomOutUp;

  private BottomSlideAnimation createBottomAnim(boolean in, boolean up) {
    BottomSlideAnimation bottomSlide = new BottomSlideAnimation(in, up);
    bottomSlide.setDuration(500);
    // With fillAfter false, the offset is dropped once the animation ends, so the view goes back
    // to its laid-out position.
    bottomSlide.setFillAfter(false);
    bottomSlide.setInterpolator(new AccelerateInterpolator());
    return bottomSlide;
  }

  private TopSlideAnimation mTopInUp;
  private TopSlideAnimation mTopOutUp;

  private TopSlideAnimation createTopAnim(boolean in, boolean up) {
    TopSlideAnimation topSlide = new TopSlideAnimation(in, up);
    topSlide.setDuration(500);
    topSlide.setFillAfter(false);
    topSlide.setInterpolator(new AccelerateInterpolator());
    return topSlide;
  }

  /**
   * A non-static inner class, so getWidth and getHeight in initialize resolve to the enclosing
   * switcher's size, not the animated child's.
   */
  final class BottomSlideAnimation extends Animation {
    private Camera camera;
    private final boolean isIn;
    private final boolean isUp;
    private float width, height;

    public BottomSlideAnimation(boolean isIn, boolean isUp) {
      this.isIn = isIn;
      this.isUp = isUp;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
      super.initialize(width, height, parentWidth, parentHeight);
      camera = new Camera();
      // Animation has no getHeight of its own, so this is AutoVerticalTextView's height, read each
      // time the animation is initialized.
      this.height = getHeight();
      this.width = getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
      final float centerX = width;
      final float centerY = height;
      final Camera camera = this.camera;
      final Matrix matrix = t.getMatrix();

      int upDir = isUp ? 1 : -1;

      camera.save();
      if (isIn) {
        // With up set and a height of 40, the incoming view's y offset goes from -40 at t=0
        // through -20 at t=0.5 to 0. The outgoing view goes from 0 to 40.
        camera.translate(0.0f, upDir * height * (interpolatedTime - 1.0f), 0.0f);
      } else {
        camera.translate(0.0f, upDir * height * (interpolatedTime), 0.0f);
      }
      camera.getMatrix(matrix);
      camera.restore();

      matrix.preTranslate(-centerX, -centerY);
      matrix.postTranslate(centerX, centerY);
    }
  }

  final class TopSlideAnimation extends Animation {
    private Camera camera;
    private final boolean isIn;
    private final boolean isUp;
    private float width, height;

    public TopSlideAnimation(boolean in, boolean up) {
      this.isIn = in;
      this.isUp = up;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
      super.initialize(width, height, parentWidth, parentHeight);
      camera = new Camera();
      this.height = getHeight();
      this.width = getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
      final float centerX = width;
      final float centerY = height;
      final Camera camera = this.camera;
      final Matrix matrix = t.getMatrix();

      int upDir = isUp ? 1 : -1;

      camera.save();
      if (isIn) {
        // This mirrors the bottom pair. With a height of 40, the incoming view goes from 40 to 0
        // and the outgoing view from 0 to -40.
        camera.translate(0.0f, upDir * height * (1.0f - interpolatedTime), 0.0f);
      } else {
        camera.translate(0.0f, upDir * height * (-interpolatedTime), 0.0f);
      }
      camera.getMatrix(matrix);
      camera.restore();

      matrix.preTranslate(-centerX, -centerY);
      matrix.postTranslate(centerX, centerY);
    }
  }

  @Override
  public View makeView() {
    TextView t = new TextView(getContext());
    t.setGravity(Gravity.LEFT);
    t.setTextSize(12);
    t.setSingleLine(true);
    // This call replaces the LEFT gravity set above, so the final gravity is CENTER_VERTICAL with
    // no horizontal bits. Text size 12 is in sp, and long text is cut with an ending ellipsis.
    t.setGravity(Gravity.CENTER_VERTICAL);
    t.setEllipsize(TextUtils.TruncateAt.END);
    t.setTextColor(android.graphics.Color.WHITE);
    return t;
  }

  /** 替换成从底到顶 */
  public void next() {
    // The identity checks skip setting an animation that is already in place, so repeated calls
    // change nothing.
    if (getInAnimation() != mBottomInUp) {
      setInAnimation(mBottomInUp);
    }
    if (getOutAnimation() != mBottomOutUp) {
      setOutAnimation(mBottomOutUp);
    }
  }

  /** 替换成从顶到底 */
  public void on() {
    if (getInAnimation() != mTopInUp) {
      setInAnimation(mTopInUp);
    }
    if (getOutAnimation() != mTopOutUp) {
      setOutAnimation(mTopOutUp);
    }
  }
}
