/*
 * Supplies a wheel's item count, each item's text by index, and a maximum length.
 */
package com.obtenex.expert.view;

/**
 * 滚轮数据
 */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
