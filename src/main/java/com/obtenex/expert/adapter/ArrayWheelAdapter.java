/*
 * Serves a fixed String array to a wheel view: the count is the array length, getItem returns null
 * for any index outside 0 to length-1, and getMaximumLength scans every item for the longest one
 * in characters.
 */
package com.obtenex.expert.adapter;

import com.obtenex.expert.view.WheelAdapter;

public class ArrayWheelAdapter<T> implements WheelAdapter {
	
	// items
	private  String items[];
	
	/**
	 * Constructor
	 * @param items the items
	 */
	public ArrayWheelAdapter(String items[]) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		// 最长一项的字数
		int maxLength = 0;
		for (String item : items) {
			maxLength = Math.max(maxLength, item.length());
		}
		return maxLength;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}
}
