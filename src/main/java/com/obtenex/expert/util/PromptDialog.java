/*
 * Builds a dialog from the item_dialog layout, whose title text is chosen by type. The cancel and
 * sure buttons both report to the one listener passed in. The window is centered horizontally, 160
 * pixels narrower than the display, and closes on an outside touch. show and dismiss only forward
 * to the wrapped Dialog.
 */
package com.obtenex.expert.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obtenex.expert.R;

public class PromptDialog {
	private Dialog mdialog;

	public PromptDialog(Context context, android.view.View.OnClickListener listener, int type) {
		View mView = LayoutInflater.from(context).inflate(
				R.layout.item_dialog, null);
		TextView title = (TextView)mView.findViewById(R.id.title_me);
		// Type 1 and type 2 set their own title text; any other type keeps the layout's title.
		if(type == 1)
			title.setText("是否退出本次编辑界面");
		else if(type == 2)
			title.setText("是否查看患者资料");
		// Both buttons share one listener, so it must tell them apart by view id (R.id.cancel or
		// R.id.sure).
		mView.findViewById(R.id.cancel).setOnClickListener(listener);
		mView.findViewById(R.id.sure).setOnClickListener(listener);
		
		mdialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		mdialog.setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 获取Dialog Window
		Window dialogWindow = mdialog.getWindow();

		// 获取屏幕宽高
		Display display = dialogWindow.getWindowManager()
				.getDefaultDisplay();
		// ------------------- 设置弹出框的位置 ------------------------
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		// wl is the window's attributes object. Its width is set to the display width minus 160,
		// for example 1080 gives 920, and the change is applied by onWindowAttributesChanged
		// below.
		WindowManager.LayoutParams wl = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);//水平居中

		// ------------------- 设置弹出框宽高 ------------------------
		wl.width = display.getWidth() - 160;
		wl.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;// 根据情况而变斟酌性
		mdialog.onWindowAttributesChanged(wl);

		// ------------------- 设置弹出框点击外部时是否消失 ------------------------
		mdialog.setCanceledOnTouchOutside(true);

	}

	/**
	 * 显示对话框
	 */
	public void show() {
		mdialog.show();
	}

	/**
	 * 关闭对话框
	 */
	public void dismiss() {
		mdialog.dismiss();
	}


}
