/*
 * Shows a short toast with a fixed network-unavailable message; createToastConfig just returns a
 * new instance.
 */
package com.obtenex.expert.web.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 网络不可用提示
 */
public class ToastUtil {

	public static ToastUtil createToastConfig() {
		return new ToastUtil();
	}

	public void ToastShow(Context context) {
		Toast.makeText(context, "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
	}
}
