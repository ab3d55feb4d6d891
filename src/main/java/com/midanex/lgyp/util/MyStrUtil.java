/*
 * Provides one broad emptiness test covering null, numbers, strings, collections, maps and arrays.
 */
package com.midanex.lgyp.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class MyStrUtil {

	public static boolean isEmpty(Object obj) {
		if (obj == null) return true;
		// Any Number equal to zero counts as empty, so Integer 0 and 0.0 both return true. A
		// string of spaces is not empty, because only equals("") matches it.
		if (obj instanceof Number && ((Number) obj).doubleValue() == 0) {
			return true;
		} else if (obj instanceof String && (obj == null || ((String) obj).equals(""))) {
			return true;
		} else if (obj instanceof Collection<?> && ((Collection<?>) obj).isEmpty()) {
			return true;
		} else if (obj instanceof Map<?, ?> && ((Map<?, ?>) obj).isEmpty()) {
			return true;
		} else if (obj.getClass().isArray() && (Array.getLength(obj) == 0)) {
			return true;
		}
		return false;
	}
}
