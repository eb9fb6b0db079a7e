/*
 * A row of icon tabs. setData rebuilds one ImageView per drawable id, and setCurrentIndex marks
 * only the tab at that index as selected, so selector drawables can show it.
 */
package com.obtenex.expert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 表情分类标签, 当前标签为选中状态
 */
public class CustomEmotionTab extends LinearLayout {

	public CustomEmotionTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<Integer> icons) {
		removeAllViews();
		for (int icon : icons) {
			ImageView iv = new ImageView(getContext());
			iv.setImageResource(icon);
			addView(iv);
		}
	}

	public void setCurrentIndex(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			// An index out of range leaves every tab unselected.
			getChildAt(i).setSelected(i == index);
		}
	}
}
