/*
 * Lists most of Drawable's public methods, so a Drawable subclass such as ReflectionDrawable meets
 * them by inheritance. It also adds float-based sizing: a minimum size, a fit check against a
 * rect, and the intrinsic size as floats. Callers can then size and test a drawable through this
 * type alone without casting to a concrete class.
 */
package com.drarario.daily.ui.camera.custom.reflection;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

public abstract interface SizedDrawable
{
  public abstract void clearColorFilter();
  
  public abstract Rect copyBounds();
  
  public abstract void copyBounds(Rect paramRect);
  
  public abstract void draw(Canvas paramCanvas);
  
  /**
   * In ReflectionDrawable, true only when both the rect's width and height are at least the stored
   * minimum.
   */
  public abstract boolean fitsWithin(RectF paramRectF);
  
  public abstract Rect getBounds();
  
  public abstract int getChangingConfigurations();
  
  public abstract Drawable getCurrent();
  
  /**
   * Intrinsic height as a float; ReflectionDrawable widens the int from getIntrinsicHeight.
   */
  public abstract float getIntrinsicHeightF();
  
  public abstract float getIntrinsicWidthF();
  
  public abstract int getLevel();
  
  public abstract float getMinHeight();
  
  /**
   * Minimum width set through setMinSize, distinct from Drawable's int getMinimumWidth.
   */
  public abstract float getMinWidth();
  
  public abstract int getMinimumHeight();
  
  public abstract int getMinimumWidth();
  
  public abstract int getOpacity();
  
  public abstract boolean getPadding(Rect paramRect);
  
  public abstract int[] getState();
  
  public abstract Region getTransparentRegion();
  
  public abstract void invalidateSelf();
  
  public abstract boolean isStateful();
  
  public abstract boolean isVisible();
  
  public abstract Drawable mutate();
  
  public abstract void scheduleSelf(Runnable paramRunnable, long paramLong);
  
  public abstract void setAlpha(int paramInt);
  
  public abstract void setBounds(int paramInt1, int paramInt2, int paramInt3, int paramInt4);
  
  public abstract void setBounds(Rect paramRect);
  
  public abstract void setCallback(Drawable.Callback paramCallback);
  
  public abstract void setChangingConfigurations(int paramInt);
  
  public abstract void setColorFilter(int paramInt, PorterDuff.Mode paramMode);
  
  public abstract void setColorFilter(ColorFilter paramColorFilter);
  
  public abstract void setDither(boolean paramBoolean);
  
  public abstract void setFilterBitmap(boolean paramBoolean);
  
  /**
   * Width first, then height, as ReflectionDrawable stores them for fitsWithin.
   */
  public abstract void setMinSize(float paramFloat1, float paramFloat2);
  
  public abstract boolean setLevel(int paramInt);
  
  public abstract boolean setState(int[] paramArrayOfInt);
  
  public abstract boolean setVisible(boolean paramBoolean1, boolean paramBoolean2);
  
  public abstract void unscheduleSelf(Runnable paramRunnable);
}
