/*
 * A View subclass whose only code passes the context and XML attributes to the superclass.
 */
package com.obtenex.expert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择器
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
