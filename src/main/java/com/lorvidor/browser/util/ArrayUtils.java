package com.lorvidor.browser.util;

import java.lang.reflect.Array;

/**
 * 数组工具
 */
public class ArrayUtils {

	/**
	 * 返回去掉第一个与 element 相等的元素后的新数组，元素类型不变；没有相等的元素时返回原数组。
	 */
	public static Object[] removeElement(Object[] array, Object element) {
		int index = -1;
		for (int i = 0; i < array.length; i++) {
			if (element == null ? array[i] == null : element.equals(array[i])) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			return array;
		}
		Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length - 1);
		System.arraycopy(array, 0, result, 0, index);
		System.arraycopy(array, index + 1, result, index, array.length - index - 1);
		return result;
	}
}
