/*
 * Draws a blurred outer-glow mask of its bitmap behind the bitmap itself, scaled to the drawable's
 * current bounds, and keeps a minimum size used for fit checks. The constructor builds the mask
 * once. draw then maps the mask's offset and size from bitmap pixels into bounds space on every
 * call before letting BitmapDrawable paint the bitmap on top. The enabled flag, set directly or
 * through hideReflection, decides whether the mask is painted.
 */
package com.drarario.daily.ui.camera.custom.reflection;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public final class ReflectionDrawable extends BitmapDrawable implements SizedDrawable {
  /**
   * Minimum size checked by fitsWithin; both start at zero, so any non-negative rect fits until
   * setMinSize is called.
   */
  private float minWidth = 0.0F;
  private float minHeight = 0.0F;
  /**
   * When false, draw skips the mask and paints only the bitmap.
   */
  public boolean enabled = true;
  
  private Bitmap reflection;
  
  private Rect drawBounds;
  private int[] reflectionOffset;
  private BlurMaskFilter blurFilter;
  private Paint paint;

  public ReflectionDrawable(Resources paramResources, Bitmap paramBitmap) {
      super(paramResources, paramBitmap);
      this.drawBounds = new Rect();
      this.blurFilter = new BlurMaskFilter(5.0F, BlurMaskFilter.Blur.OUTER);
      // Flag 1 is Paint.ANTI_ALIAS_FLAG; the blur filter on this paint shapes the extracted mask.
      this.paint = new Paint(1);
      this.paint.setMaskFilter(this.blurFilter);
      // extractAlpha writes the mask's offset into this array. draw uses the offset to place
      // the mask around the drawable's bounds.
      int[] arrayOfInt = new int[2];
      // Blurred alpha mask of the bitmap, drawn behind it as an outer glow
      this.reflection = getBitmap().extractAlpha(paint, arrayOfInt);
      this.reflectionOffset = arrayOfInt;
  }
  
  private int getBitmapWidth() {
	  return getBitmap().getWidth();
  }
  
  private int getBitmapHeight() {
	  return getBitmap().getHeight();
  }
  
  public final void draw(Canvas paramCanvas) {
    if (this.enabled)
    {
      // Reuses one Rect across draws rather than allocating a new one each frame.
      copyBounds(this.drawBounds);
      // Scale from bitmap pixels to bounds, e.g. a 100x50 bitmap in 200x100 bounds gives sx = sy =
      // 2, so an offset of (-5,-5) with a 110x60 mask maps to left-10, top-10 through left+210,
      // top+110.
      float sx = this.drawBounds.width() / (float) getBitmapWidth();
      float sy = this.drawBounds.height() / (float) getBitmapHeight();
      int left = this.drawBounds.left;
      int top = this.drawBounds.top;
      this.drawBounds.set(
          left + Math.round(this.reflectionOffset[0] * sx),
          top + Math.round(this.reflectionOffset[1] * sy),
          left + Math.round((this.reflectionOffset[0] + this.reflection.getWidth()) * sx),
          top + Math.round((this.reflectionOffset[1] + this.reflection.getHeight()) * sy));
      // A null source rect draws the whole mask; it is drawn before super.draw so the bitmap
      // covers it.
      paramCanvas.drawBitmap(this.reflection, null, this.drawBounds, null);
    }
    super.draw(paramCanvas);
  }
  
  /**
   * Replaces the mask with its horizontally mirrored copy without invalidating.
   */
  private ReflectionDrawable applyMirror()
  {
    this.reflection = createMirroredBitmap();
    return this;
  }
  
  /**
   * Scaling by (-1, 1) flips left to right; createBitmap returns a new bitmap of the same size
   * with filtering on and leaves the current mask unchanged.
   */
  public final Bitmap createMirroredBitmap()
  {
    Matrix localMatrix = new Matrix();
    localMatrix.postScale(-1.0F, 1.0F);
    return Bitmap.createBitmap(this.reflection, 0, 0, this.reflection.getWidth(), this.reflection.getHeight(), localMatrix, true);
  }
  
  private void refreshMirror() {
	  
	  if (this.reflection != null)
	  {
	      Matrix localMatrix = new Matrix();
	      localMatrix.setScale(-1.0F, 1.0F);
	      invalidateSelf();
	  }
  }
  
  /**
   * Passing true hides the mask; invalidateSelf asks the host to redraw with the new state.
   */
  public final void hideReflection(boolean paramBoolean)
  {
    this.enabled = !paramBoolean;
    invalidateSelf();
  }
  
  public final boolean fitsWithin(RectF paramRectF)
  {
    // Both sides must reach the minimum and equality passes, e.g. with a minimum of 100x80 a
    // 100x80 rect fits but 100x79 does not.
    return (paramRectF.width() >= this.minWidth) && (paramRectF.height() >= this.minHeight);
  }
  
  public final void setMinSize(float paramFloat1, float paramFloat2)
  {
    this.minWidth = paramFloat1;
    this.minHeight = paramFloat2;
  }
  
  public final float getMinWidth() {
    return this.minWidth;
  }
  
  public final float getMinHeight() {
    return this.minHeight;
  }
  
  /**
   * Widens BitmapDrawable's int intrinsic size to the float form SizedDrawable requires.
   */
  public final float getIntrinsicWidthF() {
    return getIntrinsicWidth();
  }
  
  public final float getIntrinsicHeightF() {
    return getIntrinsicHeight();
  }
}
