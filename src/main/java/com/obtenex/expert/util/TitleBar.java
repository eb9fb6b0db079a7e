/*
 * A LinearLayout subclass that adds no behaviour and can only be built from code.
 */
package com.obtenex.expert.util;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 标题栏
 */
public class TitleBar extends LinearLayout {

	public TitleBar(Context context) {
		super(context);
	}
}
