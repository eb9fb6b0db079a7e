/*
 * An EditText subclass that adds no behaviour beyond the constructor used for XML inflation.
 */
package com.obtenex.expert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 登录输入框
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
