/*
 * Avatar view built on HelloImageView that starts as a circle with a default contact placeholder
 * and decodes images as still frames only. Its rounding and border setters share the hierarchy's
 * single RoundingParams: they create it when it is missing and change it in place when it exists.
 */
package com.yy.huanju.image;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.yy.huanju.R;

public class HelloAvatar extends HelloImageView {

  private static final String TAG = "HelloAvatar";

  public HelloAvatar(Context context) {
    this(context, null);
  }

  public HelloAvatar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HelloAvatar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  /**
   * Runs from the three-argument constructor, which the other two chain to. So every instance gets
   * the circle shape and the default icon.
   */
  protected void initView() {
    mImageType = 1;
    setDefaultImageResId(R.drawable.default_contact_icon);
    setIsAsCircle(true);
  }

  public void setIsAsCircle(boolean isAsCircle) {
    if (getHierarchy() == null) return;

    RoundingParams roundingParams = getHierarchy().getRoundingParams();
    // With no params and isAsCircle false, nothing is created, because having no params already
    // means the view is not rounded.
    if (roundingParams == null) {
      if (isAsCircle) {
        roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(isAsCircle);
        getHierarchy().setRoundingParams(roundingParams);
      }
    } else {
      roundingParams.setRoundAsCircle(isAsCircle);
    }
  }

  public void setRoundBorderColor(int color) {
    if (getHierarchy() == null) return;

    RoundingParams roundingParams = getHierarchy().getRoundingParams();
    // Creates params when they are missing so a border color can be set. It does not turn on
    // circle rounding by itself.
    if (roundingParams == null) {
      roundingParams = new RoundingParams();
      roundingParams.setBorderColor(color);
      getHierarchy().setRoundingParams(roundingParams);
    } else {
      roundingParams.setBorderColor(color);
    }
  }

  @Override
  protected ImageDecodeOptionsBuilder getImageDecodeOptionsBuilder() {
    ImageDecodeOptionsBuilder decodeOptionsBuilder = super.getImageDecodeOptionsBuilder();
    // Forced static decoding makes animated sources show a single frame.
    decodeOptionsBuilder.setForceStaticImage(true);
    return decodeOptionsBuilder;
  }

}
