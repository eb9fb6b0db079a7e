/*
 * A full-width, wrap-height, focusable popup inflated from item_popup, using main_menu_animstyle.
 * Its delete item calls the caller's listener.
 */
package com.obtenex.expert.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obtenex.expert.R;

/**
 * 详情页的操作菜单 (删除), 点击交给 listener
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, int type, View.OnClickListener listener) {
		super(context.getLayoutInflater().inflate(R.layout.item_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The listener receives the delete view, so it can tell it apart by id; the popup does not
		// dismiss itself here.
		getContentView().findViewById(R.id.text_delete).setOnClickListener(listener);
		setAnimationStyle(R.style.main_menu_animstyle);
	}
}
