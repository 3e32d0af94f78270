package xyz.belnenix.to.medicine.common;

import java.util.ArrayList;
import java.util.List;

public class MyLinkedList
{
	// 将元素插入到列表头部
	public static <T> void add(ArrayList<T> data, T data1)
	{
		List<T> data2 =(List<T>) data.clone();
		data.clear();
		data.add(data1);
		data.addAll(data2);
	}
}
