/*
 * Keeps a list of items of type T and leaves view creation to subclasses; size reports the item
 * count and treats a null list as empty.
 */
package com.drarario.daily.view;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ListItemProvider<T> {
	private List<T> items;
	
	private ListItemProvider(List<T> items){
		this.items = items;
	}
	
	@SuppressWarnings("unused")
	private ListItemProvider(T[] data){
		// The array is copied into a new ArrayList, so changes to the list do not write through to
		// the array.
		this.items = new ArrayList<T>(Arrays.asList(data));
	}
	
	public abstract View createView();
	
	@SuppressWarnings("unused")
	private T getItem(int index) {
		return items.get(index);
	}
	
	/**获取列表长度
	 * @return 0:列表为空
	 */
	public final int size() {
		if (null == items) return 0;
		
		return items.size();
	}
}
