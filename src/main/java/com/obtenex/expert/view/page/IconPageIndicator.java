/*
 * Shows a ViewPager's pages as a row of icon ImageViews, one per page from the IconPagerAdapter,
 * and marks only the current page's icon as selected. setViewPager must be called first: it
 * registers this view as the page listener and builds the icons, and the other methods dereference
 * the pager.
 */
package com.obtenex.expert.view.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * ViewPager 的页码图标, 当前页为选中状态
 */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager pager;

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		pager = view;
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
		setCurrentItem(initialPosition);
	}

	public void notifyDataSetChanged() {
		removeAllViews();
		// The pager's adapter must implement IconPagerAdapter, or this cast throws.
		IconPagerAdapter adapter = (IconPagerAdapter) pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(adapter.getIconResId(i));
			addView(icon);
		}
		onPageSelected(pager.getCurrentItem());
	}

	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
		onPageSelected(item);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// A position past the icon count leaves every icon unselected.
			getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
