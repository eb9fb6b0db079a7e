package com.obtenex.expert.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.obtenex.expert.imagemanager.OnViewTriggerEventListener;

/**
 * 弹出菜单, 通过 OnViewTriggerEventListener 报告操作
 */
public class CreateCardPopupLayout extends LinearLayout {

	private OnViewTriggerEventListener listener;

	public CreateCardPopupLayout(Context context) {
		super(context);
	}

	public void setOnViewTriggerEventListener(OnViewTriggerEventListener listener) {
		this.listener = listener;
	}
}
