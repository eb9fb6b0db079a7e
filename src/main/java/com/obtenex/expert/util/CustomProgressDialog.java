/*
 * Keeps a single static progress dialog. Starting one dismisses any dialog already showing, and
 * stopping does nothing when none is open.
 */
package com.obtenex.expert.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载框
 */
public class CustomProgressDialog {

	private static ProgressDialog dialog;

	public static void startProgressDialog(Context context) {
		stopProgressDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.show();
	}

	public static void stopProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
