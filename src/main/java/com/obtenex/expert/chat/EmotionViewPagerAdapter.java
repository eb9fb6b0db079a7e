/*
 * Builds one grid page of emotion faces per PAGE_SIZE slice of EmotionUtil.COUNT. Each grid edits
 * the shared EditText at its cursor: a face inserts its code, and the last cell deletes. The page
 * count and each page's range are computed from COUNT.
 */
package com.obtenex.expert.chat;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.obtenex.expert.R;
import com.obtenex.expert.util.EmotionUtil;
import com.obtenex.expert.view.page.IconPagerAdapter;

/**
 * 表情面板: 每页 20 个表情和一个删除键, 点表情把其代码插入输入框
 */
public class EmotionViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {

	private static final int PAGE_SIZE = 20;
	private final ChatActivity context;
	private final EditText input;

	public EmotionViewPagerAdapter(ChatActivity context, EditText input) {
		this.context = context;
		this.input = input;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int page) {
		GridView grid = (GridView) context.getLayoutInflater().inflate(R.layout.item_emotion_viewpager, container,
				false);
		// With COUNT 85, page 4 starts at 80 and holds min(20, 85 - 80) = 5 faces, so its grid has
		// 6 cells.
		final int first = page * PAGE_SIZE;
		final int count = Math.min(PAGE_SIZE, EmotionUtil.COUNT - first);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// The extra cell, at index count, is the delete key.
				return count + 1;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = (ImageView) context.getLayoutInflater().inflate(R.layout.item_emotion_gridview,
						parent, false);
				iv.setImageResource(position == count ? R.drawable.ic_del_emotion
						: EmotionUtil.getResId(context, first + position));
				return iv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both insert and delete work at the selection start.
				int end = input.getSelectionStart();
				if (position == count) {
					// 删除键: 光标前是表情代码时删掉整个代码
					int start = input.getText().subSequence(0, end).toString().matches("(?s).*\\[f\\d{3}\\]") ? end - 6 : end - 1;
					if (start >= 0) {
						input.getText().delete(start, end);
					}
				} else {
					input.getText().insert(end, EmotionUtil.getCode(first + position));
				}
			}
		});
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// This is ceiling division: (85 + 19) / 20 = 5 pages.
		return (EmotionUtil.COUNT + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getIconResId(int index) {
		// Every page uses the same indicator icon.
		return R.drawable.perm_group_spot;
	}
}
