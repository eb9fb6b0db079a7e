/*
 * A LinearLayout subclass, built from code, that exposes a setter for an
 * OnViewTriggerEventListener.
 */
package com.obtenex.expert.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.obtenex.expert.imagemanager.OnViewTriggerEventListener;

/**
 * 弹出菜单
 */
public class CreateCardPopupLayout extends LinearLayout {

	public CreateCardPopupLayout(Context context) {
		super(context);
	}

	public void setOnViewTriggerEventListener(OnViewTriggerEventListener listener) {
	}
}
