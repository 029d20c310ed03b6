/*
 * Null-tolerant emptiness checks for maps, collections, arrays and SparseArrays, each treating
 * null as empty, plus an order-keeping de-duplication helper and an unchecked SparseArray lookup.
 */
package sg.bigo.common;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CollectionUtils {

	public static <D, R> boolean isMapEmpty(Map<D, R> map) {
		return map == null || map.isEmpty();
	}

	/**
	 * The cast is unchecked, so a mismatched T only fails where the caller uses the value.
	 */
	private static <T> T getSparseValue(SparseArray sparseArray, int key) {
		return (T) sparseArray.get(key);
	}

	/**
	 * Keeps the first occurrence of each element by equals/hashCode, e.g. [a, b, a] gives [a, b];
	 * returns null for null or empty input and empties the passed list afterwards.
	 */
	private static <T> List<T> distinct(final List<T> list) {
		if (isCollectionEmpty(list)) {
			return null;
		}

		List<T> ret = new ArrayList<T>();
		Set<T> visited = new HashSet<T>();
		for (T item : list) {
			if (!visited.add(item)) {
				continue;
			}

			ret.add(item);
		}

		visited.clear();
		list.clear();

		return ret;
	}

	public static <D> boolean isCollectionEmpty(Collection<D> collection) {
		return collection == null || collection.isEmpty();
	}

	public static <D> boolean isArrayEmpty(D[] array) {
		return array == null || array.length == 0;
	}

	public static <R> boolean isSparseArrayEmpty(SparseArray<R> sparseArray) {
		return sparseArray == null || sparseArray.size() == 0;
	}
}
