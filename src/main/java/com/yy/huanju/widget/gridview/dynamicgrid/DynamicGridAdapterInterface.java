/*
 * Contract letting the dynamic grid move items, ask which positions may move, and read the column
 * count.
 */
package com.yy.huanju.widget.gridview.dynamicgrid;

public interface DynamicGridAdapterInterface {
  public void reorderItems(int originalPosition, int newPosition);

  public boolean canReorder(int position);

  public int getColumnCount();
}
