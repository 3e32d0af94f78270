/*
 * Inserts an element at the front of an ArrayList in place.
 */
package xyz.belnenix.to.medicine.common;

import java.util.ArrayList;
import java.util.List;

public class MyLinkedList
{
	// 将元素插入到列表头部
	public static <T> void add(ArrayList<T> data, T item)
	{
		// Example: [b, c] with a gives [a, b, c].
		List<T> copy =(List<T>) data.clone();
		data.clear();
		data.add(item);
		data.addAll(copy);
	}
}
