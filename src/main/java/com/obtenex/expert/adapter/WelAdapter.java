/*
 * Pages through a fixed list of prebuilt views. Each view is added to the pager when its page is
 * instantiated and removed when the page is destroyed.
 */
package com.obtenex.expert.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页
 */
public class WelAdapter extends PagerAdapter {

	private final List<View> views;

	public WelAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view itself is returned as the page key, and isViewFromObject compares keys by
		// identity. An Android view can have only one parent at a time.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
