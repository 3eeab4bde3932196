/*
 * Null-safe helpers for object and long arrays: emptiness and length checks, bounds-tolerant
 * element access, clamped sub-array copying, linear index searches and conversion to a mutable
 * list. Every method treats a null array like an empty one and returns null, 0, an empty result or
 * INDEX_NOT_FOUND instead of throwing on out-of-range input.
 */
package com.taobao.fleamarket.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 操作数组
 *
 */
public final class ArrayUtil {
	/**
	 * Sentinel returned by both indexOf families when no match exists; it can never be a valid
	 * index.
	 */
	public static final int INDEX_NOT_FOUND = -1;
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
	public static boolean isEmpty(final Object[] array) {
        return array == null || array.length == 0;
    }

	public static int getLength(final Object[] array) {
		return isEmpty(array) ? 0 : array.length;
	}

	public static boolean isNotEmpty(final Object[] array) {
		return !isEmpty(array);
	}

	public static <T> T get(final T[] array, final int index) {
		// Only indexes at or past the end give null; the caller must still pass a non-negative
		// index, or the array access throws.
		return (isEmpty(array) || index >= array.length) ? null : array[index];
	}

	public static <T> T getFrist(final T[] array ) {
		return isEmpty(array) ? null : array[0];
	}

	public static <T> T getLast(final T[] array ) {
		return isEmpty(array) ? null : array[array.length - 1];
	}
	/**
	 * Clamps both bounds to the array before copying; for length 5, (-2, 10) copies all five
	 * elements, while (4, 2) or (7, 10) yield newSize -2 and an empty array.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] subarray(final T[] array, int startIndexInclusive,
			int endIndexExclusive) {
		if (array == null) {
			return null;
		}
		if (startIndexInclusive < 0) {
			startIndexInclusive = 0;
		}
		if (endIndexExclusive > array.length) {
			endIndexExclusive = array.length;
		}
		final int newSize = endIndexExclusive - startIndexInclusive;
		// The new array takes the input's runtime component type, so a String[] input yields a
		// String[], not an Object[].
		final Class<?> type = array.getClass().getComponentType();
		if (newSize <= 0) {
			return (T[]) Array.newInstance(type, 0);
		}
		final T[] subarray = (T[]) Array.newInstance(type, newSize);
		System.arraycopy(array, startIndexInclusive, subarray, 0, newSize);
		return subarray;
	}

	public static int indexOf(final long[] array, final long valueToFind) {
		return indexOf(array, valueToFind, 0);
	}

	public static int indexOf(final long[] array, final long valueToFind,
			int startIndex) {
		if (array == null) {
			return INDEX_NOT_FOUND;
		}
		if (startIndex < 0) {
			startIndex = 0;
		}
		// A startIndex at or past the end skips the loop and returns INDEX_NOT_FOUND.
		for (int i = startIndex; i < array.length; i++) {
			if (valueToFind == array[i]) {
				return i;
			}
		}
		return INDEX_NOT_FOUND;
	}

	public static <T> ArrayList<T> asList(final T... a) {
		if (a == null) {
			return new ArrayList<T>();
		}
		 // Copies into a new ArrayList so the result can grow, unlike the fixed-size view from
		 // Arrays.asList.
		 ArrayList<T> arrayList = new ArrayList<T>(Arrays.asList(a));
		return arrayList;
	}

    public static int indexOf(final Object[] array, final Object objectToFind) {
        return indexOf(array, objectToFind, 0);
    }

    public static int indexOf(final Object[] array, final Object objectToFind, int startIndex) {
        if (array == null) {
            return INDEX_NOT_FOUND;
        }
        if (startIndex < 0) {
            startIndex = 0;
        }
        // A null target matches the first null slot; a non-null target is compared with equals
        // only if it is an instance of the array's component type, otherwise the search returns
        // INDEX_NOT_FOUND without scanning.
        if (objectToFind == null) {
            for (int i = startIndex; i < array.length; i++) {
                if (array[i] == null) {
                    return i;
                }
            }
        } else if (array.getClass().getComponentType().isInstance(objectToFind)) {
            for (int i = startIndex; i < array.length; i++) {
                if (objectToFind.equals(array[i])) {
                    return i;
                }
            }
        }
        return INDEX_NOT_FOUND;
    }
}
