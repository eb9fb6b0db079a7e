/*
 * Gives the page count and an icon resource id for each page index.
 */
package com.obtenex.expert.view.page;

/**
 * 每页一个图标的 PagerAdapter
 */
public interface IconPagerAdapter {
	int getIconResId(int index);

	int getCount();
}
