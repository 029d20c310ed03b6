/*
 * Declares the contract for an on-screen item that can be selected, edited, locked, layered,
 * flipped, refreshed and removed, and that reports its colour, text, position, index and layer.
 * The nested BoundsListener receives the item together with four float values.
 */
package com.drarario.daily.ui.camera.custom.reflection;

public abstract interface EditableItem
{
  /**
   * Shared constant; nothing in this interface reads it.
   */
  public static final int DEFAULT_SIZE = 400;
  
  public abstract void bringToFront();
  
  public abstract void commit();
  
  public abstract void deselect();
  
  public abstract void flip();
  
  public abstract int getColor();
  
  public abstract int getIndex();
  
  public abstract int getLayer();
  
  public abstract CharSequence getText();
  
  public abstract float getX();
  
  public abstract float getY();
  
  public abstract void invalidate();
  
  public abstract boolean isEditing();
  
  public abstract boolean isLocked();
  
  public abstract boolean isSelected();
  
  public abstract void lock();
  
  public abstract void refresh();
  
  public abstract void remove();
  
  public abstract void reset();
  
  public abstract void select();
  
  public abstract void unlock();
  
  public static abstract interface BoundsListener
  {
    /**
     * Called with the item whose bounds changed, followed by four float values.
     */
    public abstract void onBoundsChanged(EditableItem paramEditableItem, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4);
  }
}
