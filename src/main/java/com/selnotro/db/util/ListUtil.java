/*
 * Null-tolerant collection helpers: a one-element list, a size and an emptiness check that treat
 * null as empty, and a size-plus-containsAll change test.
 */
package com.selnotro.db.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListUtil {

	public ListUtil() {

	}
	
	/**
	 * Returns a new ArrayList, so callers may add more elements.
	 */
	public static <V> List<V> makeSingleList(V target) {
		List<V> result = new ArrayList<V>();
		result.add(target);
		
		return result;
	}
	
	/**
	 * list的size，加上null check
	 */
	public static <V> int getSize(Collection<V> source) {
		
		if (source == null) {
			return 0;
		}
		
		return source.size();
		
	}
	
	/**
	 * list是否为空，加上null check
	 */
	public static <V> boolean isEmpty(Collection<V> source) {
		
		if (source == null) {
			return true;
		}
		
		return source.size() == 0;
		
	}
	
	
	//containsall有可能result不大准，如新老两个list一样，但都有重复元素，size还不同的情况
	public static <V> boolean checkUpdate(Collection<V> newList, Collection<V> oldList) {
		// Null becomes an empty list, so null compared with an empty collection reports no change.
		newList = newList != null ? newList : new ArrayList<V>();
		oldList = oldList != null ? oldList : new ArrayList<V>();
		
		// Order is ignored: new [a,b] and old [b,a] give false.
		boolean result = newList.size() != oldList.size() ||
				!newList.containsAll(oldList);
		
		return result;
		
	}
	
	
}
