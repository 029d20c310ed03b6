/*
 * Adds convenience helpers to Android's SparseArray for checking emptiness, testing whether a key
 * is present, and merging another array into this one.
 */
package com.yy.huanju.datatypes;

import android.util.SparseArray;

/**
 * 目的：
 *    补充SparseArray的常用方法
 */
public class EnhanceSparseArray<E> extends SparseArray<E> {

	public EnhanceSparseArray() {
		
	}
	
	/**
	* @return 返回true-[没有数据]，即有效数据个数为0
	*/
	public boolean isEmpty() {
		return size() <= 0;
	}
	
	/**
	 * 是否存在该key
	 */
	public boolean containsKey(int i){
		// indexOfKey returns a negative number when the key is absent, so any index of zero or
		// more means the key is present.
		return indexOfKey(i)>=0;
	}
	
	/**如果src对象是null，则自动忽略，不异常
	 * 从src中，按keyAt(i)遍历合并到this中
	 * NOTE:
	 *     对于相同的key，会用src中的值覆盖
	 */
	public void putAll(SparseArray<E> src){
		if(null != src){
			// Keys are copied in src's own order, so a key that is already in this array is
			// overwritten by src's value.
			for(int i=0;i<src.size();++i){
				put(src.keyAt(i), src.valueAt(i));
			}
		}
	}
}
